/*
 * Reads and writes rows of the Alarms table, where each row links an alarm to another entity by
 * its type plus either a local entity_id or a text entity_server_id. The lookup methods build a
 * parameterised query on the type and one key. They take only the first matching row and turn it
 * into an Alarm through readAlarm, giving null when nothing matches. Writes go through
 * Alarm.toContentValues and address rows by their own _id. insert and insertOrReplace write that
 * _id back into the passed Alarm, so later update, delete or setAlarmStatus calls reach the same
 * row. Each method opens the writable database from the shared manager, even when it only reads.
 */
package com.peldalia.datalayer.database.daos.alarms;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseDao;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.models.reminders.PendingReminder;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.services.alarms.models.Alarm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class AlarmsDao extends BaseDao {

    /**
     * Binds this DAO to the "Alarms" table name that getTableName supplies to the insert, update
     * and delete calls below.
     */
    public AlarmsDao(DatabaseManager databaseManager) {
        super(databaseManager, "Alarms");
    }

    /**
     * True when any alarm row of any type carries this server id. The SQL comparison yields one
     * row holding 0 or 1, which is read as a boolean. If the cursor somehow has no row, the method
     * falls through to false.
     */
    public boolean exists(String serverId) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(_id) > 0 AS [exists] FROM Alarms WHERE entity_server_id = ?", new String[]{
                    serverId
            });
            if (cursor.moveToFirst()) {
                return getBooleanColumn(cursor, "exists");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Matches entity_id, the linked entity's local id, not the alarm's own _id, and ignores type.
     * An entity id of 5 therefore counts as existing whatever kind of alarm holds it.
     */
    public boolean exists(long id) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(_id) > 0 AS [exists] FROM Alarms WHERE entity_id = ?", new String[]{
                    Long.toString(id)
            });
            if (cursor.moveToFirst()) {
                return getBooleanColumn(cursor, "exists");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }


    /**
     * Addresses the alarm by its own _id. An unknown id changes zero rows and raises no error.
     */
    public void setAlarmStatus(long id, boolean isDone) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_done", isDone);
        db.update(getTableName(), values, "_id= ?", new String[]{Long.toString(id)});
    }

    /**
     * Keyed by the reminder's type code, not by an id: entity_id is compared with
     * getType().getCode(). A reminder whose type has code 3 matches the REMINDER row with
     * entity_id 3. Returns the first match or null.
     */
    public Alarm getForReminder(Reminder reminder) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Alarms " +
                            "WHERE type = ? " +
                            "AND entity_id = ?",
                    new String[]{
                            Alarm.Type.REMINDER.name(),
                            Integer.toString(reminder.getType().getCode())
                    });

            Alarm result = null;
            if (cursor.moveToFirst()) {
                result = readAlarm(cursor);
            }

            return result;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the pending reminder's local id under type PENDING_REMINDER. Returns the first match or
     * null.
     */
    public Alarm getForPendingReminder(PendingReminder reminder) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Alarms " +
                            "WHERE type = ? " +
                            "AND entity_id = ?",
                    new String[]{
                            Alarm.Type.PENDING_REMINDER.name(),
                            Long.toString(reminder.getId())
                    });

            Alarm result = null;
            if (cursor.moveToFirst()) {
                result = readAlarm(cursor);
            }

            return result;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the invitation's local id under type INVITATION. Returns the first match or null.
     */
    public Alarm getForInvitation(Invitation invitation) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Alarms " +
                            "WHERE type = ? " +
                            "AND entity_id = ?",
                    new String[]{
                            Alarm.Type.INVITATION.name(),
                            Long.toString(invitation.getId())
                    });

            Alarm result = null;
            if (cursor.moveToFirst()) {
                result = readAlarm(cursor);
            }

            return result;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Takes the test invitation id directly, not a model, and matches it under type TEST.
     */
    public Alarm getForTestInvitation(long testInvitationId) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Alarms " +
                            "WHERE type = ? " +
                            "AND entity_id = ?",
                    new String[]{
                            Alarm.Type.TEST.name(),
                            Long.toString(testInvitationId)
                    });

            Alarm result = null;
            if (cursor.moveToFirst()) {
                result = readAlarm(cursor);
            }

            return result;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Filters on type alone, so it yields whichever IPPP_TEST row the cursor returns first.
     * Without ORDER BY, SQLite promises no particular order.
     */
    public Alarm getForIpppTest() {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Alarms " +
                    "WHERE type = ?", new String[]{
                    Alarm.Type.IPPP_TEST.name()
            });

            Alarm result = null;
            if (cursor.moveToFirst()) {
                result = readAlarm(cursor);
            }

            return result;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unlike the entity_id lookups above, this matches the HIV test by its server id string.
     */
    public Alarm getForHivTest(String id) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Alarms " +
                            "WHERE type = ? " +
                            "AND entity_server_id = ?",
                    new String[]{
                            Alarm.Type.HIV_TEST.name(),
                            id
                    });

            Alarm result = null;
            if (cursor.moveToFirst()) {
                result = readAlarm(cursor);
            }

            return result;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Map<String, Alarm> getAllHivTestAlarms() {

        // Stays the immutable Collections.emptyMap when no row matches, so callers must not add
        // entries to the result in that case.
        Map<String, Alarm> result = Collections.emptyMap();

        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Alarms " +
                            "WHERE type = ?",
                    new String[]{
                            Alarm.Type.HIV_TEST.name()
                    });

            if (cursor.moveToFirst()) {
                result = new HashMap<>();

                // Rows with a null entity_server_id are skipped. When two rows share a server id,
                // the one read later replaces the earlier one in the map.
                do {
                    Alarm alarm = readAlarm(cursor);

                    String planId = alarm.getEntityServerId();
                    if (planId != null) {
                        result.put(planId, alarm);
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Finds the DRUG_EXPIRATION alarm keyed by the drug's local id. Returns the first row or null.
     */
    public Alarm getForExpiredDrug(PatientDrug drug) {
        Alarm result;
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM Alarms " +
                        "WHERE type = ? " +
                        "AND entity_id = ?",
                new String[]{
                        Alarm.Type.DRUG_EXPIRATION.name(),
                        Long.toString(drug.getId())
                });

        if (cursor.moveToFirst()) {
            result = readAlarm(cursor);

        } else {
            result = null;
        }

        cursor.close();
        return result;
    }

    /**
     * Finds the ARTICLE alarm matched by the article's server id rather than its local id.
     */
    public Alarm getForArticle(Article article) {
        Alarm result;
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM Alarms " +
                        "WHERE type = ? " +
                        "AND entity_server_id = ?",
                new String[]{
                        Alarm.Type.ARTICLE.name(),
                        article.getServerId()
                });

        if (cursor.moveToFirst()) {
            result = readAlarm(cursor);

        } else {
            result = null;
        }

        cursor.close();
        return result;
    }

    /**
     * Uses STARRED_NEWS, while getForBlogTopic uses STARRED_BLOG for the same NewsTopic model. One
     * topic can therefore hold a separate alarm of each type.
     */
    public Alarm getForNewsTopic(NewsTopic topic) {
        Alarm result;
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM Alarms " +
                        "WHERE type = ? " +
                        "AND entity_server_id = ?",
                new String[]{
                        Alarm.Type.STARRED_NEWS.name(),
                        topic.getServerId()
                });

        if (cursor.moveToFirst()) {
            result = readAlarm(cursor);

        } else {
            result = null;
        }

        cursor.close();
        return result;
    }

    public Alarm getForBlogTopic(NewsTopic topic) {
        Alarm result;
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM Alarms " +
                        "WHERE type = ? " +
                        "AND entity_server_id = ?",
                new String[]{
                        Alarm.Type.STARRED_BLOG.name(),
                        topic.getServerId()
                });

        if (cursor.moveToFirst()) {
            result = readAlarm(cursor);

        } else {
            result = null;
        }

        cursor.close();
        return result;
    }

    /**
     * db.insert returns the new row id, or -1 on failure, and that value is stored on the alarm
     * either way. After a failed insert, getId reports -1.
     */
    public long insert(Alarm alarm) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        long result = db.insert(getTableName(), null, alarm.toContentValues());
        alarm.setId(result);
        return result;
    }

    /**
     * With CONFLICT_REPLACE, a row that breaks a unique or primary key constraint is deleted and a
     * new row is inserted. The returned id can therefore differ from the old row's _id, and it is
     * copied onto the alarm.
     */
    public long insertOrReplace(Alarm alarm) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        long result = db.insertWithOnConflict(getTableName(), null, alarm.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        alarm.setId(result);
        return result;
    }

    /**
     * Relies on the alarm's id having been set by an earlier insert or read. Returns the number of
     * rows changed, which is 0 when no _id matches.
     */
    public int update(Alarm alarm) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        return db.update(getTableName(), alarm.toContentValues(), "_id= ?",
                new String[]{Long.toString(alarm.getId())});
    }

    /**
     * Deletes by _id and returns the count of rows removed, which is 0 for an alarm that was never
     * stored.
     */
    public int delete(Alarm alarm) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        return db.delete(getTableName(), "_id= ?", new String[]{Long.toString(alarm.getId())});
    }

    /**
     * Column names must match what toContentValues writes. The type column holds the enum
     * constant's name(), and valueOf throws IllegalArgumentException for any other string.
     */
    private Alarm readAlarm(Cursor cursor) {
        Alarm alarm = new Alarm();
        alarm.setId(getLongColumn(cursor, "_id"));
        alarm.setEntityId(getLongColumn(cursor, "entity_id"));
        alarm.setEntityServerId(getStringColumn(cursor, "entity_server_id"));
        alarm.setType(Alarm.Type.valueOf(getStringColumn(cursor, "type")));
        alarm.setDone(getBooleanColumn(cursor, "is_done"));
        alarm.setObject(getStringColumn(cursor, "object"));
        alarm.setLastAlarmDate(getDateColumn(cursor, "last_alarm_date"));
        return alarm;
    }
}
