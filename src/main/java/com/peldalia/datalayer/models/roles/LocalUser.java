/*
 * LocalUser holds the locally stored user's account, test results, reminder and notification
 * settings as plain fields with getters and setters, and flattens them into one Android
 * ContentValues row through toContentValues. The column-name constants are the keys of that row:
 * enums are written by name(), and dates are written through DateUtils.dateToDbString. The nested
 * enums TropismTest and AbacavirTest pair an integer code with a caption string resource and can
 * be looked up by that code. PendingReminderInterval pairs a unit with a length in seconds and is
 * looked up by the seconds value. Tropism test, abacavir test, reminder interval and reminder time
 * must be set before toContentValues is called, because it calls name() on them without a null
 * check.
 */
package com.peldalia.datalayer.models.roles;

import android.content.ContentValues;

import com.peldalia.R;
import com.peldalia.utils.DateUtils;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class LocalUser {
    /**
     * Every column constant below is used as a key in toContentValues, so renaming one changes the
     * key that method writes; TABLE_NAME itself is not part of the row.
     */
    public static final String TABLE_NAME = "LocalUser";
    public static final String SERVER_ID_COLUMN = "server_id";
    public static final String GENDER_COLUMN = "gender";
    public static final String LOGIN_COLUMN = "login";
    public static final String PIN_CODE_COLUMN = "pin_code";
    public static final String VERSION_COLUMN = "version";
    public static final String IS_CHANGED_COLUMN = "is_changed";

    /**
     * Format string used by delimiterLogin: three %s slots joined by hyphens.
     */
    public static final String LOGIN_PATTERN = "%s-%s-%s";
    public static final String TROPISM_TEST_COLUMN = "tropism_test";
    public static final String ABACAVIR_TEST_COLUMN = "abacavir_test";
    public static final String COUNTRY_COLUMN = "country";
    public static final String REMINDER_TIME_COLUMN = "reminder_time";
    public static final String REMINDER_INTERVAL_COLUMN = "reminder_interval";
    public static final String REMINDERS_COUNT_COLUMN = "reminders_count";
    public static final String ARTICLES_WAS_INITIALIZED_COLUMN = "articles_was_initialized";
    public static final String NEWS_WAS_INITIALIZED_COLUMN = "news_was_initialized";
    public static final String BLOG_WAS_INITIALIZED_COLUMN = "blog_was_initialized";
    public static final String PROTECTION_MODE_COLUMN = "protection_mode";
    public static final String TEST_INVITATION_AUTO_NOTIFICATION_ENABLE_COLUMN = "test_invitation_auto_notification_enable";
    public static final String IPPP_TEST_AUTO_NOTIFICATION_ENABLE_COLUMN = "ippp_test_auto_notification_enable";
    public static final String HIV_TEST_AUTO_NOTIFICATION_ENABLE_COLUMN = "hiv_test_auto_notification_enable";

    public static final String LAST_LOGIN_DATE_COLUMN = "last_login_date";
    public static final String LAST_ACTIVITY_DATE_COLUMN = "last_activity_date";
    public static final String IS_LAST_ACTIVITY_SYNCHRONIZED_COLUMN = "is_last_activity_synchronized";
    public static final String LAST_RATE_ATTEMPT_COLUMN = "last_rate_attempt";
    public static final String RATE_STATUS_COLUMN = "rate_status";

    private String mServerId;
    private String mLogin;
    private String mPinCode;
    private int mVersion;
    private boolean mIsChanged;
    private DateTime mLastLoginDate;
    /**
     * The three auto-notification flags start as true, so a fresh instance has them enabled until
     * a setter clears them.
     */
    private boolean mTestInvitationAutoNotificationEnable = true;
    private boolean mIpppTestAutoNotificationEnable = true;
    private boolean mHivTestAutoNotificationEnable = true;
    /**
     * These two fields are kept in memory only for the getters; toContentValues writes the current
     * time and false to their columns instead of their values.
     */
    private DateTime mLastActivity;
    private boolean mIsLastActivitySynchronized;
    private TropismTest mTropismTest;
    private AbacavirTest mAbacavirTest;
    private String mCountry;
    private boolean mArticlesWasInitialized;
    private boolean mNewsWasInitialized;
    private boolean mBlogWasInitialized;
    /**
     * Defaults to NO_PROTECTION; a null set through the setter is written to the row as null.
     */
    private ProtectionMode mProtectionMode = ProtectionMode.NO_PROTECTION;

    /**
     * Both reminder fields share the PendingReminderInterval type and stay null until set, and
     * toContentValues dereferences both.
     */
    private PendingReminderInterval mReminderInterval;
    private PendingReminderInterval mReminderTime;
    private int mReminderCount;
    private Patient.Gender mGender;
    private DateTime mLastRateAttempt;
    /**
     * When left null, toContentValues writes Patient.RateStatus.UNDEFINED's name in its place.
     */
    private Patient.RateStatus mRateStatus;

    public String getLogin() {
        return mLogin;
    }

    public void setLogin(String value) {
        mLogin = value;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String value) {
        mServerId = value;
    }

    public String getPinCode() {
        return mPinCode;
    }

    public void setPinCode(String value) {
        mPinCode = value;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int value) {
        mVersion = value;
    }

    public boolean isChanged() {
        return mIsChanged;
    }

    public void setChanged(boolean value) {
        mIsChanged = value;
    }

    /**
     * Each constant carries a persisted integer code and a caption resource id. Codes 0 to 3
     * follow declaration order, so for every constant indexOf returns the same number as getCode.
     */
    public enum TropismTest {
        NOT_CONDUCTED(0, R.string.test_undefined_caption),
        R5_CCR5(1, R.string.tropism_test_r5_caption),
        X4_CRCX4(2, R.string.tropism_test_x4_caption),
        DIAL(3, R.string.tropism_test_dual_caption);

        private final int mCode;
        private final int mCaptionRes;

        TropismTest(int code, int captionRes) {
            mCode = code;
            mCaptionRes = captionRes;
        }

        public int getCode() {
            return mCode;
        }

        public int getCaptionRes() {
            return mCaptionRes;
        }

        /**
         * Linear scan over values(); a code no constant has, such as 4 or -1, yields null, so
         * callers must handle that case.
         */
        public static TropismTest getByCode(int code) {
            for (TropismTest item : TropismTest.values()) {
                if (item.getCode() == code) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Counts positions in declaration order, giving the same result as ordinal() for a
         * non-null argument. For example, X4_CRCX4 gives 2. Only null gives -1, since every
         * constant is found.
         */
        public static int indexOf(TropismTest testValue) {
            TropismTest[] tests = TropismTest.values();
            int index = 0;
            for(TropismTest test : tests) {
                if (testValue == test) {
                    return index;
                }
                index++;
            }
            return -1;
        }
    }

    /**
     * Same scheme as TropismTest, with codes 0 to 2 also matching declaration order.
     */
    public enum AbacavirTest {
        NOT_CONDUCTED(0, R.string.test_undefined_caption),
        POSITIVE(1, R.string.test_positive_caption),
        NEGATIVE(2, R.string.test_negative_caption);

        private final int mCode;
        private final int mCaptionRes;

        AbacavirTest(int code, int captionRes) {
            mCode = code;
            mCaptionRes = captionRes;
        }

        public int getCode() {
            return mCode;
        }

        public int getCaptionRes() {
            return mCaptionRes;
        }

        /**
         * Returns null for an unknown code, for example 3.
         */
        public static AbacavirTest getByCode(int code) {
            for (AbacavirTest item : AbacavirTest.values()) {
                if (item.getCode() == code) {
                    return item;
                }
            }
            return null;
        }

        /**
         * For example, NEGATIVE gives 2 and null gives -1.
         */
        public static int indexOf(AbacavirTest testValue) {
            AbacavirTest[] tests = AbacavirTest.values();
            int index = 0;
            for(AbacavirTest test : tests) {
                if (testValue == test) {
                    return index;
                }
                index++;
            }
            return -1;
        }
    }

    public TropismTest getTropismTest() {
        return mTropismTest;
    }

    public void setTropismTest(TropismTest test) {
        mTropismTest = test;
    }

    public AbacavirTest getAbacavirTest() {
        return mAbacavirTest;
    }

    public void setAbacavirTest(AbacavirTest test) {
        mAbacavirTest = test;
    }
    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    /**
     * Static and independent of mLogin: it splits the first seven characters into groups of 3, 2
     * and 2. For example, "1234567" becomes "123-45-67". Characters past the seventh are dropped,
     * so "123456789" also becomes "123-45-67". A login shorter than seven characters throws
     * StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    public static String delimiterLogin(String login)
    {
        return String.format(LOGIN_PATTERN,
                login.substring(0,3),
                login.substring(3,5),
                login.substring(5,7));
    }

    public boolean isArticlesWasInitialized() {
        return mArticlesWasInitialized;
    }

    public void setArticlesWasInitialized(boolean mArticlesWasInitialized) {
        this.mArticlesWasInitialized = mArticlesWasInitialized;
    }

    public boolean isNewsWasInitialized() {
        return mNewsWasInitialized;
    }

    public void setNewsWasInitialized(boolean mNewsWasInitialized) {
        this.mNewsWasInitialized = mNewsWasInitialized;
    }

    public boolean isBlogWasInitialized() {
        return mBlogWasInitialized;
    }

    public void setBlogWasInitialized(boolean mBlogWasInitialized) {
        this.mBlogWasInitialized = mBlogWasInitialized;
    }

    public ProtectionMode getProtectionMode() {
        return mProtectionMode;
    }

    public void setProtectionMode(ProtectionMode mProtectionMode) {
        this.mProtectionMode = mProtectionMode;
    }

    public int getReminderCount() {
        return mReminderCount;
    }

    public void setReminderCount(int mReminderCount) {
        this.mReminderCount = mReminderCount;
    }

    public PendingReminderInterval getReminderInterval() {
        return mReminderInterval;
    }

    public void setReminderInterval(PendingReminderInterval reminderInterval) {
        this.mReminderInterval = reminderInterval;
    }

    public PendingReminderInterval getReminderTime() {
        return mReminderTime;
    }

    public void setReminderTime(PendingReminderInterval reminderTime) {
        this.mReminderTime = reminderTime;
    }

    public Patient.Gender getGender() {
        return mGender;
    }

    public void setGender(Patient.Gender gender) {
        this.mGender = gender;
    }

    public boolean isTestInvitationAutoNotificationEnable() {
        return mTestInvitationAutoNotificationEnable;
    }

    public void setTestInvitationAutoNotificationEnable(boolean testInvitationAutoNotificationEnable) {
        mTestInvitationAutoNotificationEnable = testInvitationAutoNotificationEnable;
    }

    public boolean isIpppTestAutoNotificationEnable() {
        return mIpppTestAutoNotificationEnable;
    }

    public void setIpppTestAutoNotificationEnable(boolean ipppTestAutoNotificationEnable) {
        mIpppTestAutoNotificationEnable = ipppTestAutoNotificationEnable;
    }

    public boolean isHivTestAutoNotificationEnable() {
        return mHivTestAutoNotificationEnable;
    }

    public void setHivTestAutoNotificationEnable(boolean hivTestAutoNotificationEnable) {
        mHivTestAutoNotificationEnable = hivTestAutoNotificationEnable;
    }

    public DateTime getLastLoginDate() {
        return mLastLoginDate;
    }

    public void setLastLoginDate(DateTime lastLoginDate) {
        mLastLoginDate = lastLoginDate;
    }

    public DateTime getLastActivity() {
        return mLastActivity;
    }

    public void setLastActivity(DateTime lastActivity) {
        mLastActivity = lastActivity;
    }

    public boolean isLastActivitySynchronized() {
        return mIsLastActivitySynchronized;
    }

    public void setLastActivitySynchronized(boolean lastActivitySynchronized) {
        mIsLastActivitySynchronized = lastActivitySynchronized;
    }

    public DateTime getLastRateAttempt() {
        return mLastRateAttempt;
    }

    public void setLastRateAttempt(DateTime lastRateAttempt) {
        this.mLastRateAttempt = lastRateAttempt;
    }

    public Patient.RateStatus getRateStatus() {
        return mRateStatus;
    }

    public void setRateStatus(Patient.RateStatus rateStatus) {
        this.mRateStatus = rateStatus;
    }

    /**
     * Builds one row keyed by the column constants. Because enums are stored by name(), renaming
     * an enum constant changes the stored text. Gender, protection mode, last login, rate status
     * and rate attempt are null-checked; the tropism test, abacavir test and both reminder fields
     * are not, so a NullPointerException follows if any of them is null.
     */
    public ContentValues toContentValues()
    {
        ContentValues result = new ContentValues();
        result.put(LOGIN_COLUMN, mLogin);
        result.put(SERVER_ID_COLUMN, mServerId);
        result.put(GENDER_COLUMN, mGender != null ? mGender.name() : null);
        result.put(PIN_CODE_COLUMN, mPinCode);
        result.put(VERSION_COLUMN, mVersion);
        // Booleans go in as Boolean values, and the int fields above go in as Integer values.
        result.put(IS_CHANGED_COLUMN, mIsChanged);
        result.put(TROPISM_TEST_COLUMN, mTropismTest.name());
        result.put(ABACAVIR_TEST_COLUMN, mAbacavirTest.name());
        result.put(COUNTRY_COLUMN, mCountry);
        result.put(PROTECTION_MODE_COLUMN, mProtectionMode != null ? mProtectionMode.name() : null);
        result.put(ARTICLES_WAS_INITIALIZED_COLUMN, mArticlesWasInitialized);
        result.put(NEWS_WAS_INITIALIZED_COLUMN, mNewsWasInitialized);
        result.put(BLOG_WAS_INITIALIZED_COLUMN, mBlogWasInitialized);

        // The reminder count is written as a plain int, while the interval and time below are
        // written as enum names rather than seconds.
        result.put(REMINDERS_COUNT_COLUMN, mReminderCount);
        result.put(REMINDER_INTERVAL_COLUMN, mReminderInterval.name());
        result.put(REMINDER_TIME_COLUMN, mReminderTime.name());
        result.put(TEST_INVITATION_AUTO_NOTIFICATION_ENABLE_COLUMN, mTestInvitationAutoNotificationEnable);
        result.put(IPPP_TEST_AUTO_NOTIFICATION_ENABLE_COLUMN, mIpppTestAutoNotificationEnable);
        result.put(HIV_TEST_AUTO_NOTIFICATION_ENABLE_COLUMN, mHivTestAutoNotificationEnable);
        // A null date is stored as null, not as a formatted string.
        result.put(LAST_LOGIN_DATE_COLUMN, mLastLoginDate != null ? DateUtils.dateToDbString(mLastLoginDate) : null);
        // Stamps the row with the moment of this call rather than mLastActivity, so every
        // conversion refreshes the activity date. The next line always marks it unsynchronized.
        result.put(LAST_ACTIVITY_DATE_COLUMN, DateUtils.dateToDbString(DateTime.now()));
        result.put(IS_LAST_ACTIVITY_SYNCHRONIZED_COLUMN, false);
        // Falls back to UNDEFINED, so this method never writes null to the rate status column.
        result.put(RATE_STATUS_COLUMN, mRateStatus != null ? mRateStatus.name() : Patient.RateStatus.UNDEFINED.name());
        result.put(LAST_RATE_ATTEMPT_COLUMN, mLastRateAttempt != null ? DateUtils.dateToDbString(mLastRateAttempt) : null);
        return result;
    }

    /**
     * Stored by name() in the protection mode column; the field defaults to NO_PROTECTION.
     */
    public enum ProtectionMode {NO_PROTECTION, PIN_CODE, TOUCH_ID }

    /**
     * Each constant pairs a unit with the interval length in seconds. For example, 900 seconds is
     * 15 minutes and 7200 seconds is 2 hours.
     */
    public enum PendingReminderInterval {
        INTERVAL_15_MIN(TimeUnit.MINUTES, 900),
        INTERVAL_30_MIN(TimeUnit.MINUTES, 1800),
        INTERVAL_1_HOUR(TimeUnit.HOURS, 3600),
        INTERVAL_2_HOUR(TimeUnit.HOURS, 7200);

        private final TimeUnit mUnit;
        private final int mSecondsValue;

        PendingReminderInterval(TimeUnit unit, int secondsValue) {
            mUnit  = unit;
            mSecondsValue = secondsValue;
        }

        public TimeUnit getUnit() {
            return mUnit;
        }

        public int getSecondsValue() {
            return mSecondsValue;
        }

        public int getUnitValue() {
            // Converts the seconds into the constant's own unit: INTERVAL_30_MIN gives 1800 / 60 =
            // 30 minutes, and INTERVAL_2_HOUR gives 7200 / 3600 = 2 hours. TimeUnit.convert
            // truncates, but every declared length divides evenly, and the results fit in an int.
            return (int) mUnit.convert(mSecondsValue, TimeUnit.SECONDS);
        }

        /**
         * Matches exact seconds only: 900 gives INTERVAL_15_MIN, while 600, or a unit count such
         * as 15, gives null.
         */
        public static PendingReminderInterval getByValue(int secondsValue) {
            for (PendingReminderInterval interval : PendingReminderInterval.values()) {
                if (interval.getSecondsValue() == secondsValue) {
                    return interval;
                }
            }
            return null;
        }
    }
}
