/*
 * Opens and manages the current user's SQLCipher-encrypted database, one file per user identifier,
 * keyed with the session password. init must run before any database access: it loads the native
 * libraries and runs one-time steps guarded by preference flags. Those steps re-encrypt an
 * older-format file, copy a file into one keyed with the password, and re-register alarms; init
 * then creates the open helper. The synchronized getters hand out databases from that helper,
 * while schema creation and upgrades go to DatabaseUpdater. The DAO collection is built once in
 * the constructor and receives this manager.
 */
package com.peldalia.datalayer.database;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.peldalia.App;
import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsManager;
import com.peldalia.datalayer.services.alarms.receivers.DrugExpirationReceiver;
import com.peldalia.datalayer.services.alarms.receivers.InvitationAlarmReceiver;
import com.peldalia.datalayer.services.alarms.receivers.ReminderAlarmReceiver;
import com.peldalia.datalayer.utils.PendingIntentUtils;
import com.peldalia.ui.activities.settings.OffsetTime;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.joda.time.DateTime;

public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getCanonicalName();
    /**
     * Passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade with the stored and
     * new versions on the next open.
     */
    public static final int DATABASE_VERSION = 31;

    private Session mSession;
    private DatabaseHelper mHelper;
    private Daos mDaos;

    /**
     * Forwards open-helper lifecycle callbacks to DatabaseUpdater; the database name is the user
     * identifier, so each user gets a separate file.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private Context mContext;
        private DatabaseUpdater mDatabaseUpdater;

        private DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
            mContext = context;
            mDatabaseUpdater = new DatabaseUpdater();
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this on every open, after onCreate or onUpgrade when either
            // runs.
            mDatabaseUpdater.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mDatabaseUpdater.create(mContext, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mDatabaseUpdater.update(mContext, db, oldVersion, newVersion);
        }
    }

    public DatabaseManager() {
        mDaos = new Daos(this);
    }

    public void init(Context context, Session session) {
        // Fails fast without credentials, because the identifier names the file and the password
        // keys it.
        if (session == null || session.getPassword() == null || session.getIdentifier() == null) {
            throw new RuntimeException("Session is not authorized.");

        }
        // The native libraries must be loaded before any database is opened, including by the
        // migrations below.
        SQLiteDatabase.loadLibs(context);
        mSession = session;

        final String user = session.getIdentifier();
        final String password = session.getPassword();
        final File databaseFile = context.getDatabasePath(user);

        // Runs at most once per install; the flag is set even when no file exists yet, so a fresh
        // install never migrates. The key passed depends on whether the password step below has
        // already run, since before it the file was not keyed with the session password.
        if(!PreferencesManager.isCipherMigrated(context)) {
            if (databaseFile.exists()) {
                migrateCipher(
                        context,
                        databaseFile,
                        user,
                        PreferencesManager.hasDatabaseFix4(context) ? password : ""
                );
            }
            PreferencesManager.setCipherMigratedTo4(context, true);
        }

        // The finally block closes the handle if fixDatabasePassword threw before closing it
        // itself.
        if (!PreferencesManager.hasDatabaseFix4(context)) {
            if (databaseFile.exists()) {
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
                    fixDatabasePassword(context, db, user, password);
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
            PreferencesManager.setDatabaseFix4(context, true);
        }

        // Drops any helper from an earlier init, such as a previous user's, before creating one
        // for this identifier; the helper opens nothing until a getter is called.
        close();
        mHelper = new DatabaseHelper(context, mSession.getIdentifier());

        // Runs last so the helper is in place before fixAlarms queries reminders, invitations and
        // drugs through the DAOs.
        if (!PreferencesManager.hasAlarmsFix(context)) {
            fixAlarms(context);
            PreferencesManager.setAlarmsFix(context, true);
        }
    }

    /**
     * Cancels and re-registers each stored reminder, invitation and drug-expiration alarm. Each
     * PendingIntent is rebuilt from a receiver class and request code so that unregisterAlarm can
     * cancel an existing alarm matching them before a new one is set.
     */
    private void fixAlarms(Context context) {
        AlarmsManager alarmsManager = new AlarmsManager(context);

        Map<Reminder.ReminderType, Reminder> reminders = App.getInstance().getDatabaseManager().daos().getRemindersDao().getAllRemindersMap();
        if (reminders.size() > 0) {
            for (Reminder reminder : reminders.values()) {
                // Reminder request codes are negated type codes, so type code 3 gives -3.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                        -reminder.getType().getCode(),
                        new Intent(context, ReminderAlarmReceiver.class),
                        PendingIntentUtils.getPendingIntentFlags());
                alarmsManager.unregisterAlarm(pendingIntent);
                alarmsManager.registerReminder(reminder);
            }
        }

        List<Invitation> invitations = App.getInstance().getDatabaseManager().daos().getInvitationsDao().getAll();
        if (invitations.size() > 0) {
            // Read once and applied to every invitation.
            OffsetTime invitationOffsetTime = PreferencesManager.getInvitationOffsetTime(context);
            for (Invitation invitation : invitations) {
                Intent intent = new Intent(context, InvitationAlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) invitation.getId(), intent, PendingIntentUtils.getPendingIntentFlags());
                alarmsManager.unregisterAlarm(pendingIntent);

                // Only accepted or new invitations whose alarm time, the invitation time minus the
                // offset, is still ahead get a new alarm. For example, an invitation at 10:00 with
                // an 1800-second offset alarms at 09:30 and is skipped if it is already 09:45;
                // skipped ones stay cancelled.
                boolean active = invitation.getStatus().equals(Invitation.Status.ACCEPTED) || invitation.getStatus().equals(Invitation.Status.NEW);
                DateTime alarmDate = invitation.getDate().minusSeconds(invitationOffsetTime.getTimeInSeconds());
                boolean alarmDateAfterNow = alarmDate.isAfter(DateTime.now());
                if (active && alarmDateAfterNow) {
                    alarmsManager.registerInvitation(invitation, alarmDate);
                }
            }
        }

        List<PatientDrug> drugs = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().getAll();
        if (drugs.size() > 0) {
            // Converts the configured day count to seconds so it can be passed to minusSeconds.
            int drugExpirationOffset = PreferencesManager.getDrugExpirationOffsetDays(context) * DateUtils.HOURS_IN_DAY * DateUtils.SECONDS_IN_HOUR;
            for (PatientDrug drug : drugs) {
                Intent intent = new Intent(context, DrugExpirationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context,
                        (int) (2147483647L - drug.getId()),
                        intent,
                        PendingIntentUtils.getPendingIntentFlags());
                alarmsManager.unregisterAlarm(pendingIntent);

                DateTime alarmDate = drug.getExpirationDate().minusSeconds(drugExpirationOffset);
                boolean alarmDateAfterNow = alarmDate.isAfter(DateTime.now());
                // Warnings whose time has passed are left unregistered; unlike invitations, drugs
                // have no status check.
                if (alarmDateAfterNow) {
                    alarmsManager.registerDrugExpiration(drug, alarmDate, false);
                }
            }
        }
    }

    /**
     * Re-encrypts an older-format file in place. The hook sets the key and legacy cipher
     * parameters right after keying so the existing pages can be read. The attached target uses
     * the library's defaults, so sqlcipher_export writes the data in the current format. The
     * schema version is copied across, the original file deleted and the temp file renamed into
     * its place.
     */
    private void migrateCipher(Context context, File databaseFile, String user, final String password) {
        SQLiteDatabase database = null;
        try {
            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                @Override
                public void preKey(SQLiteDatabase database) {

                }

                @Override
                public void postKey(SQLiteDatabase database) {
                    // Single quotes are doubled to keep the password a valid SQL string literal.
                    database.rawExecSQL("PRAGMA key = '" + password.replace("'", "''") + "';");
                    database.rawExecSQL("PRAGMA cipher_page_size = 1024;");
                    database.rawExecSQL("PRAGMA kdf_iter = 64000;");
                    database.rawExecSQL("PRAGMA cipher_hmac_algorithm = HMAC_SHA1;");
                    database.rawExecSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1;");
                }
            };
            database = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE, hook);

            File migratedDatabaseFile = File.createTempFile(
                    "sqlcipherutils",
                    "tmp",
                    context.getCacheDir()
            );

            database.rawExecSQL(String.format(
                    "ATTACH DATABASE '%s' AS migrated KEY '%s';",
                    migratedDatabaseFile.getAbsolutePath(),
                    password.replace("'", "''")
            ));

            // Copies schema and data from the main database into the attached one.
            database.rawExecSQL("SELECT sqlcipher_export('migrated')");
            database.rawExecSQL("DETACH DATABASE migrated;");

            // sqlcipher_export does not carry user_version over, so it is read here and set on the
            // new file; a copy left at version 0 would make the helper run onCreate.
            int version = database.getVersion();
            database.close();
            database = SQLiteDatabase.openDatabase(migratedDatabaseFile.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE);
            database.setVersion(version);
            database.close();

            // Deleting and renaming swap the migrated copy in under the original per-user name.
            databaseFile = context.getDatabasePath(user);
            databaseFile.delete();
            migratedDatabaseFile.renameTo(databaseFile);
        } catch (IOException ex) {
            Logger.e(TAG, ex);
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * Same export-and-swap as migrateCipher but without legacy settings: the already open database
     * is copied into a new file keyed with the session password. It closes the passed database
     * itself after exporting.
     */
    private void fixDatabasePassword(Context context, SQLiteDatabase database, String user, String password) {
        try {
            File migratedDatabaseFile = File.createTempFile(
                    "sqlcipherutils",
                    "tmp",
                    context.getCacheDir()
            );

            database.rawExecSQL(String.format(
                    "ATTACH DATABASE '%s' AS encrypted KEY '%s';",
                    migratedDatabaseFile.getAbsolutePath(),
                    password.replace("'", "''")
            ));

            database.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            database.rawExecSQL("DETACH DATABASE encrypted;");

            int version = database.getVersion();
            database.close();

            // Reopened with the new key only to restore the saved schema version.
            database = SQLiteDatabase.openDatabase(migratedDatabaseFile.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE);
            database.setVersion(version);
            database.close();

            File databaseFile = context.getDatabasePath(user);
            databaseFile.delete();
            migratedDatabaseFile.renameTo(databaseFile);
        } catch (IOException ex) {
            Logger.e(TAG, ex);
        }
    }

    /**
     * Synchronized with the other getter so the helper is never opened concurrently; throws until
     * init has created the helper. The key is read from the session on each call.
     */
    public synchronized SQLiteDatabase getWritableDatabase() throws RuntimeException {
        if (mHelper == null || mSession == null || mSession.getPassword() == null) {
            throw new RuntimeException("Session is not initialised.");
        }
        return mHelper.getWritableDatabase(mSession.getPassword());
    }

    /**
     * Same preconditions and locking as getWritableDatabase.
     */
    public synchronized SQLiteDatabase getReadableDatabase() throws RuntimeException {
        if (mHelper == null || mSession == null || mSession.getPassword() == null) {
            throw new RuntimeException("Session is not initialised.");
        }
        return mHelper.getReadableDatabase(mSession.getPassword());
    }

    /**
     * Available before init, but the database getters still throw until init has run.
     */
    public Daos daos() {
        return mDaos;
    }

    /**
     * Nulling the helper makes later getters throw until init runs again.
     */
    public void close() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }

    /**
     * Re-keys the open file only; the caller must also store the new password in the session,
     * because the getters key with the session password.
     */
    public void changePassword(String newPassword) {
        SQLiteDatabase database = getWritableDatabase();
        database.changePassword(newPassword);
    }
}
