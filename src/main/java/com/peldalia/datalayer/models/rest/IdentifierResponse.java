/*
 * Gson-mapped response carrying one identifier string, read from the JSON key identifier.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class IdentifierResponse {

    @SerializedName("identifier")
    private String mIdentifier;

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }
}
