/*
 * Builds the JSON body for patient profile data by copying ten demographic and identity fields
 * from a Patient through the setters, so each value lands under its @SerializedName key.
 * GuestPatientDataRequest extends this class, so every key here also appears in the guest
 * registration body. A field added here therefore reaches both.
 */
package com.peldalia.datalayer.models.rest.registration;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.ui.utils.Country;

public class PatientDataRequest {

    @SerializedName("gender")
    private Patient.Gender mGender;

    /**
     * This is a primitive, so Gson always writes it. It reads 0 only if the patient's getBirthYear
     * returned 0.
     */
    @SerializedName("birthYear")
    private int mBirthYear;

    @SerializedName("socialStatus")
    private Patient.SocialStatus mSocialStatus;

    @SerializedName("civilStatus")
    private Patient.CivilStatus mCivilStatus;

    @SerializedName("riskGroup")
    private Patient.RiskGroup mRiskGroup;

    @SerializedName("country")
    private Country mCountry;

    @SerializedName("socialGender")
    private Patient.SocialGender mSocialGender;

    /**
     * This is its own flag, copied from the patient's isSocialGenderIsSet rather than derived from
     * whether mSocialGender is null, so the two values travel independently.
     */
    @SerializedName("socialGenderIsSet")
    private boolean mSocialGenderIsSet;

    /**
     * The JSON key "intersex" differs from the field and getter names; anything that looks up the
     * key must use this spelling.
     */
    @SerializedName("intersex")
    private boolean mIsIntersex;

    @SerializedName("alias")
    private String mAlias;

    /**
     * The patient must be non-null. Each setter writes a separate field, so the order of the calls
     * does not change the result.
     */
    public PatientDataRequest(Patient patient) {


        setAlias(patient.getAlias());
        setGender(patient.getGender());
        setBirthYear(patient.getBirthYear());
        setCountry(patient.getCountry());
        setCivilStatus(patient.getCivilStatus());
        setRiskGroup(patient.getRiskGroup());
        setSocialStatus(patient.getSocialStatus());
        setSocialGender(patient.getSocialGender());
        setSocialGenderIsSet(patient.isSocialGenderIsSet());
        setIntersex(patient.isIntersex());
    }

    public Patient.Gender getGender() {
        return mGender;
    }

    public void setGender(Patient.Gender mGender) {
        this.mGender = mGender;
    }

    public int getBirthYear() {
        return mBirthYear;
    }

    public void setBirthYear(int mBirthYear) {
        this.mBirthYear = mBirthYear;
    }

    public Patient.SocialStatus getSocialStatus() {
        return mSocialStatus;
    }

    public void setSocialStatus(Patient.SocialStatus mSocialStatus) {
        this.mSocialStatus = mSocialStatus;
    }

    public Patient.CivilStatus getCivilStatus() {
        return mCivilStatus;
    }

    public void setCivilStatus(Patient.CivilStatus mCivilStatus) {
        this.mCivilStatus = mCivilStatus;
    }

    public Patient.RiskGroup getRiskGroup() {
        return mRiskGroup;
    }

    public void setRiskGroup(Patient.RiskGroup riskGroup) {
        this.mRiskGroup = riskGroup;
    }


    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        this.mCountry = country;
    }

    public Patient.SocialGender getSocialGender() {
        return mSocialGender;
    }

    public void setSocialGender(Patient.SocialGender socialGender) {
        this.mSocialGender = socialGender;
    }

    /**
     * The getter name doubles the "is", mirroring the Patient accessor the value is filled from.
     */
    public boolean isSocialGenderIsSet() {
        return mSocialGenderIsSet;
    }

    public void setSocialGenderIsSet(boolean socialGenderIsSet) {
        this.mSocialGenderIsSet = socialGenderIsSet;
    }

    public boolean isIntersex() {
        return mIsIntersex;
    }

    public void setIntersex(boolean intersex) {
        this.mIsIntersex = intersex;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }
}
