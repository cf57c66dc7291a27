/*
 * Defines the JSON body shared by adding and editing a reminder log, holding the drug identifiers,
 * status, date, group and time offset. Two constructors fill the same ten fields: one from a
 * ReminderLog and one from a ReminderLogCacheData. A request can therefore be built from either a
 * live log or cached data. CreateReminderLogRequest builds on the first constructor and adds more
 * keys.
 */
package com.peldalia.datalayer.models.rest.reminders;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;

import org.joda.time.DateTime;

public class AddEditReminderLogRequest {

    /**
     * Copies every field from a non-null ReminderLog; the reminder type comes from getDrugReminder
     * and the group from getGroupMask.
     */
    public AddEditReminderLogRequest(ReminderLog reminderLog) {

        this.mDrugReminder = reminderLog.getDrugReminder();
        this.mPatientDrugId = reminderLog.getPatientDrugId();
        this.mDrugTradeNameId = reminderLog.getDrugTradeNameId();
        this.mDrugNameId = reminderLog.getDrugNameId();
        this.mDrugManufacturerId = reminderLog.getDrugManufacturerId();
        this.mDrugDosageId = reminderLog.getDrugDosageId();
        this.mStatus = reminderLog.getStatus();
        this.mDate = reminderLog.getDate();
        this.mGroup = reminderLog.getGroupMask();
        this.mTimeZoneOffset = reminderLog.getTimeZoneOffset();
    }

    /**
     * Mirrors the constructor above field by field, except that the reminder type comes from
     * getType. A field added to one constructor must also be added to the other, or requests built
     * on that path will send the field's default.
     */
    public AddEditReminderLogRequest(ReminderLogCacheData reminderLog) {

        this.mDrugReminder = reminderLog.getType();
        this.mPatientDrugId = reminderLog.getPatientDrugId();
        this.mDrugTradeNameId = reminderLog.getDrugTradeNameId();
        this.mDrugNameId = reminderLog.getDrugNameId();
        this.mDrugManufacturerId = reminderLog.getDrugManufacturerId();
        this.mDrugDosageId = reminderLog.getDrugDosageId();
        this.mStatus = reminderLog.getStatus();
        this.mDate = reminderLog.getDate();
        this.mGroup = reminderLog.getGroupMask();
        this.mTimeZoneOffset = reminderLog.getTimeZoneOffset();
    }

    @SerializedName("drugReminder")
    private Reminder.ReminderType mDrugReminder;

    /**
     * The key "drug" carries the patient's drug id, not a drug name; the other drug keys likewise
     * hold ids despite their names.
     */
    @SerializedName("drug")
    private String mPatientDrugId;

    @SerializedName("drugTradeName")
    private String mDrugTradeNameId;

    @SerializedName("drugName")
    private String mDrugNameId;

    @SerializedName("drugManufacturer")
    private String mDrugManufacturerId;

    @SerializedName("drugDosage")
    private String mDrugDosageId;

    @SerializedName("status")
    private ReminderLog.Status mStatus;

    @SerializedName("date")
    private DateTime mDate;

    /**
     * This is an int mask here, whereas CreateReminderLogResponse reads the group back as a
     * DrugName.Group.
     */
    @SerializedName("group")
    private int mGroup;

    /**
     * Sent under "timeOffset" as a long, while the response class holds its time offset as an int.
     */
    @SerializedName("timeOffset")
    private long mTimeZoneOffset;

    public Reminder.ReminderType getDrugReminder() {
        return mDrugReminder;
    }

    public void setDrugReminder(Reminder.ReminderType drugReminder) {
        this.mDrugReminder = drugReminder;
    }

    public String getPatientDrugId() {
        return mPatientDrugId;
    }

    public void setPatientDrugId(String patientDrugId) {
        this.mPatientDrugId = patientDrugId;
    }

    public String getDrugTradeNameId() {
        return mDrugTradeNameId;
    }

    public void setDrugTradeNameId(String drugTradeNameId) {
        this.mDrugTradeNameId = drugTradeNameId;
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        this.mDrugNameId = drugNameId;
    }

    public String getDrugManufacturerId() {
        return mDrugManufacturerId;
    }

    public void setDrugManufacturerId(String drugManufacturerId) {
        this.mDrugManufacturerId = drugManufacturerId;
    }

    public String getDrugDosageId() {
        return mDrugDosageId;
    }

    public void setDrugDosageId(String drugDosageId) {
        this.mDrugDosageId = drugDosageId;
    }

    public ReminderLog.Status getStatus() {
        return mStatus;
    }

    public void setStatus(ReminderLog.Status status) {
        this.mStatus = status;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        this.mDate = date;
    }

    public long getTimeZoneOffset() {
        return mTimeZoneOffset;
    }

    /**
     * The parameter shadows the field name, so the this qualifier is what makes the assignment
     * reach the field.
     */
    public void setTimeZoneOffset(long mTimeZoneOffset) {
        this.mTimeZoneOffset = mTimeZoneOffset;
    }

    public int getGroup() {
        return mGroup;
    }

    public void setGroup(int mGroup) {
        this.mGroup = mGroup;
    }
}
