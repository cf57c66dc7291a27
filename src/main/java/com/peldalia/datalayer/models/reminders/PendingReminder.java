/*
 * Row model for the PendingReminders table. It carries a reminder date and type, a pending count
 * with its count and interval settings, an alarm date-time, and auto-pending and done flags.
 * Callers fill these through the setters. toContentValues then flattens them into ContentValues
 * keyed by the column-name constants declared here, so the constants and the written keys stay in
 * step.
 */
package com.peldalia.datalayer.models.reminders;

import android.content.ContentValues;

import com.peldalia.datalayer.models.BaseEntity;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class PendingReminder extends BaseEntity {

    public static final String TABLE_NAME = "PendingReminders";

    public static final String REMINDER_DATE_COLUMN = "reminder_date";
    public static final String REMINDER_TYPE_COLUMN = "reminder_type";
    public static final String PENDING_COUNT_COLUMN = "pending_count";
    public static final String PENDING_COUNT_SETTING_COLUMN = "pending_count_setting";
    public static final String PENDING_INTERVAL_SETTING_COLUMN = "pending_interval_setting";
    public static final String ALARM_DATE_TIME_COLUMN = "alarm_date_time";
    public static final String HAS_AUTO_PENDING_COLUMN = "has_auto_pending";
    public static final String IS_DONE_COLUMN = "is_done";

    private DateTime mReminderDate;
    private Reminder.ReminderType mReminderType;
    private int mPendingCount;
    private int mPendingCountSetting;
    private int mPendingIntervalSetting;
    private DateTime mAlarmDateTime;
    /**
     * Defaults to true, so a new instance writes true to has_auto_pending unless
     * setHasAutoPending(false) is called first.
     */
    private boolean mHasAutoPending = true;
    private boolean mIsDone;

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The type is stored by enum constant name (for example "MORNING"), so renaming a constant
        // changes the text written for new rows.
        values.put(REMINDER_TYPE_COLUMN, mReminderType.name());
        values.put(PENDING_COUNT_COLUMN, mPendingCount);
        // Both date-times go through DateUtils.dateToDbString, so their stored text format is
        // whatever that helper produces.
        values.put(REMINDER_DATE_COLUMN, DateUtils.dateToDbString(mReminderDate));
        values.put(ALARM_DATE_TIME_COLUMN, DateUtils.dateToDbString(mAlarmDateTime));
        values.put(PENDING_COUNT_SETTING_COLUMN, mPendingCountSetting);
        values.put(PENDING_INTERVAL_SETTING_COLUMN, mPendingIntervalSetting);
        values.put(HAS_AUTO_PENDING_COLUMN, mHasAutoPending);
        values.put(IS_DONE_COLUMN, mIsDone);

        return values;
    }

    public int getPendingCount() {
        return mPendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.mPendingCount = pendingCount;
    }

    public Reminder.ReminderType getReminderType() {
        return mReminderType;
    }

    public void setReminderType(Reminder.ReminderType reminderType) {
        this.mReminderType = reminderType;
    }

    public DateTime getReminderDate() {
        return mReminderDate;
    }

    public void setReminderDate(DateTime reminderDate) {
        this.mReminderDate = reminderDate;
    }

    public int getPendingCountSetting() {
        return mPendingCountSetting;
    }

    public void setPendingCountSetting(int pendingCountSetting) {
        this.mPendingCountSetting = pendingCountSetting;
    }

    public int getPendingIntervalSetting() {
        return mPendingIntervalSetting;
    }

    public void setPendingIntervalSetting(int pendingIntervalSetting) {
        this.mPendingIntervalSetting = pendingIntervalSetting;
    }

    public boolean hasAutoPending() {
        return mHasAutoPending;
    }

    public void setHasAutoPending(boolean hasAutoPending) {
        this.mHasAutoPending = hasAutoPending;
    }

    public void setAlarmDateTime(DateTime dateTime) {
        mAlarmDateTime = dateTime;
    }

    public DateTime getAlarmDateTime() {
        return mAlarmDateTime;
    }

    public boolean isDone() {
        return mIsDone;
    }

    public void setDone(boolean done) {
        mIsDone = done;
    }
}
