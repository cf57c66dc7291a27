package com.peldalia.datalayer.database.updates;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.preferences.PreferencesManager;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Update that moves the pending reminder settings from preferences to the "LocalUser" table.
 */
public class Version10Update extends Update
{
    private static final String TAG = Version10Update.class.getName();

    private static final String ADD_FIELDS_UPDATE_FILE_PATH = "sql/version_10_update_1.sql";

    @Override
    public void execute(@NonNull Context context, @NonNull SQLiteDatabase db)
    {
        // The asset runs first so the LocalUser columns written below are there to receive the
        // values.
        executeSqlAssetFile(context, db, ADD_FIELDS_UPDATE_FILE_PATH, TAG);
        // The three settings are read from preferences before anything is cleared.
        saveReminderSettings(db,
                             PreferencesManager.getAutoPendingReminderMaxCount(context),
                             PreferencesManager.getAutoPendingReminderInterval(context),
                             PreferencesManager.getPendingReminderInterval(context));
        // Preferences are cleared only after the values are stored, so swapping these steps would
        // lose the settings.
        PreferencesManager.clearPendingReminderSettings(context);
    }

    /**
     * Saves the reminder interval local setting to "LocalUser" table.
     *
     * @param db - database
     * @param remindersCount - count of reminders
     * @param reminderInterval - interval between reminders
     * @param reminderTime - time to make pending reminders
     */
    private void saveReminderSettings(@NonNull SQLiteDatabase db,
                                      int remindersCount,
                                      @NonNull LocalUser.PendingReminderInterval reminderInterval,
                                      @NonNull LocalUser.PendingReminderInterval reminderTime)
    {
        // Intervals are stored by enum constant name, so renaming a constant changes the stored
        // text.
        ContentValues cv = new ContentValues();
        cv.put("reminders_count", remindersCount);
        cv.put("reminder_interval", reminderInterval.name());
        cv.put("reminder_time", reminderTime.name());
        cv.put("is_changed", true);
        // A null where clause writes the same values to every LocalUser row and flags each as
        // changed.
        db.update("LocalUser", cv, null, null);
    }
}
