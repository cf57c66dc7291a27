/*
 * Stores and reads the app's local account in the LocalUser table through the DatabaseManager
 * passed to the constructor. getCursorByLogin supplies the column set that readLocalUser maps into
 * a LocalUser; getByLogin, getRxByLogin and isExists all build on that cursor, and insert relies
 * on isExists. Nearly every update passes a null where clause and so changes every row, and the
 * login-free getters read only the first row returned, so the code behaves as if the table held
 * one account. The Rx methods wrap the same kind of query in a callable that runs only when
 * subscribed.
 */
package com.peldalia.datalayer.database.daos.roles;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseEntityDao;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.ui.utils.Country;
import com.peldalia.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTime;

public class LocalUserDao extends BaseEntityDao {

    /**
     * Indexes into the three-element array from getAutoNotificationSettings, fixing which slot
     * holds which notification flag.
     */
    public static final int TEST_INVITATION_AUTO_NOTIFICATION_ENABLE_POSITION = 0;
    public static final int IPPP_TEST_AUTO_NOTIFICATION_ENABLE_POSITION = 1;
    public static final int HIV_TEST_AUTO_NOTIFICATION_ENABLE_POSITION = 2;

    public LocalUserDao(DatabaseManager manager) {
        // Passes the table name to the base class, which getTableName returns for the queries and
        // updates below; the raw SQL strings name the same table directly.
        super(manager, "LocalUser");
    }

    /**
     * Stamps the matching row with the current time, in the format DateUtils.dateToDbString
     * produces, and sets is_last_activity_synchronized to false.
     * clearLastActivitySynchronizedStatus later sets that flag back to true, so the two are meant
     * to be called as a pair around the step that sends the activity.
     */
    public void updateLastActivity(String login) {
        SQLiteDatabase db = getManager().getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("last_activity_date", DateUtils.dateToDbString(DateTime.now()));
        values.put("is_last_activity_synchronized", false);

        db.update(getTableName(), values, "login=?", new String[]{login});
    }

    /**
     * Sets is_last_activity_synchronized to true for the given login and leaves last_activity_date
     * as it is.
     */
    public void clearLastActivitySynchronizedStatus(String login) {
        SQLiteDatabase db = getManager().getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_last_activity_synchronized", true);

        db.update(getTableName(), values, "login=?", new String[]{login});
    }

