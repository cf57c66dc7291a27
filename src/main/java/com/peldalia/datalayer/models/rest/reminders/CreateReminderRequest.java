/*
 * Builds the JSON body for creating a reminder from a Reminder: its message mask, optional custom
 * mask text, active flag, name, start and end times, and alarm time. The constructor copies all
 * seven values at once, and the setters allow single fields to be changed before serialization.
 */
package com.peldalia.datalayer.models.rest.reminders;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.reminders.Reminder;

import org.joda.time.DateTime;

public class CreateReminderRequest {

    public CreateReminderRequest(Reminder reminder) {

        this.mCustomMask = reminder.getCustomMask();
        this.mMask = reminder.getMask();
        this.mIsActive = reminder.isActive();
        this.mName = reminder.getName();
        this.mStartTime = reminder.getStartTime();
        this.mEndTime = reminder.getEndTime();
        this.mAlarmTime = reminder.getAlarmTime();
    }

    @SerializedName("customMask")
    private String mCustomMask;

    @SerializedName("maskId")
    private Reminder.MaskMessage mMask;

    @SerializedName("isActive")
    private boolean mIsActive;

    @SerializedName("name")
    private String mName;

    /**
     * The key is spelled "startsTime", not "startTime", so anything matching keys by name must use
     * this form.
     */
    @SerializedName("startsTime")
    private int mStartTime;

    /**
     * The start and end times are plain ints, while the alarm time is a full DateTime.
     */
    @SerializedName("endTime")
    private int mEndTime;

    @SerializedName("alarmTime")
    private DateTime mAlarmTime;

    public String getCustomMask() {
        return mCustomMask;
    }

    public void setCustomMask(String customMask) {
        this.mCustomMask = customMask;
    }

    public Reminder.MaskMessage getMask() {
        return mMask;
    }

    public void setMask(Reminder.MaskMessage mask) {
        this.mMask = mask;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        this.mIsActive = active;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setStartTime(int mStartTime) {
        this.mStartTime = mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public void setEndTime(int endTime) {
        this.mEndTime = endTime;
    }

    public DateTime getAlarmTime() {
        return mAlarmTime;
    }

    public void setAlarmTime(DateTime alarmTime) {
        this.mAlarmTime = alarmTime;
    }
}
