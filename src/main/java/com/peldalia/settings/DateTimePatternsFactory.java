/*
 * Maps each AppLanguage to date and time pattern strings for six display contexts: a long date, a
 * short numeric date, a date with time, a date for measurement lists, a bare time and a time-first
 * reminder stamp. The date getters switch on the language and fall back to the English pattern in
 * their default branch. The bare-time and reminder getters pick their 12- or 24-hour string
 * through use24Hour, so editing that switch changes both. The caller formats with these strings,
 * and month names and AM/PM markers come from whatever locale it applies.
 */
package com.peldalia.settings;

public class DateTimePatternsFactory {
    /**
     * Long-date patterns: MMM prints an abbreviated month name and MMMM the full name. Non-ASCII
     * letters such as the Cyrillic year abbreviations are not pattern letters, so they print as
     * written.
     */
    private static final String DATE_PATTERN_RU = "dd MMM yyyy г.";
    private static final String DATE_PATTERN_UK = "dd MMM yyyy р.";
    private static final String DATE_PATTERN_EN = "MMM dd, yyyy";
    private static final String DATE_PATTERN_ET = "dd MMM yyyy";
    private static final String DATE_PATTERN_DE = "dd. MMMM yyyy";
    private static final String DATE_PATTERN_HY = "dd MMM yyyy";
    private static final String DATE_PATTERN_FR = "d MMMM yyyy";
    /**
     * The words are quoted so the formatter prints them as text and does not read d inside them as
     * a day field.
     */
    private static final String DATE_PATTERN_ES = "d 'de' MMMM 'de' yyyy";
    /**
     * The CJK characters print literally; single M and d print without a leading zero, so month 3
     * and day 5 appear as 3 and 5.
     */
    private static final String DATE_PATTERN_ZH = "yyyy年M月d日";
    private static final String DATE_PATTERN_IT = "dd MMMM yyyy";
    private static final String DATE_PATTERN_RO = "d MMMM yyyy";
    private static final String DATE_PATTERN_PT = "yyyy/MM/dd";
    private static final String DATE_PATTERN_KA = "dd MMM yyyy";
    /**
     * The escaped character is not a pattern letter, so it is printed literally between the month
     * name and the year.
     */
    private static final String DATE_PATTERN_AR = "d MMMM\u060c yyyy";
    /**
     * The trailing dot is a literal printed after the year.
     */
    private static final String DATE_PATTERN_SR = "dd MMM yyyy.";


    /**
     * Short numeric dates: yy prints a two-digit year. RO keeps a four-digit year, and AR uses
     * unpadded day and month with a four-digit year.
     */
    private static final String SHORT_DATE_PATTERN_RU = "dd.MM.yy";
    private static final String SHORT_DATE_PATTERN_UK = "dd.MM.yy";
    private static final String SHORT_DATE_PATTERN_EN = "MM/dd/yy";
    /**
     * These aliases copy the referenced constant, so changing SHORT_DATE_PATTERN_RU also changes
     * ET, DE, HY and KA.
     */
    private static final String SHORT_DATE_PATTERN_ET = SHORT_DATE_PATTERN_RU;
    private static final String SHORT_DATE_PATTERN_DE = SHORT_DATE_PATTERN_RU;
    private static final String SHORT_DATE_PATTERN_HY = SHORT_DATE_PATTERN_RU;
    private static final String SHORT_DATE_PATTERN_FR = "dd/MM/yy";
    /**
     * ES and IT share the FR pattern.
     */
    private static final String SHORT_DATE_PATTERN_ES = SHORT_DATE_PATTERN_FR;
    private static final String SHORT_DATE_PATTERN_ZH = "yy-M-d";
    private static final String SHORT_DATE_PATTERN_IT = SHORT_DATE_PATTERN_FR;
    private static final String SHORT_DATE_PATTERN_RO = "dd.MM.yyyy";
    private static final String SHORT_DATE_PATTERN_PT = "yy/MM/dd";
    private static final String SHORT_DATE_PATTERN_KA = SHORT_DATE_PATTERN_RU;
    private static final String SHORT_DATE_PATTERN_AR = "d/M/yyyy";
    private static final String SHORT_DATE_PATTERN_SR = "dd.MM.yy.";

