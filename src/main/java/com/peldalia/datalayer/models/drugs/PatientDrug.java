/*
 * A patient's own course of a drug. It refers to the drug name, trade name, manufacturer and
 * dosage by id, with free-text custom values beside them, plus dates, notes and int masks for
 * reminders and groups. Gson reads and writes the fields under the JSON keys in the annotations.
 * toContentValues turns them into a PatientDrugs row built on the base editable entity's values.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class PatientDrug extends EditableEntity implements Drug {
    public static final String TABLE_NAME = "PatientDrugs";

    public static final String RECEIPT_DRUG_ID_COLUMN = "receipt_drug_id";
    public static final String REMINDERS_MASK_COLUMN = "reminders_mask";
    public static final String EXPIRATION_DATE_COLUMN = "expiration_date";
    public static final String IS_ARCHIVE_COLUMN = "is_archive";
    public static final String IS_ACTIVE_COLUMN = "is_active";
    public static final String GROUP_MASK_COLUMN = "group_mask";

    @SerializedName("startDate")
    private DateTime mStartDate;
    @SerializedName("endDate")
    private DateTime mEndDate;
    /**
     * The JSON key "name" carries the drug name's id, not its text, and is written to name_id.
     */
    @SerializedName("name")
    private String mNameId;
    /**
     * Reminder bits are kept in one int and written unchanged to reminders_mask.
     */
    @SerializedName("reminder")
    private int mRemindersMask;
    @SerializedName("therapy")
    private Therapy mTherapy;
    @SerializedName("isArchive")
    private boolean mIsArchive;
    @SerializedName("dosage")
    private String mDosageId;
    /**
     * Gson builds objects through the no-argument constructor, so this initializer runs first and
     * a record whose JSON lacks isActive stays active.
     */
    @SerializedName("isActive")
    private boolean mIsActive = true;
    /**
     * The custom_ fields hold free text typed in place of, or beside, the matching id fields, and
     * each has its own column.
     */
    @SerializedName("customManufacturer")
    private String mCustomManufacturer;
    @SerializedName("customName")
    private String mCustomName;
    @SerializedName("tradeName")
    private String mTradeNameId;
    /**
     * Id of the receipt drug this course came from, written to receipt_drug_id.
     */
    @SerializedName("receiptDrug")
    private String mReceiptDrugId;
    /**
     * The JSON key "dosageEndDate" feeds the expiration date, stored in the expiration_date
     * column.
     */
    @SerializedName("dosageEndDate")
    private DateTime mExpirationDate;
    /**
     * Group bits kept in one int, stored as given in group_mask.
     */
    @SerializedName("group")
    private int mGroupMask;
    @SerializedName("customTradeName")
    private String mCustomTradeName;
    @SerializedName("intakeFeature")
    private String mIntakeFeature;
    @SerializedName("notes")
    private String mNotes;
    @SerializedName("customDosage")
    private String mCustomDosage;
    @SerializedName("manufacturer")
    private String mManufacturerNameId;

    public PatientDrug(){

    }

    /**
     * Builds a record for an existing local id and leaves every other field at its default, with
     * active still true.
     */
    public PatientDrug(long id){
        setId(id);
    }

    public String getTradeNameId() {
        return mTradeNameId;
    }

    public void setTradeNameId(String tradeNameId) {
        mTradeNameId = tradeNameId;
    }

    public String getNameId() {
        return mNameId;
    }

    public void setNameId(String nameId) {
        mNameId = nameId;
    }

    public String getManufacturerNameId() {
        return mManufacturerNameId;
    }

    public void setManufacturerNameId(String manufacturerNameId) {
        mManufacturerNameId = manufacturerNameId;
    }

    public String getDosageId() {
        return mDosageId;
    }

    public void setDosageId(String dosageId) {
        mDosageId = dosageId;
    }

    public Therapy getTherapy() {
        return mTherapy;
    }

    public void setTherapy(Therapy therapy) {
        mTherapy = therapy;
    }

    public DateTime getStartDate() {
        return mStartDate;
    }

    public void setStartDate(DateTime date) {
        mStartDate = date;
    }

    public DateTime getEndDate() {
        return mEndDate;
    }

    public void setEndDate(DateTime date) {
        mEndDate = date;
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

    public String getReceiptDrugId() {
        return mReceiptDrugId;
    }

    public void setReceiptDrugId(String id) {
        mReceiptDrugId = id;
    }

    public String getCustomManufacturer() {
        return mCustomManufacturer;
    }

    public void setCustomManufacturer(String customManufacturer) {
        mCustomManufacturer = customManufacturer;
    }

    public int getRemindersMask() {
        return mRemindersMask;
    }

    public void setRemindersMask(int remindersMask) {
        mRemindersMask = remindersMask;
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

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }

    /**
     * Puts each field under its column after the base values. Start and end dates go through
     * DateUtils.dateToDbString, and a null start or end date is stored as null. Booleans and both
     * masks go in as they are.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();

        values.put("trade_name_id", mTradeNameId);
        values.put("name_id", mNameId);
        values.put("manufacturer_name_id", mManufacturerNameId);
        values.put("dosage_id", mDosageId);
        values.put("start_date", mStartDate != null ? DateUtils.dateToDbString(mStartDate) : null);
        values.put("end_date", mEndDate != null ? DateUtils.dateToDbString(mEndDate) : null);
        values.put("notes", mNotes);
        values.put("custom_name", mCustomName);
        values.put("custom_trade_name", mCustomTradeName);
        values.put("custom_manufacturer", mCustomManufacturer);
        values.put("custom_dosage", mCustomDosage);
        values.put("intake_feature", mIntakeFeature);
        values.put(RECEIPT_DRUG_ID_COLUMN, mReceiptDrugId);
        values.put(REMINDERS_MASK_COLUMN, mRemindersMask);
        // Unlike the start and end dates, the expiration date is handed to dateToDbString without
        // a null check.
        values.put(EXPIRATION_DATE_COLUMN, DateUtils.dateToDbString(mExpirationDate));
        values.put(IS_ARCHIVE_COLUMN, mIsArchive);
        values.put(GROUP_MASK_COLUMN, mGroupMask);
        values.put(IS_ACTIVE_COLUMN, mIsActive);

        // Drops the base is_downloaded and _id entries so neither is written with this row. Unlike
        // Receipt and ReceiptDrug, nothing is put back under _id here.
        values.remove("is_downloaded");
        values.remove("_id");

        return values;
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }
}
