/*
 * Reads and writes rows of the Reminders table through the SQLCipher database from the manager,
 * using the reminder type, not the row id, as the key for lookups and updates. Read paths turn
 * cursor rows into Reminder objects, mostly via readReminder. The Rx methods wrap that work in
 * Single.fromCallable, so the query runs only when subscribed, and sort lists with the shared
 * comparator. Write paths clamp start and end times into the type's range and then either update
 * or insert each row, or run one INSERT OR REPLACE statement inside a transaction.
 * getRxAllRemindersWithDrugs joins a PatientDrugs count query with the full reminder map.
 */
package com.peldalia.datalayer.database.daos.reminders;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.Reminder.MaskMessage;
import com.peldalia.datalayer.models.reminders.Reminder.ReminderType;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.joda.time.DateTime;

public class RemindersDao extends EditableEntityDao {

    private static final String TAG = RemindersDao.class.getCanonicalName();

    /**
     * Orders reminders by ascending type code. It compares with greater-than and less-than rather
     * than subtracting codes, so it cannot overflow. Ties return 0, and Collections.sort is
     * stable, so equal codes keep cursor order.
     */
    private final Comparator<Reminder> mComparator = new Comparator<Reminder>() {
        @Override
        public int compare(Reminder o1, Reminder o2) {
            if (o1.getType().getCode() > o2.getType().getCode())
                return 1;
            if (o1.getType().getCode() < o2.getType().getCode())
                return -1;
            return 0;
        }
    };


    public RemindersDao(DatabaseManager manager) {
        // Passes the table name "Reminders" to EditableEntityDao.
        super(manager, "Reminders");
    }

