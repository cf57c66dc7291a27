/*
 * Holds the reply to creating a reminder log: the new log's id plus the type, drug ids, status,
 * date, offset and group. Its fields carry no @SerializedName, so the JSON keys they bind to
 * depend on the deserializer's naming settings. No constructor is declared, so the implicit
 * no-argument one leaves every field at 0 or null until a deserializer or setter fills it.
 */
package com.peldalia.datalayer.models.rest.reminders;

import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;

import org.joda.time.DateTime;

public class CreateReminderLogResponse {

    private long mId; //This reminder log Id

    /**
     * This uses the same enum as the request's mDrugReminder, but under the name type.
     */
    private Reminder.ReminderType mType;

    private String mDrugNameId;

    private String mDrugTradeNameId;

    private String mDrugManufacturerId;

    private String mDrugDosageId;

    private ReminderLog.Status mStatus;

    private DateTime mDate;

    /**
     * This is an int, while the request sends its time offset as a long, so a value beyond the int
     * range would not fit here.
     */
    private int mTimeOffset;

    /**
     * This is an enum here, though the request sends the group as an int mask.
     */
    private DrugName.Group mGroup;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public Reminder.ReminderType getType() {
        return mType;
    }

    public void setType(Reminder.ReminderType type) {
        this.mType = type;
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        this.mDrugNameId = drugNameId;
    }

    public String getDrugTradeNameId() {
        return mDrugTradeNameId;
    }

    public void setDrugTradeNameId(String drugTradeNameId) {
        this.mDrugTradeNameId = drugTradeNameId;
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

    public int getTimeOffset() {
        return mTimeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.mTimeOffset = timeOffset;
    }

    public DrugName.Group getGroup() {
        return mGroup;
    }

    public void setGroup(DrugName.Group group) {
        this.mGroup = group;
    }
}
