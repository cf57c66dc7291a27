/*
 * Holds one drug line of a receipt as plain mutable fields read and written through getters and
 * setters, with no logic of its own. Its fields match the drug-description part of
 * PatientDrugData: names, dosage, the id fields, the custom text fields, therapy, start and end
 * dates, and the group mask. Unlike PatientDrugData, it has no local id, receipt drug id, reminder
 * mask, expiration date, archive flag or active flag. It also has no Parcel support, so moving it
 * between components needs converting it first.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.models;

import com.peldalia.datalayer.models.drugs.Drug;

import org.joda.time.DateTime;

/**
 * With no constructor declared, the implicit one leaves strings and dates null, flags false and
 * the group mask 0.
 */
public class ReceiptDrugData {

    /**
     * The only identifier this class holds; there is no numeric local id like the one in
     * PatientDrugData.
     */
    private String mServerId;
    private String mName;
    private String mTradeName;
    private boolean mIsTradeNameOther;
    private String mDosage;
    private String mDosageForm;
    private String mIntakeFeature;
    private String mNotes;
    /**
     * Just stored and returned; nothing in this class reads it to change any other field.
     */
    private boolean mIsAdded;

    private String mDrugNameId;
    private String mTradeNameId;
    private String mManufacturerId;
    private String mManufacturerName;
    private boolean mIsManufacturerOther;
    private String mDosageId;

    /**
     * The custom text fields are kept apart from the id and name fields above, and no method here
     * fills one set from the other.
     */
    private String mCustomName;
    private String mCustomTradeName;
    private String mCustomManufacturer;
    private String mCustomDosage;

    /**
     * Therapy and dates are stored as given, with no check that the start date comes before the
     * end date.
     */
    private Drug.Therapy mTherapy;
    private DateTime mStartDate;
    private DateTime mEndDate;
    /**
     * Uses the same int type as PatientDrugData's group mask, so a value can be copied across
     * unchanged.
     */
    private int mGroupMask;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTradeName() {
        return mTradeName;
    }

    public void setTradeName(String tradeName) {
        mTradeName = tradeName;
    }

    public String getDosage() {
        return mDosage;
    }

    public void setDosage(String dosage) {
        mDosage = dosage;
    }

    public String getDosageForm() {
        return mDosageForm;
    }

    public void setDosageForm(String dosageForm) {
        mDosageForm = dosageForm;
    }

    public String getIntakeFeature() {
        return mIntakeFeature;
    }

    public void setIntakeFeature(String intakeFeature) {
        mIntakeFeature = intakeFeature;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public boolean isAdded() {
        return mIsAdded;
    }

    public void setAdded(boolean added) {
        mIsAdded = added;
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        mDrugNameId = drugNameId;
    }

    public String getTradeNameId() {
        return mTradeNameId;
    }

    public void setTradeNameId(String tradeNameId) {
        mTradeNameId = tradeNameId;
    }

    public String getManufacturerId() {
        return mManufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        mManufacturerId = manufacturerId;
    }

    public String getManufacturerName() {
        return mManufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        mManufacturerName = manufacturerName;
    }

    public String getDosageId() {
        return mDosageId;
    }

    public void setDosageId(String dosageId) {
        mDosageId = dosageId;
    }

    public Drug.Therapy getTherapy() {
        return mTherapy;
    }

    public void setTherapy(Drug.Therapy therapy) {
        mTherapy = therapy;
    }

    public DateTime getStartDate() {
        return mStartDate;
    }

    public void setStartDate(DateTime startDate) {
        mStartDate = startDate;
    }

    public DateTime getEndDate() {
        return mEndDate;
    }

    public void setEndDate(DateTime endDate) {
        mEndDate = endDate;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String customName) {
        mCustomName = customName;
    }

    public String getCustomTradeName() {
        return mCustomTradeName;
    }

    public void setCustomTradeName(String customTradeName) {
        mCustomTradeName = customTradeName;
    }

    public String getCustomManufacturer() {
        return mCustomManufacturer;
    }

    public void setCustomManufacturer(String customManufacturer) {
        mCustomManufacturer = customManufacturer;
    }

    public String getCustomDosage() {
        return mCustomDosage;
    }

    public void setCustomDosage(String customDosage) {
        mCustomDosage = customDosage;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public boolean isManufacturerOther() {
        return mIsManufacturerOther;
    }

    public void setManufacturerOther(boolean manufacturerOther) {
        mIsManufacturerOther = manufacturerOther;
    }

    public boolean isTradeNameOther() {
        return mIsTradeNameOther;
    }

    public void setTradeNameOther(boolean tradeNameOther) {
        mIsTradeNameOther = tradeNameOther;
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    /**
     * Accepts any int, including negative values or 0, with no range check.
     */
    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }
}
