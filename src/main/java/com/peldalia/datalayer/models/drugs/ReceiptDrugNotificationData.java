/*
 * Holds one drug entry of a receipt notification as plain data: Gson fills the annotated fields
 * from JSON and writes them back, and the getters and setters only read or replace them, with no
 * checks or conversion. Catalog references and free-text custom counterparts are kept side by
 * side. This covers name, trade name, manufacturer and dosage. Nothing here picks one over the
 * other, so readers must decide which to show. Entries are collected in the drug list of a receipt
 * notification.
 */
package com.peldalia.datalayer.models.drugs;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.roles.Doctor;

import org.joda.time.DateTime;

public class ReceiptDrugNotificationData extends EditableEntity {
    /**
     * Gson maps JSON keys to these fields directly by their SerializedName values, not through the
     * accessors. Renaming a field or accessor therefore leaves the wire format unchanged, while
     * editing an annotation string breaks it.
     */
    @SerializedName("therapy")
    private Drug.Therapy mTherapy;

    @SerializedName("startDate")
    private DateTime mStartDate;

    @SerializedName("endDate")
    private DateTime mEndDate;

    @SerializedName("notes")
    private String mNotes;

    @SerializedName("customName")
    private String mCustomName;

    @SerializedName("customTradeName")
    private String mCustomTradeName;

    @SerializedName("customDosage")
    private String mCustomDosage;

    @SerializedName("intakeFeature")
    private String mIntakeFeature;

    /**
     * Kept as the raw int from the group key, and no bits are tested or combined in this class. An
     * absent key leaves it at 0.
     */
    @SerializedName("group")
    private int mGroupMask;

    /**
     * A missing isNew key leaves false. The setter is named setNew rather than setIsNew, which
     * does not affect Gson because Gson reads the field.
     */
    @SerializedName("isNew")
    private boolean mIsNew;

    @SerializedName("tradeName")
    private DrugTradeName mTradeName;

    @SerializedName("name")
    private DrugName mDrugName;

    @SerializedName("manufacturer")
    private DrugManufacturer mManufacturer;

    @SerializedName("dosage")
    private DrugDosage mDosage;

    @SerializedName("customManufacturer")
    private String mCustomManufacturer;

    /**
     * Each drug entry carries its own doctor, separate from the doctor field on the enclosing
     * receipt notification.
     */
    @SerializedName("doctor")
    private Doctor mDoctor;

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

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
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

    public String getCustomDosage() {
        return mCustomDosage;
    }

    public void setCustomDosage(String customDosage) {
        mCustomDosage = customDosage;
    }

    public String getIntakeFeature() {
        return mIntakeFeature;
    }

    public void setIntakeFeature(String intakeFeature) {
        mIntakeFeature = intakeFeature;
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    public DrugTradeName getTradeName() {
        return mTradeName;
    }

    public void setTradeName(DrugTradeName tradeName) {
        mTradeName = tradeName;
    }

    public DrugName getDrugName() {
        return mDrugName;
    }

    public void setDrugName(DrugName drugName) {
        mDrugName = drugName;
    }

    public DrugManufacturer getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(DrugManufacturer manufacturer) {
        mManufacturer = manufacturer;
    }

    public DrugDosage getDosage() {
        return mDosage;
    }

    public void setDosage(DrugDosage dosage) {
        mDosage = dosage;
    }

    public String getCustomManufacturer() {
        return mCustomManufacturer;
    }

    public void setCustomManufacturer(String customManufacturer) {
        mCustomManufacturer = customManufacturer;
    }

    public Doctor getDoctor() {
        return mDoctor;
    }

    public void setDoctor(Doctor doctor) {
        mDoctor = doctor;
    }
}
