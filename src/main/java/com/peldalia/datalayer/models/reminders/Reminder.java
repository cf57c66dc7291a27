/*
 * Model for a row in the Reminders table and its JSON form. It holds a daily window as start and
 * end seconds after midnight, an active flag, a message choice, the alarm and last-alarm times and
 * a type. canBeShownToday and calculateAlarmTime both work from that window: the first checks the
 * last alarm against the start, and the second picks a random alarm moment inside the window.
 * toContentValues writes the row keyed by server id. The nested enums define the three time-of-day
 * types, with codes and bit masks, and the selectable messages, with numeric codes.
 */
package com.peldalia.datalayer.models.reminders;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.R;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.RandomUtils;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class Reminder extends EditableEntity {
    public static final String TABLE_NAME = "Reminders";

    public static final String LAST_ALARM_TIME_COLUMN = "last_alarm_time";
    public static final String IS_ACTIVE_COLUMN = "is_active";
    public static final String ALARM_TIME_COLUMN = "alarm_time";
    public static final String MASK_ID_COLUMN = "mask_id";
    public static final String CUSTOM_MASK_COLUMN = "custom_mask";
    public static final String COUNT_COLUMN = "drugs_count";
    public static final String NAME_COLUMN = "name";
    public static final String START_TIME_COLUMN = "start_time";
    public static final String END_TIME_COLUMN = "end_time";
    public static final String TYPE_COLUMN = "type";

    /**
     * Zero has none of the type bits set; ReminderType masks are 1, 2 and 4.
     */
    public static final int NO_REMINDER_MASK = 0;

    @SerializedName("isActive")
    private boolean mIsActive;
    @SerializedName("alarmTime")
    private DateTime mAlarmTime;
    private DateTime mLastAlarmTime;
    @SerializedName("maskId")
    private MaskMessage mMask;
    @SerializedName("customMask")
    private String mCustomMask;
    @SerializedName("name")
    private String mName;
    private int mDrugsCount;
    /**
     * Start and end are seconds after midnight; calculateAlarmTime adds them to LocalTime.MIDNIGHT
     * and to a midnight DateTime.
     */
    @SerializedName("startsTime")
    private int mStartTime;
    @SerializedName("endTime")
    private int mEndTime;
    @SerializedName("type")
    private ReminderType mType;

    public Reminder() {
    }

    public Reminder(ReminderType type) {
        this.mType = type;
    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the superclass values and then adds the reminder columns. mMask and mType
        // must be non-null, because getCode() and name() are called on them.
        ContentValues values = super.toContentValues();
        values.put(IS_ACTIVE_COLUMN, mIsActive);
        values.put(ALARM_TIME_COLUMN, DateUtils.dateToDbString(mAlarmTime));
        values.put(CUSTOM_MASK_COLUMN, mCustomMask);
        // The message is stored by its numeric code, not its position; for example CUSTOM_MESSAGE
        // writes 0 and MESSAGE_0 writes 5.
        values.put(MASK_ID_COLUMN, mMask.getCode());
        values.put(NAME_COLUMN, mName);
        values.put(START_TIME_COLUMN, mStartTime);
        values.put(END_TIME_COLUMN, mEndTime);
        values.put(TYPE_COLUMN, mType.name());
        // Drops these inherited keys so the row carries only the reminder columns, and so that _id
        // can be put back holding the server id.
        values.remove("is_deleted");
        values.remove("_id");
        values.remove("server_id");
        values.remove("is_downloaded");
        // reminders are stored under their server id
        values.put("_id", getServerId());

        return values;
    }

    public DateTime getLastAlarmTime() {
        return mLastAlarmTime;
    }

    public void setLastAlarmTime(DateTime lastAlarmTime) {
        this.mLastAlarmTime = lastAlarmTime;
    }

    public int getDrugsCount() {
        return mDrugsCount;
    }

    public void setDrugsCount(int drugsCount) {
        this.mDrugsCount = drugsCount;
    }

    public String getCustomMask() {
        return mCustomMask;
    }

    public void setCustomMask(String customMask) {
        this.mCustomMask = customMask;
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

    public void setStartTime(int startTime) {
        this.mStartTime = startTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public void setEndTime(int endTime) {
        this.mEndTime = endTime;
    }

    public ReminderType getType() {
        return mType;
    }

    public void setType(ReminderType type) {
        this.mType = type;
    }

    public DateTime getAlarmTime() {
        return mAlarmTime;
    }

    public void setAlarmTime(DateTime alarmTime) {
        this.mAlarmTime = alarmTime;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        this.mIsActive = active;
    }

    public MaskMessage getMask() {
        return mMask;
    }

    public void setMask(MaskMessage mask) {
        this.mMask = mask;
    }

    /**
     * Returns false only when the last alarm happened today and its hour and minute, passed
     * through DateUtils.periodTimeToSeconds, is at or after mStartTime. A null last alarm, or one
     * on another day, gives true.
     */
    public boolean canBeShownToday() {
        return mLastAlarmTime == null ||
                !(DateUtils.isToday(mLastAlarmTime) &&
                        DateUtils.periodTimeToSeconds(new int[]{
                                mLastAlarmTime.hourOfDay().get(), mLastAlarmTime.minuteOfHour().get()
                        }) >= mStartTime);
    }

    /**
     * Sets mAlarmTime to a random moment in the start–end window. With forTomorrow, the window is
     * always tomorrow's. Otherwise the day and lower bound depend on the current time. Example
     * with window 36000–43200 (10:00–12:00): at 11:00 the pick lies between 39600 and 43200 today;
     * at 12:30 it lies within the window tomorrow; at 09:00 it lies within the window today. If no
     * branch matches, time stays 0 and the alarm falls on today's midnight.
     */
    public void calculateAlarmTime(boolean forTomorrow) {
        // Joda LocalTime addition wraps around the day, so an end of 86400 seconds becomes 00:00
        // and the before and after checks below then behave accordingly.
        LocalTime minStartTime = LocalTime.MIDNIGHT.plusSeconds(mStartTime);
        LocalTime minEndTime = LocalTime.MIDNIGHT.plusSeconds(mEndTime);
        LocalTime now = LocalTime.now();
        DateTime today = DateUtils.getMidnight();
        if (forTomorrow) {
            int time = RandomUtils.random(mStartTime, mEndTime);
            mAlarmTime = today.plusDays(1).plusSeconds(time);
        } else {
            int time = 0;
            // "Inside the window" includes the exact start instant but not the exact end; reaching
            // the end exactly moves the alarm to tomorrow.
            if ((now.isBefore(minEndTime) && now.isAfter(minStartTime)) || now.equals(minStartTime)) {
                time = RandomUtils.random(DateUtils.periodTimeToSeconds(now), mEndTime);
            } else if (now.isAfter(minEndTime) || now.equals(minEndTime)) {
                time = RandomUtils.random(mStartTime, mEndTime);
                today = today.plusDays(1);
            } else if (now.isBefore(minStartTime)) {
                time = RandomUtils.random(mStartTime, mEndTime);
            }
            mAlarmTime = today.plusSeconds(time);
        }
    }

    /**
     * Each type has a name resource, a code (0, 1, 2), a mask and min and max values. The masks
     * are distinct powers of two, so each type uses its own bit; for example, MORNING and EVENING
     * together make 5.
     */
    public enum ReminderType {
        MORNING(R.string.addinmedication_reminderstableviewcell_morning_title, 0, 1, 0, 39540),
        LUNCH(R.string.addinmedication_reminderstableviewcell_midday_title, 1, 2, 39600, 61140),
        EVENING(R.string.evening_reminder_type, 2, 4, 61200, 86340);

        private int mNameRes;
        private int mMask;
        private int mMin;
        private int mMax;
        private int mCode;

        /**
         * The argument order is name, code, mask, min, max, which differs from the field order
         * above, so the second value in each constant is the code and the third is the mask.
         */
        ReminderType(int nameRes, int code, int mask, int min, int max) {
            mNameRes = nameRes;
            mCode = code;
            mMask = mask;
            mMin = min;
            mMax = max;
        }

        public int getNameRes() {
            return mNameRes;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * A linear scan over the constants; a code with no match, such as 3, returns null, so
         * callers must handle null.
         */
        public static ReminderType getByCode(int code) {
            for (ReminderType type : values()) {
                if (type.getCode() == code)
                    return type;
            }
            return null;
        }

        public int getMask() {
            return mMask;
        }

        public int getMin() {
            return mMin;
        }

        public int getMax() {
            return mMax;
        }
    }

    /**
     * Declaration order does not follow the codes: the constants carry 5, 6, 1, 2, 3, 4, 0 in that
     * order, so a position and a code must never be used in place of each other.
     */
    public static enum MaskMessage {
        MESSAGE_0(R.string.reminder_message_0, 5),
        MESSAGE_5(R.string.reminder_message_5, 6),
        MESSAGE_1(R.string.reminder_message_1, 1),
        MESSAGE_2(R.string.reminder_message_2, 2),
        MESSAGE_3(R.string.reminder_message_3, 3),
        MESSAGE_4(R.string.reminder_message_4, 4),
        CUSTOM_MESSAGE(R.string.reminder_message_custom, 0);

        private int mMessageRes;
        private int mCode;

        MaskMessage(int nameRes, int code) {
            mMessageRes = nameRes;
            mCode = code;
        }

        public int getMessageRes() {
            return mMessageRes;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * An unknown code falls back to MESSAGE_1 instead of null, unlike ReminderType.getByCode.
         */
        public static MaskMessage getByCode(int code) {
            for (MaskMessage message : MaskMessage.values()) {
                if (message.getCode() == code)
                    return message;
            }
            return MESSAGE_1;
        }

        /**
         * Without a comparator, binarySearch uses Enum.compareTo, which orders by ordinal, and
         * values() is already in ordinal order. The result is therefore the declaration position,
         * for example MESSAGE_1 gives 2.
         */
        public static int getPosition(MaskMessage message) {
            return Arrays.binarySearch(values(), message);
        }
    }
}
