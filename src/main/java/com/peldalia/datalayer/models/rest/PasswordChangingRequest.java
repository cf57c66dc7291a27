/*
 * Request body that sends one password string under the JSON key password, set in the constructor
 * or replaced with the setter.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class PasswordChangingRequest {

    @SerializedName("password")
    private String mPassword;

    public PasswordChangingRequest(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