    /**
     * groupId is used as a bit mask against PatientDrugs.group_mask. A reminder is kept only if
     * its type exists in the Reminders table and at least one non-deleted drug in that group uses
     * its slot. The empty immutable list is returned only when the count cursor has no rows.
     */
    public Single<List<Reminder>> getRxAllRemindersWithDrugs(final int groupId) {
        return Single.fromCallable(new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() throws Exception {
                List<Reminder> reminders = Collections.emptyList();
                net.sqlcipher.Cursor cursor = null;
                try {
                    cursor = getDrugsCount(groupId);
                    // One entry is added per row the count query returns whose type is found in
                    // this map and whose drugs_count is above zero.
                    final Map<ReminderType, Reminder> remindersMap = getAllRemindersMap();
                    if (cursor.moveToFirst()) {
                        reminders = new ArrayList<>();
                        do {
                            Reminder reminder = remindersMap.get(
                                    ReminderType.valueOf(getStringColumn(cursor, "type")));
                            if (reminder != null && getIntColumn(cursor, "drugs_count") > 0) {
                                reminders.add(reminder);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    remindersMap.clear();
                    if (reminders.size() > 0) {
                        Collections.sort(reminders, mComparator);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return reminders;
            }
        });
    }

    /**
     * Every row is mapped with readReminder and the list is sorted by type code. With no rows, the
     * empty list from Collections.emptyList() is returned.
     */
    public Single<List<Reminder>> getRxAllRemindersList() {
        return Single.fromCallable(new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() throws Exception {
                List<Reminder> reminders = Collections.emptyList();
                net.sqlcipher.Cursor cursor = null;
                try {
                    cursor = getAllRemindersCursor();
                    if (cursor.moveToFirst()) {
                        reminders = new ArrayList<>();
                        do {
                            Reminder reminder = readReminder(cursor);
                            reminders.add(reminder);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                Collections.sort(reminders, mComparator);
                return reminders;
            }
        });
    }

    /**
     * Throws instead of returning null when no row has this type, because an RxJava 2 Single
     * cannot emit null. Subscribers receive onError with this message.
     */
    public Single<Reminder> getRxReminderByType(final ReminderType type) {
        return Single.fromCallable(new Callable<Reminder>() {
            @Override
            public Reminder call() throws Exception {
                Reminder reminder = null;
                net.sqlcipher.Cursor cursor = null;
                try {
                    cursor = getReminderCursorByType(type);
                    if (cursor.moveToFirst()) {
                        reminder = readReminder(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (reminder == null) {
                    throw new RuntimeException("Reminder is null");
                }
                return reminder;
            }
        });
    }

    /**
     * Collects rows flagged is_changed = 1. It returns null, not an empty array, when none match,
     * and the array is sized from cursor.getCount(). version and last_alarm_time are not read
     * here, unlike readReminder.
     */
    public Reminder[] getChanged() {
        net.sqlcipher.Cursor cursor = getManager().getWritableDatabase().query(getTableName(), null,
                "is_changed" + "=?", new String[]{"1"}, null, null, null);

        Reminder[] reminders = null;
        if (cursor.moveToFirst()) {
            reminders = new Reminder[cursor.getCount()];
            int i = 0;

            do {
                Reminder reminder = new Reminder();

                reminder.setServerId(getStringColumn(cursor, "_id"));
                reminder.setName(getStringColumn(cursor, "name"));
                reminder.setStartTime(getIntColumn(cursor, "start_time"));
                reminder.setEndTime(getIntColumn(cursor, "end_time"));
                reminder.setAlarmTime(getDateColumn(cursor, "alarm_time"));
                reminder.setType(ReminderType.valueOf(getStringColumn(cursor, "type")));
                reminder.setActive(getBooleanColumn(cursor, "is_active"));
                reminder.setMask(MaskMessage.getByCode(getIntColumn(cursor, "mask_id")));
                reminder.setCustomMask(getStringColumn(cursor, "custom_mask"));

                reminders[i++] = reminder;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return reminders;
    }

    /**
     * Filters on the enum name stored in the type column. The projection leaves out version and
     * last_alarm_time, which getAllRemindersCursor includes.
     */
    public net.sqlcipher.Cursor getReminderCursorByType(ReminderType type) {
        return getManager().getReadableDatabase().query("Reminders",
                new String[] { "_id", "name", "custom_mask", "mask_id",
                        "start_time", "end_time", "alarm_time", "type", "is_active" },
                "type" + "=?", new String[] { type.name() }, null, null, null);
    }

    /**
     * Reads only the first row and closes the cursor it is given, so callers must not use that
     * cursor afterwards. It returns null for an empty cursor. Name and is_active are not read.
     */
    public static Reminder getReminderForBroadcast(net.sqlcipher.Cursor cursor) {
        Reminder reminder = null;
        if (cursor.moveToFirst()) {
            reminder = new Reminder();
            reminder.setId(getLongColumn(cursor, "_id"));
            reminder.setType(ReminderType.valueOf(getStringColumn(cursor, "type")));
            reminder.setStartTime(getIntColumn(cursor, "start_time"));
            reminder.setEndTime(getIntColumn(cursor, "end_time"));
            reminder.setAlarmTime(getDateColumn(cursor, "alarm_time"));
            reminder.setCustomMask(getStringColumn(cursor, "custom_mask"));
            reminder.setMask(MaskMessage.getByCode(getIntColumn(cursor, "mask_id")));
        }
        cursor.close();
        return reminder;
    }

    /**
     * Defers getReminderForAlarm until subscription. If that method returns null, RxJava 2's
     * fromCallable reports a NullPointerException to the subscriber.
     */
    public Single<Reminder> getReminderForAlarmSingle(final ReminderType type) {
        return Single.fromCallable(new Callable<Reminder>() {
            @Override
            public Reminder call() throws Exception {
                return getReminderForAlarm(type);
            }
        });
    }

    /**
     * Returns null when no row has this type, instead of throwing like getRxReminderByType.
     */
    public Reminder getReminderForAlarm(ReminderType type) {
        Reminder reminder = null;
        net.sqlcipher.Cursor cursor = getReminderCursorByType(type);
        if (cursor.moveToFirst()) {
            reminder = readReminder(cursor);
        }
        cursor.close();
        return reminder;
    }

    /**
     * Updates every row of this type but does not set is_changed, so the change is not returned by
     * getChanged.
     */
    public void updateReminderLastAlarmTime(ReminderType type, DateTime dt) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("last_alarm_time", DateUtils.dateToDbString(dt));
        db.update(getTableName(), cv, "type" + "=?", new String[]{type.name()});
    }

    /**
     * Builds three aggregate SELECTs, one per slot: bit 1 of reminders_mask is MORNING, bit 2
     * LUNCH and bit 4 EVENING. Each aggregate yields one row even with a count of 0, and the type
     * literals differ, so UNION merges none. For example, reminders_mask 5 is counted for MORNING
     * and EVENING. group_mask 6 matches groupId 2 (6 & 2 = 2) but not groupId 1 (6 & 1 = 0). Rows
     * with NULL is_deleted are excluded, since NULL <> 1 is not true.
     */
    public net.sqlcipher.Cursor getDrugsCount(final int groupId) {
        String sql = "SELECT 'MORNING' AS type, COUNT(_id) AS drugs_count FROM PatientDrugs "
                + " WHERE reminders_mask & 1 = 1" + " AND is_deleted <> 1"
                + " AND group_mask & " + groupId + " > 0"
                + " UNION"
                + " SELECT 'LUNCH' AS type, COUNT(_id) AS drugs_count FROM PatientDrugs "
                + " WHERE reminders_mask & 2 = 2" + " AND is_deleted <> 1"
                + " AND group_mask & " + groupId + " > 0"
                + " UNION"
                + " SELECT 'EVENING' AS type, COUNT(_id) AS drugs_count FROM PatientDrugs "
                + " WHERE reminders_mask & 4 = 4" + " AND is_deleted <> 1"
                + " AND group_mask & " + groupId + " > 0";
        return getManager().getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Selects every column readReminder reads, including version and last_alarm_time, across all
     * rows.
     */
    public net.sqlcipher.Cursor getAllRemindersCursor() {
        final SQLiteDatabase db = getManager().getReadableDatabase();
        final String[] cols = new String[] {
                "_id", "name", "custom_mask", "start_time",
                "end_time", "alarm_time", "type", "is_active",
                "mask_id", "version", "last_alarm_time"
        };
        return db.query(getTableName(), cols, null, null, null, null, null);
    }

    /**
     * Keys the map by type, so a later row with the same type overwrites an earlier one. Any
     * exception is swallowed: the caller gets the map filled so far, or the immutable empty map if
     * no row was read.
     */
    public Map<ReminderType, Reminder> getAllRemindersMap() {
        Map<ReminderType, Reminder> reminders = Collections.emptyMap();
        net.sqlcipher.Cursor cursor = null;
        try {
             cursor = getAllRemindersCursor();
             if (cursor.moveToFirst()) {
                 reminders = new HashMap<>();
                 do {
                     Reminder reminder = readReminder(cursor);
                     reminders.put(reminder.getType(), reminder);
                 } while (cursor.moveToNext());
             }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return reminders;
    }

    /**
     * Also sets is_changed, so getChanged returns the row afterwards.
     */
    public void setActiveStatus(ReminderType type, boolean value) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_active", value);
        cv.put("is_changed", true);
        db.update("Reminders", cv, "type" + "=?",
                new String[]{type.name()});
    }

    /**
     * Checks existence by type only. It is used by insertOrUpdate to choose between update and
     * insert.
     */
    public boolean exists(ReminderType type) {
        final net.sqlcipher.Cursor c = getManager().getWritableDatabase().query(getTableName(),
                new String[]{"_id"}, "type" + "=?", new String[]{type.name()}, null, null, null);
        final boolean notEmpty = c.getCount() > 0;
        c.close();
        return notEmpty;
    }

    /**
     * Each reminder is clamped (which mutates the caller's objects), checked with exists, then
     * updated or inserted. No transaction wraps the loop, so a failure partway leaves the earlier
     * reminders written.
     */
    public void insertOrUpdate(Reminder[] reminders) {
        if (reminders == null || reminders.length == 0)
            return;
        for (Reminder r : reminders) {
            fixRemindersIntervals(r);
            if (exists(r.getType())) {
                update(r);
            } else {
                insert(r);
            }
        }
    }

    /**
     * Matches on type, so every row sharing that type receives the same values.
     */
    public void update(Reminder reminder) {
        getManager().getWritableDatabase().update(getTableName(), reminder.toContentValues(),
                "type" + "=?", new String[]{reminder.getType().name()});
    }

    /**
     * Same as update, but puts the reminder's is_changed flag into the values explicitly.
     */
    public void updateReminder(Reminder reminder) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues cv = reminder.toContentValues();
        cv.put("is_changed", reminder.isChanged());
        db.update("Reminders", cv, "type" + "=?", new String[] { reminder.getType().name() });
    }

    /**
     * Returns the new row id, or -1 if the insert fails, following the SQLiteDatabase.insert
     * contract.
     */
    public long insert(Reminder reminder) {
        return getManager().getWritableDatabase().insert(getTableName(), null,
                reminder.toContentValues());
    }

    /**
     * One compiled statement is reused, with all 11 parameters rebound for each reminder. On
     * SQLException the error is logged and setTransactionSuccessful is skipped, so endTransaction
     * rolls back every row. A replaced row is deleted and re-inserted, so last_alarm_time, which
     * is not in the column list, takes its default.
     */
    public void insertOrReplace(final Reminder[] reminders) {
        if (reminders == null || reminders.length == 0)
            return;
        SQLiteStatement stmt = null;
        final SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        try {
            stmt = db.compileStatement("INSERT OR REPLACE INTO Reminders ("
                    + "_id, custom_mask, mask_id, "
                    + "name, start_time, end_time, "
                    + "alarm_time, type, is_active, "
                    + "is_changed, version) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

            for (Reminder r : reminders) {
                fixRemindersIntervals(r);
                bindString(1, stmt, r.getServerId());
                bindString(2, stmt, r.getCustomMask());
                stmt.bindLong(3, r.getMask().getCode());
                bindString(4, stmt, r.getName());
                stmt.bindLong(5, r.getStartTime());
                stmt.bindLong(6, r.getEndTime());
                bindString(7, stmt, DateUtils.dateToDbString(r.getAlarmTime()));
                bindString(8, stmt, r.getType().name());
                stmt.bindLong(9, r.isActive() ? 1 : 0);
                stmt.bindLong(10, r.isChanged() ? 1 : 0);
                stmt.bindLong(11, r.getVersion());
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    // Clamps the reminder's start and end times into the allowed range of its type
    private void fixRemindersIntervals(Reminder r) {
        // The type's bounds in seconds are converted to a period and back to seconds.
        int max = DateUtils.periodTimeToSeconds(getTimePeriod(r.getType(), true));
        int min = DateUtils.periodTimeToSeconds(getTimePeriod(r.getType(), false));
        int startTime = r.getStartTime();
        int endTime = r.getEndTime();
        // An out-of-range start goes to min, not to the nearer bound. For example, with min 21600
        // and max 36000, a start of 40000 becomes 21600 and an end of 10000 becomes 36000.
        if (startTime > max || startTime < min) {
            r.setStartTime(min);
        }
        if (endTime > max || endTime < min) {
            r.setEndTime(max);
        }
    }

    /**
     * Picks the type's max or min in seconds and returns it as the int array that
     * DateUtils.secondsToPeriodTime builds.
     */
    public static int[] getTimePeriod(ReminderType type, boolean getMax) {
        return DateUtils.secondsToPeriodTime(getMax ? type.getMax() : type.getMin());
    }

    /**
     * The _id column is stored as the server id string, not as the numeric id that
     * getReminderForBroadcast sets.
     */
    private Reminder readReminder(net.sqlcipher.Cursor cursor) {
        Reminder reminder = new Reminder();
        reminder.setServerId(getStringColumn(cursor, "_id"));
        reminder.setName(getStringColumn(cursor, "name"));
        reminder.setStartTime(getIntColumn(cursor, "start_time"));
        reminder.setEndTime(getIntColumn(cursor, "end_time"));
        reminder.setAlarmTime(getDateColumn(cursor, "alarm_time"));
        reminder.setLastAlarmTime(getDateColumn(cursor, "last_alarm_time"));
        // A null type column leaves the type unset instead of calling valueOf, which would throw.
        // An unknown name still throws IllegalArgumentException.
        String type = getStringColumn(cursor, "type");
        if (type != null) {
            reminder.setType(ReminderType.valueOf(type));
        }
        reminder.setActive(getBooleanColumn(cursor, "is_active"));
        reminder.setMask(MaskMessage.getByCode(getIntColumn(cursor, "mask_id")));
        reminder.setCustomMask(getStringColumn(cursor, "custom_mask"));
        reminder.setVersion(getIntColumn(cursor, "version"));
        return reminder;
    }
}
