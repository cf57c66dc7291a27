/*
 * Holds a token read from the JSON key x-auth-token and an expiry read from expiresAt. The empty
 * constructor leaves the token null and the expiry 0, while the two-argument one sets both
 * directly.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("x-auth-token")
    private String mToken;

    /**
     * Stored as a raw long from expiresAt; stays 0 when the key is missing.
     */
    @SerializedName("expiresAt")
    private long expiration;

    public TokenResponse() {
    }

    public TokenResponse(String token, long expiration) {
        this.mToken = token;
        this.expiration = expiration;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
