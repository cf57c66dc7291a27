/*
 * Maps one reminder log entry parsed by Gson through its SerializedName keys onto fields that
 * toContentValues writes into a ReminderLogsCache row. The JSON keys differ from the column names.
 * For example, the "drugName" key fills mDrugNameId, which is stored under drug_name_id, and
 * "timeOffset" fills mOffset, which is stored under time_offset. The setters let the same fields
 * be filled or changed without JSON.
 */
package com.peldalia.datalayer.models.reminders;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class ReminderLogCache {
    public static final String TABLE_NAME = "ReminderLogsCache";
    public static final String ID_COLUMN = "_id";
    public static final String DATE_COLUMN = "date";
    public static final String STATUS_COLUMN = "status";
    public static final String DRUG_NAME_ID_COLUMN = "drug_name_id";
    public static final String DRUG_TRADE_NAME_ID_COLUMN = "trade_name_id";
    public static final String DRUG_MANUFACTURER_ID_COLUMN = "manufacturer_id";
    public static final String DRUG_DOSAGE_ID_COLUMN = "dosage_id";
    public static final String DRUG_REMINDER_TYPE_COLUMN = "reminder_type";
    public static final String GROUP_MASK_COLUMN = "group_mask";
    public static final String TIME_OFFSET_COLUMN = "time_offset";
    public static final String PATIENT_DRUG_ID_COLUMN = "patient_drug_id";

    /**
     * Only these annotation keys are matched against JSON, not the field names. Renaming a field
     * is therefore harmless, but changing a key changes what gets parsed.
     */
    @SerializedName("id")
    private long mId;
    @SerializedName("status")
    private ReminderLog.Status mStatus;
    @SerializedName("date")
    private DateTime mDate;
    @SerializedName("drugName")
    private String mDrugNameId;
    @SerializedName("drugTradeName")
    private String mDrugTradeNameId;
    @SerializedName("drugManufacturer")
    private String mDrugManufacturerId;
    @SerializedName("drugDosage")
    private String mDrugDosageId;
    @SerializedName("drugReminder")
    private Reminder.ReminderType mType;
    @SerializedName("group")
    private int mGroupMask;
    /**
     * Held as an int, unlike ReminderLog's long time-zone offset, and taken as given rather than
     * from DateUtils.
     */
    @SerializedName("timeOffset")
    private int mOffset;
    @SerializedName("drug")
    private String mPatientDrugId;

    /**
     * Builds a fresh ContentValues with nine columns; mId and mPatientDrugId are not among them.
     * Status and reminder type are written by name, so both must be non-null or name() throws
     * NullPointerException.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The date goes through DateUtils.dateToDbString, the same conversion ReminderLog uses for
        // its date columns.
        values.put(DATE_COLUMN, DateUtils.dateToDbString(mDate));
        // Stored as the constant's name, for example "ACCEPTED", rather than its integer code.
        values.put(STATUS_COLUMN, mStatus.name());
        values.put(DRUG_NAME_ID_COLUMN, mDrugNameId);
        values.put(DRUG_TRADE_NAME_ID_COLUMN, mDrugTradeNameId);
        values.put(DRUG_MANUFACTURER_ID_COLUMN, mDrugManufacturerId);
        values.put(DRUG_DOSAGE_ID_COLUMN, mDrugDosageId);
        values.put(DRUG_REMINDER_TYPE_COLUMN, mType.name());
        values.put(GROUP_MASK_COLUMN, mGroupMask);
        values.put(TIME_OFFSET_COLUMN, mOffset);
        return values;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public ReminderLog.Status getStatus() {
        return mStatus;
    }

    public void setStatus(ReminderLog.Status status) {
        mStatus = status;
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        mDrugNameId = drugNameId;
    }

    public String getDrugTradeNameId() {
        return mDrugTradeNameId;
    }

    public void setDrugTradeNameId(String drugTradeNameId) {
        mDrugTradeNameId = drugTradeNameId;
    }

    public Reminder.ReminderType getType() {
        return mType;
    }

    public void setType(Reminder.ReminderType type) {
        mType = type;
    }

    public String getDrugManufacturerId() {
        return mDrugManufacturerId;
    }

    public void setDrugManufacturerId(String drugManufacturerId) {
        mDrugManufacturerId = drugManufacturerId;
    }

    public String getDrugDosageId() {
        return mDrugDosageId;
    }

    public void setDrugDosageId(String drugDosageId) {
        mDrugDosageId = drugDosageId;
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    /**
     * Returns only the status name, for example "DECLINED", or null when no status is set, so two
     * entries with the same status print the same.
     */
    @Override
    public String toString() {
        return mStatus != null ? mStatus.name() : null;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public String getPatientDrugId() {
        return mPatientDrugId;
    }

    public void setPatientDrugId(String patientDrugId) {
        mPatientDrugId = patientDrugId;
    }
}