    /**
     * Date-with-time patterns fix their hour style in each string and do not consult use24Hour: EN
     * and AR use h with an a marker, and the rest use HH. ZH puts the marker before the hour, and
     * IT separates hour and minute with a dot.
     */
    private static final String DATE_TIME_PATTERN_RU = "dd MMM yyyy г. HH:mm";
    private static final String DATE_TIME_PATTERN_UK = "dd MMM yyyy р. HH:mm";
    private static final String DATE_TIME_PATTERN_EN = "MMM dd, yyyy h:mm a";
    private static final String DATE_TIME_PATTERN_ET = "dd MMM yyyy HH:mm";
    private static final String DATE_TIME_PATTERN_DE = "dd. MMMM yyyy HH:mm";
    private static final String DATE_TIME_PATTERN_HY = "dd MMM yyyy HH:mm";
    private static final String DATE_TIME_PATTERN_FR = "dd/MM/yy HH:mm";
    /**
     * ES shares the FR date-time pattern, so both print a two-digit year and a 24-hour time.
     */
    private static final String DATE_TIME_PATTERN_ES = DATE_TIME_PATTERN_FR;
    private static final String DATE_TIME_PATTERN_ZH = "yy-M-d ah:mm";
    private static final String DATE_TIME_PATTERN_IT = "dd/MM/yy HH.mm";
    private static final String DATE_TIME_PATTERN_RO = "dd.MM.yyyy, HH:mm";
    private static final String DATE_TIME_PATTERN_PT = "yy/MM/dd HH:mm";
    private static final String DATE_TIME_PATTERN_KA = "dd MMM yyyy HH:mm";
    private static final String DATE_TIME_PATTERN_AR = "d/M/yyyy h:mm a";
    private static final String DATE_TIME_PATTERN_SR = "dd MMM yyyy. HH:mm";

    /**
     * Measurement-list dates always carry a four-digit year; RU's pattern is shared by ET, DE, HY,
     * RO and KA. FR and IT print a month name instead of a month number.
     */
    private static final String MEASURE_LIST_DATE_PATTERN_RU = "dd.MM.yyyy";
    private static final String MEASURE_LIST_DATE_PATTERN_UK = "dd.MM.yyyy";
    private static final String MEASURE_LIST_DATE_PATTERN_EN = "MM/dd/yyyy";
    private static final String MEASURE_LIST_DATE_PATTERN_ET = MEASURE_LIST_DATE_PATTERN_RU;
    private static final String MEASURE_LIST_DATE_PATTERN_DE = MEASURE_LIST_DATE_PATTERN_RU;
    private static final String MEASURE_LIST_DATE_PATTERN_HY = MEASURE_LIST_DATE_PATTERN_RU;
    private static final String MEASURE_LIST_DATE_PATTERN_FR = "d MMM yyyy";
    private static final String MEASURE_LIST_DATE_PATTERN_ES = "dd/MM/yyyy";
    private static final String MEASURE_LIST_DATE_PATTERN_ZH = "yyyy-M-d";
    private static final String MEASURE_LIST_DATE_PATTERN_IT = "dd/MMM/yyyy";
    private static final String MEASURE_LIST_DATE_PATTERN_RO = MEASURE_LIST_DATE_PATTERN_RU;
    private static final String MEASURE_LIST_DATE_PATTERN_PT = "yyyy/MM/dd";
    private static final String MEASURE_LIST_DATE_PATTERN_KA = MEASURE_LIST_DATE_PATTERN_RU;
    private static final String MEASURE_LIST_DATE_PATTERN_AR = "dd/MM/yyyy";
    private static final String MEASURE_LIST_DATE_PATTERN_SR = "dd.MM.yyyy.";

    /**
     * With h:mm a, hour 14 and minute 5 print as 2:05 followed by the locale's PM marker; with
     * HH:mm they print as 14:05.
     */
    private static final String TIME_PATTERN_12H = "h:mm a";
    private static final String TIME_PATTERN_24H = "HH:mm";

