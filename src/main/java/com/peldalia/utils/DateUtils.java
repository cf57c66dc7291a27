/*
 * Formats and parses Joda DateTime values and converts times of day to and from seconds. Most
 * public formatters read the current app language through PreferencesManager and ask
 * DateTimePatternsFactory for that language's date, time, short-date or date-with-time pattern.
 * They pass that pattern to the private toString, which returns null for a null date. The database
 * helpers use a fixed numeric pattern, so stored text is the same in every app language.
 */
package com.peldalia.utils;

import android.content.Context;

import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.DateTimePatternsFactory;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    /**
     * Indices into the [hours, minutes] array that secondsToPeriodTime returns and
     * periodTimeToSeconds(int[]) reads.
     */
    public static final int HOURS = 0;
    public static final int MINUTES = 1;
    public static final int SECONDS_IN_MINUTE = 60;
    /**
     * 60 * 60 = 3600.
     */
    public static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * SECONDS_IN_MINUTE;
    public static final int HOURS_IN_DAY = 24;
    public static final int MILLISECONDS_IN_SECOND = 1000;

    /**
     * Joins a from time and a to time with a hyphen, e.g. "9:00" and "18:00" give "9:00-18:00".
     */
    private static final String TIME_PATTERN = "%s-%s";
    private static final String THERAPY_DOSAGE_END_DATE_PATTERN = "dd.MM.yyyy";
    private static final String DB_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static DateTime fromString(String dateText, String pattern) {
        // parseDateTime throws IllegalArgumentException when the text does not match the pattern.
        // Text with no zone information is read in the default time zone.
        return DateTimeFormat.forPattern(pattern).parseDateTime(dateText);
    }

    private static String toString(DateTime date, String pattern) {
        // Offset 0 means no zone override.
        return toString(date, pattern, 0);
    }

    private static String toString(DateTime date, String pattern, int timeZoneOffsetSeconds) {
        String result = null;
        if (date != null) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
            // A zero offset is treated as no override, so the date prints in its own zone rather
            // than UTC. A non-zero offset prints in a fixed zone, e.g. 7200 s becomes 7 200 000
            // ms, a +02:00 zone.
            if (timeZoneOffsetSeconds != 0) {
                int millisOffset = timeZoneOffsetSeconds * MILLISECONDS_IN_SECOND;
                DateTimeZone offset = DateTimeZone.forOffsetMillis(millisOffset);
                formatter = formatter.withZone(offset);
            }
            result = formatter.print(date);
        }
        return result;
    }

    public static String dateToDbString(DateTime date) {
        // Prints year-month-day and 24-hour time in the date's own zone, the form dateFromDbString
        // reads back.
        return toString(date, DB_DATE_TIME_PATTERN);
    }

    public static DateTime dateFromDbString(String dateText) {
        DateTime date = null;
        // Null text gives null; any other text must match the DB pattern exactly or parsing
        // throws.
        if (dateText != null) {
            date =  fromString(dateText, DB_DATE_TIME_PATTERN);
        }
        return date;
    }

    public static String toNewsDateString(Context context, DateTime date) {
        // The date pattern and the time pattern are joined with a comma and a space.
        String pattern = String.format("%s, %s", getDatePattern(context),
                                getTimePattern(context));
        return toString(date, pattern);
    }

    private static String getDatePattern(Context context) {
        // The language is read on every call, so a language change affects the very next formatted
        // value.
        AppLanguage language = PreferencesManager.getAppLanguage(context);
        return DateTimePatternsFactory.getDatePattern(language);
    }

    private static String getDateWithTimePattern(Context context) {
        AppLanguage language = PreferencesManager.getAppLanguage(context);
        return DateTimePatternsFactory.getDateWithTimePattern(language);
    }

    private static String getShortDatePattern(Context context) {
        AppLanguage language = PreferencesManager.getAppLanguage(context);
        return DateTimePatternsFactory.getShortDatePattern(language);
    }

    public static String getTimePattern(Context context) {
        AppLanguage language = PreferencesManager.getAppLanguage(context);
        return DateTimePatternsFactory.getTimePattern(language);
    }

    public static String toTestItemDateString(Context context, DateTime date) {
        return toString(date, getDatePattern(context));
    }

    public static String toTestDetailsDateString(Context context, DateTime date) {
        return toString(date, getDatePattern(context));
    }

    public static String toChartParameterDateString(Context context, DateTime date) {
        return toString(date, getDateWithTimePattern(context));
    }

    public static String toDrugPeriodDate(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static String toTestAddEditDateString(Context context, DateTime date) {
        return toString(date, getDatePattern(context));
    }

    public static String toChartDateString(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static String toMeasureChartDateString(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static String toDashboardDateString(Context context, DateTime date) {
        return toString(date, getDatePattern(context));
    }

    public static String toReceiptDateString(Context context, DateTime date) {
        return toString(date, getDatePattern(context));
    }

    public static String toInvitationDateString(Context context, DateTime date) {
        return toString(date, getDatePattern(context));
    }

    public static String toInvitationTimeString(Context context, DateTime date) {
        return toString(date, getTimePattern(context));
    }

    public static String toInvitationItemDateTimeString(Context context, DateTime date) {
        // Uses the same combined date-and-time pattern as toNewsDateString.
        String pattern = String.format("%s, %s", getDatePattern(context),
                getTimePattern(context));
        return toString(date, pattern);
    }

    public static String toReminderLogDateTimeString(Context context, DateTime date,
                                                        int timeZoneOffsetSeconds) {
        // The two patterns are joined by a single space, and the result prints at the given
        // offset; 0 keeps the date's own zone.
        String pattern = String.format("%s %s", getDatePattern(context),
                                        getTimePattern(context));
        return toString(date, pattern, timeZoneOffsetSeconds);
    }

    public static DateTime getMidnight() {
        // Start of today in the default zone; withTimeAtStartOfDay returns the earliest valid time
        // on days when a DST change skips midnight.
        return new DateTime().withTimeAtStartOfDay();
    }

    public static int periodTimeToSeconds(LocalTime time) {
        // Seconds since midnight, e.g. 01:02:03 gives 3600 + 120 + 3 = 3723.
        return time.getHourOfDay() * SECONDS_IN_MINUTE * SECONDS_IN_MINUTE
                + time.getMinuteOfHour() * SECONDS_IN_MINUTE
                + time.getSecondOfMinute();
    }

    public static String toDosageEndDate(DateTime date) {
        // Fixed day.month.year pattern, the same in every app language.
        return toString(date, THERAPY_DOSAGE_END_DATE_PATTERN);
    }

    public static String toMeasureListDate(Context context, DateTime date) {
        AppLanguage language = PreferencesManager.getAppLanguage(context);
        // This list view has a pattern of its own instead of one of the shared date patterns.
        String pattern = DateTimePatternsFactory.getMeasureListDatePattern(language);
        return toString(date, pattern);
    }

    public static String toMeasureDate(Context context, DateTime date) {
        return toString(date, getDatePattern(context));
    }

    public static String toShortMeasureDate(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static String toMeasureTime(Context context, DateTime date) {
        return toString(date, getTimePattern(context));
    }

    public static String toInterruptionsDateString(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static String toDiscriminationDateString(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static String toIpppTestItemDateString(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static String toTestShortItemDateString(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static String timeToString(Context context, int seconds) {
        // seconds is read as a time of day: 3723 s becomes 3 723 000 ms, which is 01:02:03,
        // printed with the language's time pattern.
        int millis = seconds * MILLISECONDS_IN_SECOND;
        LocalTime time = LocalTime.fromMillisOfDay(millis);
        return time.toString(getTimePattern(context));
    }

    public static int[] secondsToPeriodTime(int seconds) {
        // Integer division keeps whole hours and minutes and drops leftover seconds, e.g. 3725
        // gives hours 1, minSec 125 and minutes 2, so the result is [1, 2].
        int hours = seconds / SECONDS_IN_HOUR;
        int minSec = seconds - (hours * SECONDS_IN_HOUR);
        int minutes = minSec / SECONDS_IN_MINUTE;
        return new int[]{hours, minutes};
    }

    public static int periodTimeToSeconds(int[] dosagePeriodTime) {
        // Rebuilds seconds from [hours, minutes]: [1, 2] gives 3600 + 120 = 3720. The array needs
        // at least two entries.
        return (dosagePeriodTime[HOURS] * SECONDS_IN_MINUTE * SECONDS_IN_MINUTE)
                + (dosagePeriodTime[MINUTES] * SECONDS_IN_MINUTE);
    }

    public static boolean isToday(DateTime date) {
        // Compares calendar days: the date's day is taken in its own zone, and today's in the
        // default zone. date must be non-null.
        LocalDate dueDate = date.toLocalDate();
        LocalDate today = DateTime.now().toLocalDate();
        return dueDate.isEqual(today);
    }

    public static String toReceiptDetailsDate(Context context, DateTime date) {
        return toString(date, getDatePattern(context));
    }

    public static String getReminderTime(Context context, int timeFrom, int timeTo) {
        // Both bounds are seconds since midnight.
        String fromTime = timeToString(context, timeFrom);
        String toTime = timeToString(context, timeTo);
        return String.format(TIME_PATTERN, fromTime, toTime);
    }

    public static String getReminderDetailsNowTime(AppLanguage language) {
        DateTime now = DateTime.now();
        // Takes the language directly rather than from a Context, and formats the current moment.
        String pattern = DateTimePatternsFactory.getRemnderDetailsNowPattern(language);
        return toString(now, pattern);
    }

    public static String toShortTime(Context context, DateTime date) {
        return toString(date, getTimePattern(context));
    }

    public static String toShortDate(Context context, DateTime date) {
        return toString(date, getShortDatePattern(context));
    }

    public static long getTimeZoneOffset() {
        // Offset of the default zone at the current instant, so daylight saving is included, e.g.
        // 10 800 000 ms becomes 10 800 s.
        TimeZone timeZone = TimeZone.getDefault();
        Date date = new Date();
        return TimeUnit.SECONDS.convert(timeZone.getOffset(date.getTime()), TimeUnit.MILLISECONDS);
    }

}
