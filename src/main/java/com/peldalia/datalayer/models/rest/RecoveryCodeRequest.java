/*
 * Request body carrying one alias string under the JSON key alias, given in the constructor or
 * replaced with the setter.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class RecoveryCodeRequest {

    @SerializedName("alias")
    private String mAlias;

    public RecoveryCodeRequest(String alias) {
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }
}
