/*
 * Carries one discrimination report between the app and the server as a plain Gson bean: each
 * field is bound to a JSON key by @SerializedName and exposed through a getter and setter pair.
 * The problem is referenced only by its id string; SavedDiscrimination adds the full problem
 * object on top of these fields.
 */
package com.peldalia.datalayer.models.discriminations;

import com.google.gson.annotations.SerializedName;
import com.peldalia.ui.utils.Country;

import org.joda.time.DateTime;

public class Discrimination {

    @SerializedName("name")
    private String mName;

    /**
     * The JSON key is "contacts" even though the field and its accessors call it an email, so the
     * value is whatever contact string the payload holds.
     */
    @SerializedName("contacts")
    private String mEmail;

    @SerializedName("date")
    private DateTime mDate;

    @SerializedName("message")
    private String mMessage;

    /**
     * Holds only the problem id; in a SavedDiscrimination, setProblem keeps this id in step with
     * the problem object.
     */
    @SerializedName("problem")
    private String mProblemId;

    @SerializedName("country")
    private Country mCountry;

    /**
     * The city id and the custom city are separate fields, and nothing in this class makes one
     * exclude the other, so both may be set or both may be null.
     */
    @SerializedName("cityId")
    private String mCityId;

    @SerializedName("customCity")
    private String mCustomCity;

    public String getProblemId() {
        return mProblemId;
    }

    public void setProblemId(String problemId) {
        this.mProblemId = problemId;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public String getCustomCity() {
        return mCustomCity;
    }

    public void setCustomCity(String customCity) {
        this.mCustomCity = customCity;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        this.mCountry = country;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        this.mDate = date;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
