/*
 * Gson request body sending an alias together with a response code under the keys "alias" and
 * "responseCode".
 */
package com.peldalia.datalayer.models.rest.login;

import com.google.gson.annotations.SerializedName;

public class LoginByDoctorRequest {

    @SerializedName("alias")
    private String mAlias;

    @SerializedName("responseCode")
    private String mResponseCode;

    /**
     * Stores both strings unchanged, without validating them. A null value is usually left out of
     * the serialised JSON.
     */
    public LoginByDoctorRequest(String alias, String responseCode) {
        mAlias = alias;
        mResponseCode = responseCode;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(String responseCode) {
        mResponseCode = responseCode;
    }
}
