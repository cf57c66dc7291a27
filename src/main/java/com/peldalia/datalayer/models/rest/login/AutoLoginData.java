package com.peldalia.datalayer.models.rest.login;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the automatic login that renews an expired token (TokenAuthenticator sends the stored
 * login and password). Same shape as LoginData.
 */
public class AutoLoginData {

    @SerializedName("alias")
    private String mAlias;

    @SerializedName("password")
    private String mPassword;

    public AutoLoginData(String alias, String password) {
        mAlias = alias;
        mPassword = password;
    }
}