    /**
     * Emits the user for the login when subscribed. Unlike getByLogin, which returns null, a
     * missing login makes the Single fail with a RuntimeException.
     */
    public Single<LocalUser> getRxByLogin(final String login) {
        return Single.fromCallable(new Callable<LocalUser>() {
            @Override
            public LocalUser call() throws Exception {
                LocalUser user = null;
                Cursor cursor = null;
                // The cursor is closed in finally so it is released even if readLocalUser throws
                // on a bad column value.
                try {
                    cursor = getCursorByLogin(login);
                    if (cursor.moveToFirst()) {
                        user = readLocalUser(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (user == null) {
                    throw new RuntimeException("User is null");
                }
                return user;
            }
        });
    }

    /**
     * Emits the first row's country code, or an empty string when the table has no rows or the
     * column is null, so subscribers never receive null.
     */
    public Single<String> getRxPatientCountry() {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String countryCode = null;
                Cursor cursor = null;
                try {
                    cursor = getCountryCursor();
                    if (cursor.moveToFirst()) {
                        countryCode = getStringColumn(cursor, "country");
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return countryCode == null ? "" : countryCode;
            }
        });
    }

    /**
     * Returns an open cursor that the caller must close. The projection has to include every
     * column readLocalUser reads, so adding a field means adding it here as well.
     */
    public Cursor getCursorByLogin(String login) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        String[] projection = new String[]{
                "login",
                "server_id",
                "gender",
                "pin_code",
                "abacavir_test",
                "tropism_test",
                "country",
                "is_changed",
                "protection_mode",
                "reminders_count",
                "reminder_interval",
                "reminder_time",
                "test_invitation_auto_notification_enable",
                "ippp_test_auto_notification_enable",
                "hiv_test_auto_notification_enable",
                "last_login_date",
                "last_activity_date",
                "is_last_activity_synchronized",
                "rate_status",
                "last_rate_attempt"
        };
        return db.query(getTableName(), projection, "login=?", new String[]{login},
                null, null, null);
    }

    /**
     * Returns null when no row matches. Only the first matching row is read if there are several.
     */
    public LocalUser getByLogin(String login) {
        LocalUser user = null;
        Cursor cursor = null;
        try {
            cursor = getCursorByLogin(login);
            if (cursor.moveToFirst()) {
                user = readLocalUser(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Maps the current cursor row into a LocalUser. Gender is skipped when null and
     * protection_mode falls back to NO_PROTECTION, but abacavir_test, tropism_test,
     * reminder_interval, reminder_time and rate_status go straight into valueOf. Those columns
     * must therefore hold an exact enum constant name, or valueOf throws and the read fails.
     */
    private LocalUser readLocalUser(Cursor cursor) {
        LocalUser user = new LocalUser();
        user.setLogin(getStringColumn(cursor, "login"));
        user.setServerId(getStringColumn(cursor, "server_id"));
        String gender = getStringColumn(cursor, "gender");
        if (gender != null) {
            user.setGender(Patient.Gender.valueOf(gender));
        }
        user.setPinCode(getStringColumn(cursor, "pin_code"));
        user.setCountry(getStringColumn(cursor, "country"));
        user.setAbacavirTest(LocalUser.AbacavirTest.valueOf(getStringColumn(cursor, "abacavir_test")));
        user.setTropismTest(LocalUser.TropismTest.valueOf(getStringColumn(cursor, "tropism_test")));
        user.setChanged(getBooleanColumn(cursor, "is_changed"));
        user.setPinCode(getStringColumn(cursor, "pin_code"));
        final String protectionModeColValue = getStringColumn(cursor, "protection_mode");
        user.setProtectionMode(protectionModeColValue != null ?
                LocalUser.ProtectionMode.valueOf(protectionModeColValue) :
                LocalUser.ProtectionMode.NO_PROTECTION);
        user.setReminderCount(getIntColumn(cursor, "reminders_count"));
        user.setReminderInterval(LocalUser.PendingReminderInterval.valueOf(getStringColumn(cursor,
                "reminder_interval")));
        user.setReminderTime(LocalUser.PendingReminderInterval.valueOf(getStringColumn(cursor,
                "reminder_time")));
        user.setTestInvitationAutoNotificationEnable(getBooleanColumn(cursor,
                "test_invitation_auto_notification_enable"));
        user.setIpppTestAutoNotificationEnable(getBooleanColumn(cursor,
                "ippp_test_auto_notification_enable"));
        user.setHivTestAutoNotificationEnable(getBooleanColumn(cursor,
                "hiv_test_auto_notification_enable"));
        user.setLastLoginDate(getDateColumn(cursor, "last_login_date"));
        user.setLastActivity(getDateColumn(cursor, "last_activity_date"));
        user.setLastActivitySynchronized(getBooleanColumn(cursor, "is_last_activity_synchronized"));
        user.setRateStatus(Patient.RateStatus.valueOf(getStringColumn(cursor,
                "rate_status")));
        user.setLastRateAttempt(getDateColumn(cursor, "last_rate_attempt"));

        return user;
    }

    /**
     * Opens a cursor over the country column of every row, with no filter. Callers read only the
     * first row and must close the cursor.
     */
    public Cursor getCountryCursor() {
        SQLiteDatabase db = getManager().getWritableDatabase();
        return  db.rawQuery("SELECT country FROM LocalUser", null);
    }

    /**
     * Returns null when the table has no rows. Otherwise it returns whatever Country.getByCode
     * gives for the stored code.
     */
    public Country getCountry() {
        Country country = null;
        Cursor cursor = null;
        try {
            cursor = getCountryCursor();
            if (cursor.moveToFirst()) {
                final String countryCode = getStringColumn(cursor, "country");
                country = Country.getByCode(countryCode);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return country;
    }

    /**
     * Runs the full-column login query just to count the matches, so it is true whenever at least
     * one row has this login.
     */
    private boolean isExists(String login) {
        Cursor cursor = getCursorByLogin(login);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * A user whose login already exists is skipped silently, so existing values are not
     * overwritten. Call the update methods to change a stored user.
     */
    public void insert(LocalUser user) {
        if (isExists(user.getLogin())) {
            return;
        }

        SQLiteDatabase db = getManager().getWritableDatabase();

        final ContentValues contentValues = user.toContentValues();
        // CONFLICT_ROLLBACK makes a constraint violation roll back the current transaction instead
        // of keeping a partial insert.
        db.insertWithOnConflict(getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_ROLLBACK);
    }

    /**
     * No where clause, so the new PIN is written to every row.
     */
    public void updatePinCode(String pinCode) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("pin_code", pinCode);
        db.update(getTableName(), cv, null, null);
    }

    /**
     * Returns the number of rows changed, which is 0 when the table is empty.
     */
    public int updateCountry(Country country) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("country", country.getCode());
        return db.update(getTableName(), cv, null, null);
    }

    /**
     * A null gender stores null in the column, and readLocalUser then leaves the user's gender
     * unset.
     */
    public int updateGender(Patient.Gender gender) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("gender", gender != null ? gender.name() : null);
        return db.update(getTableName(), cv, null, null);
    }

    /**
     * is_changed is only ever raised here. Passing false leaves the existing flag as it was
     * instead of clearing it, unlike updateParameters, which writes the flag as given.
     */
    public int updateRateStatus(Patient.RateStatus rateStatus, boolean isChanged) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("rate_status", rateStatus != null ? rateStatus.name() : null);
        if (isChanged) {
            cv.put("is_changed", true);
        }
        return db.update(getTableName(), cv, null, null);
    }

    /**
     * A null date stores null. As with updateRateStatus, false for isChanged leaves is_changed
     * untouched.
     */
    public int updateLastRateAttempt(DateTime lastRateAttempt, boolean isChanged) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("last_rate_attempt", lastRateAttempt != null ? DateUtils.dateToDbString
                (lastRateAttempt)
                : null);
        if (isChanged) {
            cv.put("is_changed", true);
        }
        return db.update(getTableName(), cv, null, null);
    }

    /**
     * Writes both rate fields in one update, so they cannot be left out of step the way two
     * separate calls could leave them.
     */
    public int updateRateParams(Patient.RateStatus rateStatus, DateTime lastRateAttempt, boolean isChanged) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("last_rate_attempt", lastRateAttempt != null ? DateUtils.dateToDbString
                (lastRateAttempt)
                : null);
        cv.put("rate_status", rateStatus != null ? rateStatus.name() : null);

        if (isChanged) {
            cv.put("is_changed", true);
        }
        return db.update(getTableName(), cv, null, null);
    }

    /**
     * Holds the two rate values read by getRxRateParams. It is an inner class, so instances exist
     * only alongside a LocalUserDao, and its fields are set directly by the enclosing callable
     * since it has no setters.
     */
    public class RateParams {
        private Patient.RateStatus mRateStatus;
        private DateTime mLastRateAttempt;

        public Patient.RateStatus getRateStatus() {
            return mRateStatus;
        }

        public DateTime getLastRateAttempt() {
            return mLastRateAttempt;
        }
    }

    /**
     * Reads rate_status and last_rate_attempt from the first row when subscribed. With no rows the
     * callable returns null, which RxJava 2's fromCallable delivers as an error, not as an empty
     * stream. A null rate_status makes valueOf throw.
     */
    public Observable<RateParams> getRxRateParams() {
        return Observable.fromCallable(new Callable<RateParams>() {
            @Override
            public RateParams call() throws Exception {
                final SQLiteDatabase db = getManager().getWritableDatabase();
                RateParams rateParams = null;
                Cursor cursor = null;
                try {
                    cursor = db.query(getTableName(), new String[]{"rate_status",
                            "last_rate_attempt"}, null, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        rateParams = new RateParams();
                        rateParams.mRateStatus = Patient.RateStatus.valueOf
                                (getStringColumn(cursor, "rate_status"));
                        rateParams.mLastRateAttempt = getDateColumn(cursor,
                                "last_rate_attempt");
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return rateParams;
            }
        });
    }

    /**
     * protectionMode must not be null, since name() is called on it directly.
     */
    public void updateProtectionMode(LocalUser.ProtectionMode protectionMode) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("protection_mode", protectionMode.name());
        db.update(getTableName(), cv, null, null);
    }

    /**
     * Starts from NO_PROTECTION, so an empty table and a null column both yield that mode, the
     * same fallback readLocalUser uses.
     */
    public LocalUser.ProtectionMode getProtectionMode() {
        LocalUser.ProtectionMode mode = LocalUser.ProtectionMode.NO_PROTECTION;

        SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT protection_mode FROM LocalUser", null);
            if (cursor.moveToFirst()) {
                final String ppModeColValue = getStringColumn(cursor, "protection_mode");
                if (ppModeColValue != null) {
                    mode = LocalUser.ProtectionMode.valueOf(ppModeColValue);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mode;
    }

    /**
     * Writes both test values and sets is_changed to exactly isParameterChanged, so passing false
     * clears a flag set earlier. Neither test value may be null.
     */
    public void updateParameters(LocalUser.AbacavirTest abacavirTest,
                                        LocalUser.TropismTest tropismTest,
                                        boolean isParameterChanged) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("is_changed", isParameterChanged);
        cv.put("tropism_test", tropismTest.name());
        cv.put("abacavir_test", abacavirTest.name());

        db.update(getTableName(), cv, null, null);
    }

    /**
     * Like updateParameters, but for the abacavir test only. sendToServer overwrites is_changed,
     * so false resets the flag.
     */
    public void updateAbacavireTestParameters(LocalUser.AbacavirTest abacavirTest, boolean sendToServer) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("is_changed", sendToServer);
        cv.put("abacavir_test", abacavirTest.name());

        db.update(getTableName(), cv, null, null);
    }

    /**
     * Counterpart of updateAbacavireTestParameters for the tropism test. It also overwrites
     * is_changed with the given value.
     */
    public void updateTropismTestParameter(LocalUser.TropismTest tropismTest, boolean sendToServer) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("is_changed", sendToServer);
        cv.put("tropism_test", tropismTest.name());

        db.update(getTableName(), cv, null, null);
    }

    /**
     * interval and time are stored by enum name and must be non-null. is_changed is raised only
     * when sendToServer is true and is never cleared here.
     */
    public void updateRemindersSettings(int remindersCount,
                                               LocalUser.PendingReminderInterval interval,
                                               LocalUser.PendingReminderInterval time, boolean sendToServer) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("reminders_count", remindersCount);
        cv.put("reminder_interval", interval.name());
        cv.put("reminder_time", time.name());
        if (sendToServer) {
            cv.put("is_changed", true);
        }

        db.update(getTableName(), cv, null, null);
    }

    /**
     * Returns null when the table is empty or the stored date is null.
     */
    public DateTime getLastLoginDate() {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        DateTime dateTime = null;
        Cursor cursor = null;

        try {
            cursor = db.query(getTableName(), new String[]{"last_login_date"},
                    null, null, null, null, null);
            if (cursor.moveToFirst()) {
                dateTime = getDateColumn(cursor, "last_login_date");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dateTime;
    }

    /**
     * Every slot stays false when the table has no rows, because a new boolean array starts out
     * all false. Read the slots through the three position constants.
     */
    public boolean[] getAutoNotificationSettings() {
        boolean[] settings = new boolean[3];
        SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT test_invitation_auto_notification_enable, "
                    + "ippp_test_auto_notification_enable, "
                    + "hiv_test_auto_notification_enable FROM LocalUser", null);
            if (cursor.moveToFirst()) {
                settings[TEST_INVITATION_AUTO_NOTIFICATION_ENABLE_POSITION] = getBooleanColumn(cursor, "test_invitation_auto_notification_enable");
                settings[IPPP_TEST_AUTO_NOTIFICATION_ENABLE_POSITION] = getBooleanColumn(cursor, "ippp_test_auto_notification_enable");
                settings[HIV_TEST_AUTO_NOTIFICATION_ENABLE_POSITION] = getBooleanColumn(cursor, "hiv_test_auto_notification_enable");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return settings;
    }

    /**
     * Overwrites all three flags together in every row, so callers must pass the current value of
     * any flag they do not mean to change.
     */
    public void updateAutoNotificationSettings(boolean testInvitationNotificationEnable,
                                                      boolean ipppTestNotificationEnable, boolean hivNotificationEnable) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("test_invitation_auto_notification_enable",
                testInvitationNotificationEnable);
        cv.put("ippp_test_auto_notification_enable",
                ipppTestNotificationEnable);
        cv.put("hiv_test_auto_notification_enable", hivNotificationEnable);
        db.update(getTableName(), cv, null, null);
    }

    /**
     * Sets is_changed in every row to the given value, for example false once the changed values
     * have been handled.
     */
    public void setChanged(boolean isChanged) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("is_changed", isChanged);

        db.update(getTableName(), cv, null, null);
    }

    /**
     * The && short-circuit means that with an empty table it returns false without reading from a
     * cursor that is not on a row.
     */
    public boolean wasArticlesInitDataLoaded() {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT articles_was_initialized FROM LocalUser", null);
        final boolean result = cursor.moveToFirst() && getBooleanColumn(cursor,
                "articles_was_initialized");
        cursor.close();
        return result;
    }

    /**
     * Records in every row whether the article data has been loaded. Nothing is stored if the
     * table has no rows yet, so wasArticlesInitDataLoaded stays false.
     */
    public void setArticlesInitDataLoaded(boolean isLoaded) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("articles_was_initialized", isLoaded);

        db.update(getTableName(), cv, null, null);
    }

    /**
     * A null date clears the column, and getLastLoginDate then returns null.
     */
    public void updateLastLoginDate(DateTime lastLoginDate) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("last_login_date", lastLoginDate != null ? DateUtils.dateToDbString(lastLoginDate) :
                null);

        db.update(getTableName(), cv, null, null);
    }
}
