/*
 * Login reply with alias and identifier filled by Gson, plus a token and status code attached
 * afterwards in code.
 */
package com.peldalia.datalayer.models.rest.login;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.rest.TokenResponse;

public class LoginResponse {

	@SerializedName("alias")
	private String mAlias;
	
	@SerializedName("identifier")
	private String mIdentifier;
	
	/**
	 * Marked transient, so Gson neither reads nor writes it. The token stays null until setToken
	 * is called.
	 */
	private transient TokenResponse mToken;
	
	/**
	 * Also transient and defaults to 0. It is set only through the int constructor or
	 * setStatusCode.
	 */
	private transient int mStatusCode;
	
	public LoginResponse() {
	}
	
	/**
	 * Creates a response that holds just a status code, with alias and identifier left null.
	 */
	public LoginResponse(int statusCode) {
		mStatusCode = statusCode;
	}
	
	public String getIdentifier() {
		return mIdentifier;
	}
	
	public String getAlias() {
		return mAlias;
	}
	
	public int getStatusCode() {
		return mStatusCode;
	}
	
	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

    public TokenResponse getToken() {
        return mToken;
    }

    public void setToken(TokenResponse token) {
        mToken = token;
    }
}
