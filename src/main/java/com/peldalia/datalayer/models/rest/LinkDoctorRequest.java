/*
 * Request body that sends one code string under the JSON key code, given in the constructor or
 * replaced with the setter.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class LinkDoctorRequest {

    @SerializedName("code")
    private String mCode;

    public LinkDoctorRequest(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }
}
