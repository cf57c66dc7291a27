/*
 * Holds one logged reminder outcome for a patient's drug and turns it into a ContentValues row for
 * the ReminderLogs table. The four-argument constructor copies the drug's identifiers, dates,
 * notes and group mask from a PatientDrug. It stamps the current time-zone offset and time, and
 * pairs them with the reminder type, status and event date given by the caller. The setters can
 * also rebuild or edit a row field by field after the no-argument constructor. toContentValues
 * writes every field under the column constants declared here, storing enums by name and dates
 * through DateUtils.dateToDbString.
 */
package com.peldalia.datalayer.models.reminders;

import android.content.ContentValues;

import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

/**
 *
 * Entity objects that represent reminder log records.
 *
 */
public class ReminderLog extends EditableEntity {
    public static final String TABLE_NAME = "ReminderLogs";
    public static final String REMINDER_TYPE_COLUMN = "drug_reminder_type";
    public static final String DRUG_RECEIPT_DRUG_ID_COLUMN = "drug_receipt_drug_id";
    public static final String PATIENT_DRUG_ID_COLUMN = "patient_drug_id";
    public static final String DRUG_START_DATE_COLUMN = "drug_start_date";
    public static final String DRUG_END_DATE_COLUMN = "drug_end_date";
    public static final String DRUG_NOTES_COLUMN = "drug_notes";
    public static final String DRUG_INTAKE_FEATURE_COLUMN = "drug_intake_feature";
    public static final String DRUG_TRADE_NAME_ID_COLUMN = "drug_trade_name_id";
    public static final String DRUG_NAME_ID_COLUMN = "drug_name_id";
    public static final String DRUG_MANUFACTURER_ID_COLUMN = "drug_manufacturer_id";
    public static final String DRUG_DOSAGE_ID_COLUMN = "drug_dosage_id";
    public static final String STATUS_COLUMN = "status";
    public static final String DATE_COLUMN = "date";
    public static final String DOSAGE_END_DATE_COLUMN = "dosage_end_date";
    public static final String CREATION_DATE_COLUMN = "creation_date";
    public static final String TIME_ZONE_OFFSET_COLUMN = "time_zone_offset";
    public static final String GROUP_MASK_COLUMN = "group_mask";
    public static final String PATIENT_DRUG_LOCAL_ID_COLUMN = "patient_drug_local_id";

    /**
     * Outcome of a reminder. Each constant carries a fixed integer code, used by getByCode and by
     * the parcel form in ReminderLogCacheData. Database rows store the constant's name instead, so
     * renaming a constant changes stored values and renumbering a code changes parcelled ones.
     */
    public enum Status {
        IGNORED(0),
        ACCEPTED(1),
        DECLINED(2);

        private int mCode;

        Status(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code matches. Any
         * unmatched code falls back to IGNORED rather than null: getByCode(2) returns DECLINED,
         * while getByCode(7) or getByCode(-1) returns IGNORED.
         */
        public static Status getByCode(int statusCode) {
            for (Status status : Status.values()) {
                if (status.getCode() == statusCode) {
                    return status;
                }
            }
            return Status.IGNORED;
        }
    }

    private DateTime mDrugStartDate;
    private DateTime mDrugEndDate;
    /**
     * Captured from DateUtils.getTimeZoneOffset() when built from a PatientDrug, so the row keeps
     * the offset in effect at logging time even if the device zone later changes.
     */
    private long mTimeZoneOffset;
    private String mDrugNotes;
    private String mDrugIntakeFeature;
    private Status mStatus;
    private String mDrugTradeNameId;
    private String mDrugReceiptDrugId;
    /**
     * Server-side id of the patient drug taken from PatientDrug.getServerId(). It is distinct from
     * mPatientDrugLocalId, which holds the drug's local getId().
     */
    private String mPatientDrugId;
    private Reminder.ReminderType mDrugReminder;
    private DateTime mDate;
    private String mDrugNameId;
    private String mDrugManufacturerId;
    private String mDrugDosageId;
    /**
     * Not taken from the drug; the PatientDrug constructor sets it to the instant of construction.
     */
    private DateTime mDosageEndDate;
    private DateTime mCreationDate;
    private int mGroupMask;
    private long mPatientDrugLocalId;

    public DateTime getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(DateTime creationDate) {
        mCreationDate = creationDate;
    }

    public long getPatientDrugLocalId() {
        return mPatientDrugLocalId;
    }

    public void setPatientDrugLocalId(long patientDrugLocalId) {
        mPatientDrugLocalId = patientDrugLocalId;
    }

    /**
     * Reads each drug field once at call time, so patientDrug must be non-null. Both drug
     * identifiers are kept: the server id goes to mPatientDrugId and the local row id to
     * mPatientDrugLocalId.
     */
    public ReminderLog(PatientDrug patientDrug, Reminder.ReminderType reminderType, Status status, DateTime date) {
        mDrugReminder = reminderType;
        mDrugReceiptDrugId = patientDrug.getReceiptDrugId();
        mPatientDrugId = patientDrug.getServerId();
        mDrugStartDate = patientDrug.getStartDate();
        mDrugEndDate = patientDrug.getEndDate();
        mDrugNotes = patientDrug.getNotes();
        mDrugIntakeFeature = patientDrug.getIntakeFeature();
        mDrugTradeNameId = patientDrug.getTradeNameId();
        mDrugNameId = patientDrug.getNameId();
        mDrugManufacturerId = patientDrug.getManufacturerNameId();
        mDrugDosageId = patientDrug.getDosageId();
        // Stamped with the current instant rather than any value from the drug.
        mDosageEndDate = DateTime.now();
        mGroupMask = patientDrug.getGroupMask();
        mStatus = status;
        // The creation date comes from DateUtils.getMidnight(), while mDate keeps the exact event
        // time passed in by the caller.
        mCreationDate = DateUtils.getMidnight();
        mDate = date;
        mTimeZoneOffset = DateUtils.getTimeZoneOffset();
        mPatientDrugLocalId = patientDrug.getId();
    }