    /**
     * Reminder stamps put the time before the date. The 12-hour variant pads the hour with hh, so
     * hour 9 prints as 09, unlike TIME_PATTERN_12H.
     */
    private static final String REMINDER_DETAILS_NOW_12_PATTERN = "hh:mm a, dd MMMM yyyy";
    private static final String REMINDER_DETAILS_NOW_24_PATTERN = "HH:mm, dd MMMM yyyy";


    /**
     * Each constant has its own case, so the default branch is reached only by a constant added
     * without one, which then gets the English pattern. A null argument throws
     * NullPointerException at the switch.
     */
    public static String getDatePattern(AppLanguage appLanguage){
        String pattern;
        switch (appLanguage) {
            case RU:
                pattern = DATE_PATTERN_RU;
                break;
            case UK:
                pattern = DATE_PATTERN_UK;
                break;
            case EN:
                pattern = DATE_PATTERN_EN;
                break;
            case ET:
                pattern = DATE_PATTERN_ET;
                break;
            case DE:
                pattern = DATE_PATTERN_DE;
                break;
            case HY:
                pattern = DATE_PATTERN_HY;
                break;
            case FR:
                pattern = DATE_PATTERN_FR;
                break;
            case ES:
                pattern = DATE_PATTERN_ES;
                break;
            case ZH:
                pattern = DATE_PATTERN_ZH;
                break;
            case IT:
                pattern = DATE_PATTERN_IT;
                break;
            case RO:
                pattern = DATE_PATTERN_RO;
                break;
            case PT:
                pattern = DATE_PATTERN_PT;
                break;
            case KA:
                pattern = DATE_PATTERN_KA;
                break;
            case AR:
                pattern = DATE_PATTERN_AR;
                break;
            case SR:
                pattern = DATE_PATTERN_SR;
                break;
            default:
                pattern = DATE_PATTERN_EN;
                break;
        }
        return pattern;
    }

    /**
     * Same dispatch and fallback as getDatePattern, returning one string with both the date and
     * the time of day.
     */
    public static String getDateWithTimePattern(AppLanguage appLanguage){
        String pattern;
        switch (appLanguage) {
            case RU:
                pattern = DATE_TIME_PATTERN_RU;
                break;
            case UK:
                pattern = DATE_TIME_PATTERN_UK;
                break;
            case EN:
                pattern = DATE_TIME_PATTERN_EN;
                break;
            case ET:
                pattern = DATE_TIME_PATTERN_ET;
                break;
            case DE:
                pattern = DATE_TIME_PATTERN_DE;
                break;
            case HY:
                pattern = DATE_TIME_PATTERN_HY;
                break;
            case FR:
                pattern = DATE_TIME_PATTERN_FR;
                break;
            case ES:
                pattern = DATE_TIME_PATTERN_ES;
                break;
            case ZH:
                pattern = DATE_TIME_PATTERN_ZH;
                break;
            case IT:
                pattern = DATE_TIME_PATTERN_IT;
                break;
            case RO:
                pattern = DATE_TIME_PATTERN_RO;
                break;
            case PT:
                pattern = DATE_TIME_PATTERN_PT;
                break;
            case KA:
                pattern = DATE_TIME_PATTERN_KA;
                break;
            case AR:
                pattern = DATE_TIME_PATTERN_AR;
                break;
            case SR:
                pattern = DATE_TIME_PATTERN_SR;
                break;
            default:
                pattern = DATE_TIME_PATTERN_EN;
                break;
        }
        return pattern;
    }

