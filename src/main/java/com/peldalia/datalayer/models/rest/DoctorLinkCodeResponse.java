/*
 * Gson-mapped response that reads the JSON key requestCode into a single string, exposed by getter
 * and setter.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class DoctorLinkCodeResponse {

    @SerializedName("requestCode")
    private String mRequestCode;

    public String getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(String requestCode) {
        mRequestCode = requestCode;
    }
}
