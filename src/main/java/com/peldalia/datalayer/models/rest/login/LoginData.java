/*
 * Gson request body for alias and password login. The constructor sets both values, and the
 * setters can replace them before the object is sent.
 */
package com.peldalia.datalayer.models.rest.login;

import com.google.gson.annotations.SerializedName;

public class LoginData {

	@SerializedName("alias")
	private String mAlias;
	
	@SerializedName("password")
	private String mPassword;
	
	public LoginData(String pAlias, String pPassword) {
		mAlias = pAlias;
		mPassword = pPassword;
	}
	
	public String getAlias() {
		return mAlias;
	}
	
	public void setAlias(String alias) {
		mAlias = alias;
	}
	
	public String getPassword() {
		return mPassword;
	}
	
	public void setPassword(String password) {
		mPassword = password;
	}
		
}
