/*
 * Response holding one code read from the JSON key requestCode, the same key
 * DoctorLinkCodeResponse reads.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class RecoveryCode {

    @SerializedName("requestCode")
    private String mCode;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }
}