    /**
     * Same dispatch and fallback as getDatePattern, choosing the numeric short form.
     */
    public static String getShortDatePattern(AppLanguage appLanguage){
        String pattern;
        switch (appLanguage) {
            case RU:
                pattern = SHORT_DATE_PATTERN_RU;
                break;
            case UK:
                pattern = SHORT_DATE_PATTERN_UK;
                break;
            case EN:
                pattern = SHORT_DATE_PATTERN_EN;
                break;
            case ET:
                pattern = SHORT_DATE_PATTERN_ET;
                break;
            case DE:
                pattern = SHORT_DATE_PATTERN_DE;
                break;
            case HY:
                pattern = SHORT_DATE_PATTERN_HY;
                break;
            case FR:
                pattern = SHORT_DATE_PATTERN_FR;
                break;
            case ES:
                pattern = SHORT_DATE_PATTERN_ES;
                break;
            case ZH:
                pattern = SHORT_DATE_PATTERN_ZH;
                break;
            case IT:
                pattern = SHORT_DATE_PATTERN_IT;
                break;
            case RO:
                pattern = SHORT_DATE_PATTERN_RO;
                break;
            case PT:
                pattern = SHORT_DATE_PATTERN_PT;
                break;
            case KA:
                pattern = SHORT_DATE_PATTERN_KA;
                break;
            case AR:
                pattern = SHORT_DATE_PATTERN_AR;
                break;
            case SR:
                pattern = SHORT_DATE_PATTERN_SR;
                break;
            default:
                pattern = SHORT_DATE_PATTERN_EN;
                break;
        }
        return pattern;
    }

    public static String getTimePattern(AppLanguage appLanguage){
        // EN and ZH get h:mm a; every other constant gets HH:mm.
        return use24Hour(appLanguage) ? TIME_PATTERN_24H : TIME_PATTERN_12H;
    }

    /**
     * Same dispatch and fallback as getDatePattern, choosing the measurement-list form.
     */
    public static String getMeasureListDatePattern(AppLanguage appLanguage){
        String pattern;
        switch (appLanguage) {
            case RU:
                pattern = MEASURE_LIST_DATE_PATTERN_RU;
                break;
            case UK:
                pattern = MEASURE_LIST_DATE_PATTERN_UK;
                break;
            case EN:
                pattern = MEASURE_LIST_DATE_PATTERN_EN;
                break;
            case ET:
                pattern = MEASURE_LIST_DATE_PATTERN_ET;
                break;
            case DE:
                pattern = MEASURE_LIST_DATE_PATTERN_DE;
                break;
            case HY:
                pattern = MEASURE_LIST_DATE_PATTERN_HY;
                break;
            case FR:
                pattern = MEASURE_LIST_DATE_PATTERN_FR;
                break;
            case ES:
                pattern = MEASURE_LIST_DATE_PATTERN_ES;
                break;
            case ZH:
                pattern = MEASURE_LIST_DATE_PATTERN_ZH;
                break;
            case IT:
                pattern = MEASURE_LIST_DATE_PATTERN_IT;
                break;
            case RO:
                pattern = MEASURE_LIST_DATE_PATTERN_RO;
                break;
            case PT:
                pattern = MEASURE_LIST_DATE_PATTERN_PT;
                break;
            case KA:
                pattern = MEASURE_LIST_DATE_PATTERN_KA;
                break;
            case AR:
                pattern = MEASURE_LIST_DATE_PATTERN_AR;
                break;
            case SR:
                pattern = MEASURE_LIST_DATE_PATTERN_SR;
                break;
            default:
                pattern = MEASURE_LIST_DATE_PATTERN_EN;
                break;
        }
        return pattern;
    }

    /**
     * Decides the hour style for getTimePattern and getRemnderDetailsNowPattern; a null argument
     * throws NullPointerException.
     */
    public static boolean use24Hour(AppLanguage appLanguage){
        boolean result;
        switch (appLanguage) {
            // default sits with the 24-hour cases, so any constant without a case of its own gets
            // true; only EN and ZH give false.
            default:
            case RU:
            case UK:
            case ET:
            case DE:
            case HY:
            case FR:
            case ES:
            case IT:
            case RO:
            case PT:
            case KA:
            case AR:
            case SR:
                result = true;
                break;
            case EN:
            case ZH:
                result = false;
                break;
        }
        return result;
    }

    public static String getRemnderDetailsNowPattern(AppLanguage appLanguage){
        // EN gives "hh:mm a, dd MMMM yyyy" and RU gives "HH:mm, dd MMMM yyyy".
        return use24Hour(appLanguage) ? REMINDER_DETAILS_NOW_24_PATTERN : REMINDER_DETAILS_NOW_12_PATTERN;
    }
}