    /**
     * Leaves every field null or zero. mDrugReminder and mStatus must be set before
     * toContentValues, which calls name() on both.
     */
    public ReminderLog() {
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }

    public Reminder.ReminderType getDrugReminder() {
        return mDrugReminder;
    }

    public void setDrugReminder(Reminder.ReminderType drugReminder) {
        mDrugReminder = drugReminder;
    }

    public String getDrugReceiptDrugId() {
        return mDrugReceiptDrugId;
    }

    public void setDrugReceiptDrugId(String drugReceiptDrugId) {
        mDrugReceiptDrugId = drugReceiptDrugId;
    }

    public String getPatientDrugId() {
        return mPatientDrugId;
    }

    public void setPatientDrugId(String patientDrugId) {
        mPatientDrugId = patientDrugId;
    }

    public DateTime getDrugStartDate() {
        return mDrugStartDate;
    }

    public void setDrugStartDate(DateTime drugStartDate) {
        mDrugStartDate = drugStartDate;
    }

    public DateTime getDrugEndDate() {
        return mDrugEndDate;
    }

    public void setDrugEndDate(DateTime drugEndDate) {
        mDrugEndDate = drugEndDate;
    }

    public String getDrugNotes() {
        return mDrugNotes;
    }

    public void setDrugNotes(String drugNotes) {
        mDrugNotes = drugNotes;
    }

    public String getDrugIntakeFeature() {
        return mDrugIntakeFeature;
    }

    public void setDrugIntakeFeature(String drugIntakeFeature) {
        mDrugIntakeFeature = drugIntakeFeature;
    }

    public String getDrugTradeNameId() {
        return mDrugTradeNameId;
    }

    public void setDrugTradeNameId(String drugTradeNameId) {
        mDrugTradeNameId = drugTradeNameId;
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        mDrugNameId = drugNameId;
    }

    public String getDrugManufacturerId() {
        return mDrugManufacturerId;
    }

    public void setDrugManufacturerId(String drugManufacturedId) {
        mDrugManufacturerId = drugManufacturedId;
    }

    public String getDrugDosageId() {
        return mDrugDosageId;
    }

    public void setDrugDosageId(String drugDosageId) {
        mDrugDosageId = drugDosageId;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public DateTime getDosageEndDate() {
        return mDosageEndDate;
    }

    public void setDosageEndDate(DateTime dosageEndDate) {
        mDosageEndDate = dosageEndDate;
    }

    public long getTimeZoneOffset() {
        return mTimeZoneOffset;
    }

    public void setTimeZoneOffset(long timeZoneOffset) {
        mTimeZoneOffset = timeZoneOffset;
    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the parent's values so inherited columns are included, then layers this
        // table's columns on top.
        ContentValues values = super.toContentValues();
        // Enums are stored by name: ACCEPTED is written as the text "ACCEPTED", not its code 1. A
        // null reminder type or status throws NullPointerException here.
        values.put(REMINDER_TYPE_COLUMN, mDrugReminder.name());
        values.put(DRUG_RECEIPT_DRUG_ID_COLUMN, mDrugReceiptDrugId);
        values.put(PATIENT_DRUG_ID_COLUMN, mPatientDrugId);
        // Every date column goes through DateUtils.dateToDbString, so all of them share one stored
        // format.
        values.put(DRUG_START_DATE_COLUMN, DateUtils.dateToDbString(mDrugStartDate));
        values.put(DRUG_END_DATE_COLUMN, DateUtils.dateToDbString(mDrugEndDate));
        values.put(DRUG_NOTES_COLUMN, mDrugNotes);
        values.put(DRUG_INTAKE_FEATURE_COLUMN, mDrugIntakeFeature);
        values.put(DRUG_TRADE_NAME_ID_COLUMN, mDrugTradeNameId);
        values.put(DRUG_NAME_ID_COLUMN, mDrugNameId);
        values.put(DRUG_MANUFACTURER_ID_COLUMN, mDrugManufacturerId);
        values.put(DRUG_DOSAGE_ID_COLUMN, mDrugDosageId);
        values.put(STATUS_COLUMN, mStatus.name());
        values.put(DATE_COLUMN, DateUtils.dateToDbString(mDate));
        values.put(DOSAGE_END_DATE_COLUMN, DateUtils.dateToDbString(mDosageEndDate));
        values.put(CREATION_DATE_COLUMN, DateUtils.dateToDbString(mCreationDate));
        // Stored as captured at construction or set later, not recomputed at write time.
        values.put(TIME_ZONE_OFFSET_COLUMN, mTimeZoneOffset);
        values.put(GROUP_MASK_COLUMN, mGroupMask);
        values.put(PATIENT_DRUG_LOCAL_ID_COLUMN, mPatientDrugLocalId);
        // Removes these keys whether or not the parent added them, and removing an absent key does
        // nothing. The row therefore never carries a local id, server id, deletion or download
        // flag, or version.
        values.remove("_id");
        values.remove("server_id");
        values.remove("is_deleted");
        values.remove("is_downloaded");
        values.remove("version");
        return values;
    }
}
