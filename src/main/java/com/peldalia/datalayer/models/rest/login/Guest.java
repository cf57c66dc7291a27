/*
 * Base request body holding the password and country keys. SignUpPatientRequest extends it, and
 * Gson writes these inherited fields into the subclass's JSON as well.
 */
package com.peldalia.datalayer.models.rest.login;

import com.google.gson.annotations.SerializedName;
import com.peldalia.ui.utils.Country;

public class Guest {
    /**
     * Kept protected so that subclasses can assign it directly in their own constructors.
     */
    @SerializedName("password")
    protected String mPassword;

    @SerializedName("country")
    protected Country mCountry;

    /**
     * Leaves both fields null. Subclass constructors that do not call super explicitly start from
     * this state.
     */
    public Guest() {
    }

    public Guest(String password, Country country) {
        mPassword = password;
        mCountry = country;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }
}
