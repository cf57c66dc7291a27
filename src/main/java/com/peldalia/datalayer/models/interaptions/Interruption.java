/*
 * Holds a report sent as JSON through Gson: each field is bound to a JSON key by its annotation,
 * and the plain getters and setters read and replace the fields with no checks, so any of them may
 * be null until set. It refers to the problem by id only, and SavedInterruption extends it with
 * the full problem object.
 */
package com.peldalia.datalayer.models.interaptions;

import com.google.gson.annotations.SerializedName;
import com.peldalia.ui.utils.Country;

import java.util.List;

import org.joda.time.DateTime;

public class Interruption {

    @SerializedName("problem")
    private String mProblemId;

    @SerializedName("customCity")
    private String mCustomCity;

    @SerializedName("name")
    private String mName;

    /**
     * The email is read from and written to the JSON key "contacts", not "email".
     */
    @SerializedName("contacts")
    private String mEmail;

    /**
     * Serialized under "drugNames"; the setter keeps the caller's list itself, so later edits to
     * that list show through the getter.
     */
    @SerializedName("drugNames")
    private List<String> mMedicineIds;

    @SerializedName("date")
    private DateTime mDate;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("country")
    private Country mCountry;


    public String getProblemId() {
        return mProblemId;
    }

    public void setProblemId(String problemId) {
        this.mProblemId = problemId;
    }

    public String getCustomCity() {
        return mCustomCity;

    }

    public void setCustomCity(String customCity) {
        this.mCustomCity = customCity;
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

    public List<String> getMedicineIds() {
        return mMedicineIds;
    }

    public void setMedicineIds(List<String> medicineIds) {
        this.mMedicineIds = medicineIds;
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

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        this.mCountry = country;
    }
}
