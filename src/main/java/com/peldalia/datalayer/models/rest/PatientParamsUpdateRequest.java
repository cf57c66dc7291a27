/*
 * Outgoing counterpart to the patient info response, carrying only the settings the client can
 * change: test results, resistance ids, custom test value names, reminder settings and rating
 * state. It reuses the same JSON keys for those fields but holds arrays where the response holds
 * lists. It has no id, country, version, gender, login or lock fields. Every field starts unset,
 * and each one changes only through its setter.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.roles.Patient;

import org.joda.time.DateTime;

public class PatientParamsUpdateRequest {

    @SerializedName("tropismTest")
    private LocalUser.TropismTest mTropismTest;
    /**
     * The key is spelled abakavirTest to match the response's key, while the getter and setter use
     * the Abacavir spelling.
     */
    @SerializedName("abakavirTest")
    private LocalUser.AbacavirTest mAbacavirTest;
    /**
     * A String array here against a List in the response; callers must convert between them. With
     * default Gson settings, a null array is left out of the JSON.
     */
    @SerializedName("resistance")
    private String[] mResistanceIds;
    /**
     * Sent under customTestValueNames, the same key the response fills mDefaultTestValueNames
     * from.
     */
    @SerializedName("customTestValueNames")
    private String[] mUserDefaultTestValueNames;
    /**
     * A primitive, so it is always written, as 0 when setReminderCount was never called.
     */
    @SerializedName("reminderCounts")
    private int mReminderCount;
    @SerializedName("reminderInterval")
    private LocalUser.PendingReminderInterval mReminderInterval;
    @SerializedName("reminderTime")
    private LocalUser.PendingReminderInterval mReminderTime;
    @SerializedName("rateStatus")
    private Patient.RateStatus mRateStatus;
    /**
     * Joda DateTime, written according to the Gson setup in use; null when never set.
     */
    @SerializedName("lastRateAttempt")
    private DateTime mLastRateAttempt;

    public LocalUser.TropismTest getTropismTest() {
        return mTropismTest;
    }

    public void setTropismTest(LocalUser.TropismTest tropismTest) {
        mTropismTest = tropismTest;
    }

    public LocalUser.AbacavirTest getAbacavirTest() {
        return mAbacavirTest;
    }

    public void setAbacavirTest(LocalUser.AbacavirTest abacavirTest) {
        mAbacavirTest = abacavirTest;
    }

    public String[] getResistanceIds() {
        return mResistanceIds;
    }

    public void setResistanceIds(String[] resistanceIds) {
        mResistanceIds = resistanceIds;
    }

    public String[] getUserDefaultTestValueNames() {
        return mUserDefaultTestValueNames;
    }

    public void setUserDefaultTestValueNames(String[] userDefaultTestValueNames) {
        mUserDefaultTestValueNames = userDefaultTestValueNames;
    }

    public int getReminderCount() {
        return mReminderCount;
    }

    public void setReminderCount(int reminderCount) {
        mReminderCount = reminderCount;
    }

    public LocalUser.PendingReminderInterval getReminderInterval() {
        return mReminderInterval;
    }

    public void setReminderInterval(LocalUser.PendingReminderInterval reminderInterval) {
        mReminderInterval = reminderInterval;
    }

    public LocalUser.PendingReminderInterval getReminderTime() {
        return mReminderTime;
    }

    public void setReminderTime(LocalUser.PendingReminderInterval reminderTime) {
        mReminderTime = reminderTime;
    }

    public Patient.RateStatus getRateStatus() {
        return mRateStatus;
    }

    public void setRateStatus(Patient.RateStatus rateStatus) {
        mRateStatus = rateStatus;
    }

    public DateTime getLastRateAttempt() {
        return mLastRateAttempt;
    }

    public void setLastRateAttempt(DateTime lastRateAttempt) {
        mLastRateAttempt = lastRateAttempt;
    }
}
