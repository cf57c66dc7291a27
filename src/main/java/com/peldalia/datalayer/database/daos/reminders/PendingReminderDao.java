/*
 * Reads and writes rows of the PendingReminders table and maps each row to a PendingReminder
 * through readPendingReminder. Reads use the readable database and writes use the writable one.
 * getAll returns only rows whose is_done is 0, and updateDoneStatus is the method that sets that
 * flag. insert writes the id from the database back into the model, so later update and delete
 * calls can find the row by _id.
 */
package com.peldalia.datalayer.database.daos.reminders;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseEntityDao;
import com.peldalia.datalayer.models.reminders.PendingReminder;
import com.peldalia.datalayer.models.reminders.Reminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class PendingReminderDao extends BaseEntityDao {
    public PendingReminderDao(DatabaseManager databaseManager) {
        super(databaseManager, "PendingReminders");
    }

    /**
     * Returns null when no row has this id.
     */
    public PendingReminder getById(final long id) {
        SQLiteDatabase database = getManager().getReadableDatabase();

        Cursor cursor = null;
        PendingReminder pendingReminder = null;

        try {
            // The null projection selects every column, which readPendingReminder needs.
            cursor = database.query(
                    getTableName(),
                    null,
                    "_id=?",
                    new String[]{Long.toString(id)},
                    null,
                    null,
                    null);
            // Only the first matching row is mapped.
            if (cursor.moveToFirst())
                pendingReminder = readPendingReminder(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return pendingReminder;
    }

    public List<PendingReminder> getAll() {
        // With no matching rows the method returns this immutable empty list, so callers must not
        // add to it.
        List<PendingReminder> pendingReminders = Collections.emptyList();
        SQLiteDatabase database = getManager().getReadableDatabase();

        Cursor cursor = null;

        try {
            cursor = database.query(
                    getTableName(),
                    null,
                    "is_done = ?",
                    new String[]{"0"},
                    null,
                    null,
                    null);

            if (cursor.moveToFirst()) {
                pendingReminders = new ArrayList<>();
                // do-while because moveToFirst has already placed the cursor on the first row.
                do {
                    PendingReminder pendingReminder = readPendingReminder(cursor);
                    pendingReminders.add(pendingReminder);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return pendingReminders;
    }

    public long insert(PendingReminder pendingReminder) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        ContentValues values = pendingReminder.toContentValues();
        // Following Android's SQLiteDatabase contract, insert returns -1 when the row could not be
        // written.
        long id = database.insert(getTableName(), null, values);
        // The id, including -1 on failure, is stored in the model and returned.
        pendingReminder.setId(id);
        return id;
    }

    /**
     * Changes only pending_count and returns nothing, so the caller cannot tell whether a row with
     * this id existed.
     */
    public void updateCount(long id, int newPendingCount) {
        SQLiteDatabase database = getManager().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("pending_count", newPendingCount);
        database.update(
                getTableName(),
                values,
                "_id=?",
                new String[]{Long.toString(id)}
        );
    }

    /**
     * Overwrites the row's columns from toContentValues, matched on the model's id. Returns the
     * number of rows changed, which is 0 when the id is not in the table.
     */
    public int update(PendingReminder pendingReminder) {
        int result = 0;
        SQLiteDatabase database = getManager().getWritableDatabase();

        ContentValues values = pendingReminder.toContentValues();
        result += database.update(
                getTableName(),
                values,
                "_id=?",
                new String[]{Long.toString(pendingReminder.getId())}
        );
        return result;
    }

    public int updateDoneStatus(long id, boolean isDone) {
        int result = 0;
        SQLiteDatabase database = getManager().getWritableDatabase();
        ContentValues values = new ContentValues();
        // The Boolean is stored as 1 or 0, the values getAll filters on through is_done.
        values.put("is_done", isDone);
        result += database.update(
                getTableName(),
                values,
                "_id=?",
                new String[]{Long.toString(id)}
        );
        return result;
    }

    /**
     * Returns the number of rows removed, 0 when the id is unknown.
     */
    public int delete(long id) {
        int result = 0;
        SQLiteDatabase database = getManager().getWritableDatabase();
        result += database.delete(
                getTableName(),
                "_id=?",
                new String[]{Long.toString(id)}
        );
        return result;
    }

    private PendingReminder readPendingReminder(Cursor cursor) {
        PendingReminder model = new PendingReminder();
        model.setId(getLongColumn(cursor, "_id"));
        // Enum.valueOf throws if the stored reminder_type is not a constant name of
        // Reminder.ReminderType.
        model.setReminderType(Reminder.ReminderType.valueOf(getStringColumn(cursor, "reminder_type")));
        model.setPendingCount(getIntColumn(cursor, "pending_count"));
        model.setReminderDate(getDateColumn(cursor, "reminder_date"));
        model.setAlarmDateTime(getDateColumn(cursor, "alarm_date_time"));
        model.setPendingCountSetting(getIntColumn(cursor, "pending_count_setting"));
        model.setPendingIntervalSetting(getIntColumn(cursor, "pending_interval_setting"));
        model.setHasAutoPending(getBooleanColumn(cursor, "has_auto_pending"));
        return model;
    }
}
