/*
 * Gson-mapped picture of a patient's record: id, reminders, test results, resistance ids, country,
 * custom test value names, reminder settings, version, gender, nested login data, a lock flag and
 * rating state. Each JSON key fills one private field. The getters and setters only read or
 * replace that field, with no checks or copies. Keys missing from the JSON leave reference fields
 * null and the int and boolean fields at 0 and false.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.rest.login.LoginResponse;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.roles.Patient;

import java.util.List;

import org.joda.time.DateTime;

public class PatientInfoResponse {

    @SerializedName("id")
    private String mPatientId;
    /**
     * An array rather than a list; null when the key is absent, and an empty JSON array gives a
     * zero-length array.
     */
    @SerializedName("reminders")
    private Reminder[] mReminders;
    @SerializedName("tropismTest")
    private LocalUser.TropismTest mTropismTest;
    /**
     * Gson matches on the key string, so this field is filled only when the JSON uses exactly
     * abakavirTest. The type's different spelling, AbacavirTest, plays no part in that match.
     */
    @SerializedName("abakavirTest")
    private LocalUser.AbacavirTest mAbakavirTest;
    /**
     * Resistance ids arrive as plain strings under the key resistance; they are not parsed into
     * Resistance objects here.
     */
    @SerializedName("resistance")
    private List<String> mResistanceIds;
    @SerializedName("country")
    private String mCountry;
    /**
     * Filled from customTestValueNames even though the Java name says default, so a search for
     * either name alone will miss the other.
     */
    @SerializedName("customTestValueNames")
    private List<String> mDefaultTestValueNames;
    /**
     * The key is the plural reminderCounts, but it holds a single int; stays 0 if the key is
     * missing.
     */
    @SerializedName("reminderCounts")
    private int mReminderCount;
    @SerializedName("reminderInterval")
    private LocalUser.PendingReminderInterval mReminderInterval;
    /**
     * Shares the PendingReminderInterval type with mReminderInterval, so both keys are parsed by
     * the same rules for that type.
     */
    @SerializedName("reminderTime")
    private LocalUser.PendingReminderInterval mReminderTime;
    /**
     * A missing version key leaves this at 0, which cannot be told apart from a real version 0.
     */
    @SerializedName("version")
    private int mVersion;
    @SerializedName("gender")
    private Patient.Gender mGender;
    /**
     * Nested object parsed with LoginResponse's own field mappings; null when the login key is
     * absent.
     */
    @SerializedName("login")
    private LoginResponse mLogin;
    /**
     * When the key is absent this stays false, so isAccountNonLocked() returns the same value it
     * would for a locked account.
     */
    @SerializedName("accountNonLocked")
    private boolean mAccountNonLocked;
    @SerializedName("rateStatus")
    private Patient.RateStatus mRateStatus;
    /**
     * Joda DateTime, so how it is read depends on the Gson setup in use; null when the key is
     * missing.
     */
    @SerializedName("lastRateAttempt")
    private DateTime mLastRateAttempt;

    public String getPatientId() {
        return mPatientId;
    }

    public void setPatientId(String patientId) {
        mPatientId = patientId;
    }

    /**
     * Returns the held array itself, so changes made to its elements show up in this object.
     */
    public Reminder[] getReminders() {
        return mReminders;
    }

    public void setReminders(Reminder[] reminders) {
        mReminders = reminders;
    }

    public LocalUser.TropismTest getTropismTest() {
        return mTropismTest;
    }

    public void setTropismTest(LocalUser.TropismTest tropismTest) {
        mTropismTest = tropismTest;
    }

    public LocalUser.AbacavirTest getAbakavirTest() {
        return mAbakavirTest;
    }

    public void setAbakavirTest(LocalUser.AbacavirTest abakavirTest) {
        mAbakavirTest = abakavirTest;
    }

    /**
     * Returns the held list itself, not a copy; changes made through it alter this response.
     */
    public List<String> getResistanceIds() {
        return mResistanceIds;
    }

    public void setResistanceIds(List<String> resistanceIds) {
        mResistanceIds = resistanceIds;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public List<String> getDefaultTestValueNames() {
        return mDefaultTestValueNames;
    }

    public void setDefaultTestValueNames(List<String> defaultTestValueNames) {
        mDefaultTestValueNames = defaultTestValueNames;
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

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public Patient.Gender getGender() {
        return mGender;
    }

    public void setGender(Patient.Gender gender) {
        mGender = gender;
    }

    public LoginResponse getLogin() {
        return mLogin;
    }

    public void setLogin(LoginResponse login) {
        mLogin = login;
    }

    public boolean isAccountNonLocked() {
        return mAccountNonLocked;
    }

    public void setAccountNonLocked(boolean accountNonLocked) {
        mAccountNonLocked = accountNonLocked;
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
