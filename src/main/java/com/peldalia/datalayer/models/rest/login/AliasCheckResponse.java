/*
 * Gson target for an alias check reply; mIsAvailable stays false when "isAvailable" is missing.
 */
package com.peldalia.datalayer.models.rest.login;

import com.google.gson.annotations.SerializedName;

public class AliasCheckResponse {
    @SerializedName("isAvailable")
    private boolean mIsAvailable;

    public boolean isAvailable() {
        return mIsAvailable;
    }
}
