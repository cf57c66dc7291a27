/*
 * Request body that sends a token string under the JSON key token, together with an int under the
 * key type.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class SubsctiptionRequest {

    /**
     * Default for the type field in every new instance.
     */
    private static final int ANDROID_SUBSCRIPTION_TYPE = 0;

    @SerializedName("token")
    private String mToken;

    /**
     * A primitive set at construction, so it is always written, as 0, unless setType changes it.
     */
    @SerializedName("type")
    private int type = ANDROID_SUBSCRIPTION_TYPE;


    public SubsctiptionRequest(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
