/*
 * Gson request body pairing an alias with an identifier, sent under the keys "alias" and
 * "identifier". The server's reply to an alias check is read into AliasCheckResponse.
 */
package com.peldalia.datalayer.models.rest.login;

import com.google.gson.annotations.SerializedName;

public class AliasCheckRequest {
    @SerializedName("alias")
    private String mAlias;

    @SerializedName("identifier")
    private String mIdentifier;

    /**
     * Stores both values as given, with no null or empty checks. The setters can still replace
     * either one before the object is sent.
     */
    public AliasCheckRequest(String alias, String identifier) {
        mAlias = alias;
        mIdentifier = identifier;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }
}
