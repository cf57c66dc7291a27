/*
 * Holds one patient drug entry as a mutable set of fields and carries it between Android
 * components through a Parcel. An instance is built empty and filled through the setters, or
 * rebuilt from a Parcel through CREATOR. getPatientDrug then turns a subset of its fields into a
 * data-layer PatientDrug. writeToParcel and the Parcel constructor must use the same field order,
 * because Parcel values carry no names. The therapy, start, end and expiration dates are neither
 * written nor read, so after a round trip through a Parcel they are null.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldalia.datalayer.models.drugs.Drug;
import com.peldalia.datalayer.models.drugs.PatientDrug;

import org.joda.time.DateTime;

/**
 * Has no equals or hashCode of its own, so two instances with the same fields still compare by
 * identity.
 */
public class PatientDrugData implements Parcelable {
    /**
     * Local numeric id, passed unchanged to PatientDrug.setId; it stays 0 until setId is called or
     * a Parcel supplies it.
     */
    private long mId;
    private String mServerId;
    private String mName;
    private String mTradeName;
    /**
     * Like the other boolean fields, this is flattened to a single byte in the Parcel.
     */
    private boolean mIsTradeNameOther;
    private String mDosage;
    private String mDosageForm;
    private String mIntakeFeature;
    private String mNotes;
    private String mReceiptDrugId;
    private boolean mIsAdded;

    private String mDrugNameId;
    private String mTradeNameId;
    private String mManufacturerId;
    private String mManufacturerName;
    private boolean mIsManufacturerOther;
    private String mDosageId;

    private String mCustomName;
    private String mCustomTradeName;
    private String mCustomManufacturer;
    private String mCustomDosage;

    /**
     * These three values live only in memory: they are not parcelled and getPatientDrug does not
     * pass them on.
     */
    private Drug.Therapy mTherapy;
    private DateTime mStartDate;
    private DateTime mEndDate;
    private int mReminderMask;
    /**
     * Passed to getPatientDrug but not written to the Parcel, so a rebuilt instance loses it.
     */
    private DateTime mExpirationDate;
    private boolean mIsArchive;
    private int mGroupMask;
    private boolean mIsActive;

    /**
     * Leaves every field at its Java default: strings and dates null, mId and both masks 0, flags
     * false. Calling getPatientDrug right away gives an entity with id 0, null ids and an inactive
     * flag.
     */
    public PatientDrugData() {
    }

    /**
     * Builds a fresh PatientDrug from only the id, server id, receipt drug id, drug name id, reminder
     * mask, active flag, expiration date and group mask. Names, dosage, custom text, therapy, start and
     * end dates and the archive flag are not carried over.
     */
    public PatientDrug getPatientDrug() {
        // A new entity is made on each call, so calling its setters later does not change this
        // instance's fields.
        PatientDrug entity = new PatientDrug();
        entity.setId(mId);
        entity.setReceiptDrugId(mReceiptDrugId);
        entity.setNameId(mDrugNameId);
        entity.setRemindersMask(mReminderMask);
        entity.setActive(mIsActive);
        entity.setExpirationDate(mExpirationDate);
        entity.setServerId(mServerId);
        entity.setGroupMask(mGroupMask);
        return entity;
    }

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

    public String getReceiptDrugId() {
        return mReceiptDrugId;
    }

    public void setReceiptDrugId(String receiptDrugId) {
        mReceiptDrugId = receiptDrugId;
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

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getReminderMask() {
        return mReminderMask;
    }

    public void setReminderMask(int reminderMask) {
        mReminderMask = reminderMask;
    }

    public DateTime getExpirationDate() {
        return mExpirationDate;
    }

    public void setExpirationDate(DateTime expirationDate) {
        mExpirationDate = expirationDate;
    }

    public boolean isArchive() {
        return mIsArchive;
    }

    public void setArchive(boolean archive) {
        mIsArchive = archive;
    }

    public boolean isTradeNameOther() {
        return mIsTradeNameOther;
    }

    public void setTradeNameOther(boolean tradeNameOther) {
        mIsTradeNameOther = tradeNameOther;
    }

    public boolean isManufacturerOther() {
        return mIsManufacturerOther;
    }

    public void setManufacturerOther(boolean manufacturerOther) {
        mIsManufacturerOther = manufacturerOther;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }

    /**
     * Used only by CREATOR. It reads 25 values in exactly the order writeToParcel writes them.
     * Reading one step out of order would shift every later value into the wrong field, or fail on
     * a type mismatch.
     */
    protected PatientDrugData(Parcel in) {
        mId = in.readLong();
        mServerId = in.readString();
        mName = in.readString();
        mTradeName = in.readString();
        // Any nonzero byte reads as true, while the writer only ever emits 1 or 0.
        mIsTradeNameOther = in.readByte() != 0;
        mDosage = in.readString();
        mDosageForm = in.readString();
        mIntakeFeature = in.readString();
        mNotes = in.readString();
        mIsAdded = in.readByte() != 0;
        mDrugNameId = in.readString();
        mTradeNameId = in.readString();
        mManufacturerId = in.readString();
        mManufacturerName = in.readString();
        mIsManufacturerOther = in.readByte() != 0;
        mDosageId = in.readString();
        mCustomName = in.readString();
        mCustomTradeName = in.readString();
        mCustomManufacturer = in.readString();
        mCustomDosage = in.readString();
        // Here the reminder mask comes before the receipt drug id, which is not the declaration
        // order. A new field must go into both methods at the same position.
        mReminderMask = in.readInt();
        mReceiptDrugId = in.readString();
        mIsArchive = in.readByte() != 0;
        mGroupMask = in.readInt();
        mIsActive = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the long id first, then strings, bytes for booleans and ints for the masks; the
        // constructor above mirrors this sequence.
        dest.writeLong(mId);
        dest.writeString(mServerId);
        dest.writeString(mName);
        dest.writeString(mTradeName);
        dest.writeByte((byte) (mIsTradeNameOther ? 1 : 0));
        dest.writeString(mDosage);
        dest.writeString(mDosageForm);
        dest.writeString(mIntakeFeature);
        dest.writeString(mNotes);
        dest.writeByte((byte) (mIsAdded ? 1 : 0));
        dest.writeString(mDrugNameId);
        dest.writeString(mTradeNameId);
        dest.writeString(mManufacturerId);
        dest.writeString(mManufacturerName);
        dest.writeByte((byte) (mIsManufacturerOther ? 1 : 0));
        dest.writeString(mDosageId);
        dest.writeString(mCustomName);
        dest.writeString(mCustomTradeName);
        dest.writeString(mCustomManufacturer);
        dest.writeString(mCustomDosage);
        dest.writeInt(mReminderMask);
        dest.writeString(mReceiptDrugId);
        dest.writeByte((byte) (mIsArchive ? 1 : 0));
        dest.writeInt(mGroupMask);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 tells the Parcelable contract that the flattened form holds no file
        // descriptors.
        return 0;
    }

    /**
     * Android finds the public static field named CREATOR to rebuild instances; createFromParcel
     * delegates to the Parcel constructor, and newArray allocates a typed array for parcelled
     * lists.
     */
    public static final Creator<PatientDrugData> CREATOR = new Creator<PatientDrugData>() {
        @Override
        public PatientDrugData createFromParcel(Parcel in) {
            return new PatientDrugData(in);
        }

        @Override
        public PatientDrugData[] newArray(int size) {
            return new PatientDrugData[size];
        }
    };
}
