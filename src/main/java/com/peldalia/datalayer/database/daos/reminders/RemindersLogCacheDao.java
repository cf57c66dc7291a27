/*
 * Reads and writes the ReminderLogsCache table, where each row is a cached reminder log holding
 * ids that point into the drug tables. Each read builds SQL that left-joins drug name, trade name,
 * manufacturer, dosage and dosage form. It filters by locale plus an id, an id list, a drug name
 * id or a group bit mask, and sorts newest first. One shared reader turns every result row into a
 * ReminderLogCacheData. Writes store status and reminder type as enum names so that reader can
 * parse them back, and batch inserts run in a single transaction.
 */
package com.peldalia.datalayer.database.daos.reminders;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCache;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
import com.peldalia.utils.ArrayUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class RemindersLogCacheDao extends ServerEntityDao {
    private static final String TAG = RemindersLogCacheDao.class.getCanonicalName();

    public RemindersLogCacheDao(DatabaseManager manager) {
        super(manager, "ReminderLogsCache");
    }

    /**
     * Returns null when the query yields no row, for example when the id is absent or its drug
     * name has no entry for that locale. The cursor is closed in finally even if reading throws.
     */
    public ReminderLogCacheData getLogCacheDataById(long id, String locale) {
        ReminderLogCacheData logCacheData = null;
        Cursor cursor = null;
        try {
            cursor = getLogCacheCursorById(id, locale);
            if (cursor.moveToFirst()) {
                logCacheData = readReminderLogCacheData(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return logCacheData;
    }

    /**
     * The test on dn.locale drops any row whose drug name is missing or in another locale. The
     * dosage and dosage form tests also accept NULL, so rows without a dosage still match. The id
     * is bound as the fourth string parameter.
     */
    private Cursor getLogCacheCursorById(long id, String locale) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT rlc._id AS _id, rlc.date AS date, rlc.time_offset AS time_offset, rlc.status AS status, rlc.reminder_type AS reminder_type, ");
        query.append("dn.name AS drug_name, dtn.name AS trade_name, dm.name AS manufacturer_name, dd.value AS dosage, ddf.name AS dosage_form ");
        query.append("FROM ReminderLogsCache rlc ");
        query.append("LEFT JOIN DrugNames dn ON dn._id = rlc.drug_name_id ");
        query.append("LEFT JOIN DrugTradeNames dtn ON rlc.trade_name_id = dtn._id ");
        query.append("LEFT JOIN DrugManufacturers dm ON rlc.manufacturer_id = dm._id ");
        query.append("LEFT JOIN DrugDosages dd ON rlc.dosage_id = dd._id ");
        query.append("LEFT JOIN DrugDosageForms ddf ON dd.dosage_form_id = ddf._id ");
        query.append("WHERE dn.locale = ? AND (dd.locale = ? OR dd.locale IS NULL) AND (ddf.locale = ? OR ddf.locale IS NULL) ");
        query.append("AND rlc._id = ?");
        query.append(" ORDER BY date DESC, drug_name");
        return db.rawQuery(query.toString(), new String[]{ locale, locale, locale, Long.toString(id) });
    }

    /**
     * This query also selects the id columns, group mask and patient drug id alongside the display
     * names.
     */
    private Cursor getLogsCacheCursor(String locale, long[] ids) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT rlc._id AS _id, rlc.patient_drug_id, rlc.date AS date, rlc.group_mask AS group_mask, rlc.drug_name_id AS drug_name_id, ");
        sql.append("rlc.trade_name_id AS trade_name_id, rlc.manufacturer_id AS manufacturer_id, rlc.dosage_id, dd.dosage_form_id AS dosage_form_id, ");
        sql.append("rlc.time_offset AS time_offset, rlc.status AS status, rlc.reminder_type AS reminder_type, dn.name AS drug_name, ");
        sql.append("dtn.name AS trade_name, dm.name AS manufacturer_name, dd.value AS dosage, ddf.name AS dosage_form ");
        sql.append("FROM ReminderLogsCache rlc ");
        sql.append("LEFT JOIN DrugNames dn ON dn._id = rlc.drug_name_id ");
        sql.append("LEFT JOIN DrugTradeNames dtn ON rlc.trade_name_id = dtn._id ");
        sql.append("LEFT JOIN DrugManufacturers dm ON rlc.manufacturer_id = dm._id ");
        sql.append("LEFT JOIN DrugDosages dd ON rlc.dosage_id = dd._id ");
        sql.append("LEFT JOIN DrugDosageForms ddf ON dd.dosage_form_id = ddf._id ");
        sql.append("WHERE dn.locale = ? AND (dd.locale = ? OR dd.locale IS NULL) AND (ddf.locale = ? OR ddf.locale IS NULL)");
        // Ids are written into the SQL text and only the three locales are bound. With null or no
        // ids there is no id filter, and every row in the locale comes back; the public caller
        // never passes such input.
        if (ids != null && ids.length > 0) {
            // Two or more ids become an IN list built by ArrayUtils.arrayToString. A single id
            // uses plain equality, so {7} gives "AND rlc._id = 7".
            if (ids.length > 1) {
                sql.append(" AND rlc._id IN (").append(ArrayUtils.arrayToString(ids)).append(")");
            } else {
                sql.append(" AND rlc._id").append(" = ").append(ids[0]);
            }
        }
        sql.append(" ORDER BY date DESC, drug_name").toString();
        return db.rawQuery(sql.toString(), new String[]{locale, locale, locale});
    }

    /**
     * Lists the logs of one drug name in the locale; the drug name id is bound as the fourth
     * parameter.
     */
    private Cursor getAllLogsCacheCursor(String locale, String drugNameId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT rlc._id AS _id, rlc.date AS date, rlc.time_offset AS time_offset, rlc.status AS status, rlc.reminder_type AS reminder_type, ");
        query.append("dn.name AS drug_name, dtn.name AS trade_name, dm.name AS manufacturer_name, dd.value AS dosage, ddf.name AS dosage_form ");
        query.append("FROM ReminderLogsCache rlc ");
        query.append("LEFT JOIN DrugNames dn ON dn._id = rlc.drug_name_id ");
        query.append("LEFT JOIN DrugTradeNames dtn ON rlc.trade_name_id = dtn._id ");
        query.append("LEFT JOIN DrugManufacturers dm ON rlc.manufacturer_id = dm._id ");
        query.append("LEFT JOIN DrugDosages dd ON rlc.dosage_id = dd._id ");
        query.append("LEFT JOIN DrugDosageForms ddf ON dd.dosage_form_id = ddf._id ");
        query.append("WHERE dn.locale = ? AND (dd.locale = ? OR dd.locale IS NULL) AND (ddf.locale = ? OR ddf.locale IS NULL) ");
        query.append("AND rlc.drug_name_id = ?");
        query.append(" ORDER BY date DESC, drug_name");
        return db.rawQuery(query.toString(), new String[]{ locale, locale, locale, drugNameId });
    }

    private Cursor getAllLogsCacheCursor(String locale, int groupMask) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT rlc._id AS _id, rlc.date AS date, rlc.time_offset AS time_offset, rlc.status AS status, rlc.reminder_type AS reminder_type, ");
        query.append("dn.name AS drug_name, dtn.name AS trade_name, dm.name AS manufacturer_name, dd.value AS dosage, ddf.name AS dosage_form ");
        query.append("FROM ReminderLogsCache rlc ");
        query.append("LEFT JOIN DrugNames dn ON dn._id = rlc.drug_name_id ");
        query.append("LEFT JOIN DrugTradeNames dtn ON rlc.trade_name_id = dtn._id ");
        query.append("LEFT JOIN DrugManufacturers dm ON rlc.manufacturer_id = dm._id ");
        query.append("LEFT JOIN DrugDosages dd ON rlc.dosage_id = dd._id ");
        query.append("LEFT JOIN DrugDosageForms ddf ON dd.dosage_form_id = ddf._id ");
        query.append("WHERE dn.locale = ? AND (dd.locale = ? OR dd.locale IS NULL) AND (ddf.locale = ? OR ddf.locale IS NULL) ");
        // The mask is appended as a number and tested bitwise. SQLite applies & before >, so with
        // mask 6 a row with group_mask 5 matches (5 & 6 = 4), but a row with group_mask 1 does not
        // (1 & 6 = 0).
        query.append("AND rlc.group_mask & ").append(groupMask).append(" > 0");
        query.append(" ORDER BY date DESC, drug_name");
        return db.rawQuery(query.toString(), new String[]{ locale, locale, locale });
    }

    /**
     * Returns an empty list without querying when ids are null or empty. It also returns an empty
     * list when nothing matches, so the result is never null.
     */
    public List<ReminderLogCacheData> getLogsCacheData(String locale, long[] ids) {
        List<ReminderLogCacheData> dataList = new ArrayList<>();
        if (ids != null && ids.length > 0) {
            Cursor cursor = null;
            try {
                cursor = getLogsCacheCursor(locale, ids);
                if (cursor.moveToFirst()) {
                    dataList = new ArrayList<>();
                    do {
                        ReminderLogCacheData data = readReminderLogCacheData(cursor);
                        dataList.add(data);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return dataList;
    }

    /**
     * A null drug name id yields an empty list and no query is run.
     */
    public List<ReminderLogCacheData> getAllLogsCacheData(String locale, String drugNameId) {
        List<ReminderLogCacheData> dataList = new ArrayList<>();
        if (drugNameId != null) {
            Cursor cursor = null;
            try {
                cursor = getAllLogsCacheCursor(locale, drugNameId);
                if (cursor.moveToFirst()) {
                    dataList = new ArrayList<>();
                    do {
                        ReminderLogCacheData data = readReminderLogCacheData(cursor);
                        dataList.add(data);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return dataList;
    }

    /**
     * Always queries. A mask of 0 matches nothing, since any value & 0 is 0.
     */
    public List<ReminderLogCacheData> getAllLogsCacheData(String locale, int groupMask) {
        List<ReminderLogCacheData> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getAllLogsCacheCursor(locale, groupMask);
            if (cursor.moveToFirst()) {
                dataList = new ArrayList<>();
                do {
                    ReminderLogCacheData data = readReminderLogCacheData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Shared by every read. Status and reminder type are parsed with Enum.valueOf, which throws if
     * the stored text is null or not an exact constant name. insertOrUpdate writes them with
     * name(), so rows it stored parse back.
     */
    private ReminderLogCacheData readReminderLogCacheData(Cursor cursor) {
        ReminderLogCacheData data = new ReminderLogCacheData();
        data.setId(getLongColumn(cursor, "_id"));
        data.setDate(getDateColumn(cursor, "date"));

        data.setDrugName(getStringColumn(cursor, "drug_name"));
        data.setDrugTradeName(getStringColumn(cursor, "trade_name"));
        data.setDrugManufacturer(getStringColumn(cursor, "manufacturer_name"));
        data.setDrugDosage(getStringColumn(cursor, "dosage"));
        data.setDrugDosageForm(getStringColumn(cursor, "dosage_form"));

        data.setGroupMask(getIntColumn(cursor, "group_mask"));
        data.setStatus(ReminderLog.Status.valueOf(getStringColumn(cursor, "status")));
        data.setType(Reminder.ReminderType.valueOf(getStringColumn(cursor, "reminder_type")));
        data.setOffset(getIntColumn(cursor, "time_offset"));

        data.setDrugNameId(getStringColumn(cursor, "drug_name_id"));
        data.setDrugTradeNameId(getStringColumn(cursor, "trade_name_id"));
        data.setDrugManufacturerId(getStringColumn(cursor, "manufacturer_id"));
        data.setDrugDosageId(getStringColumn(cursor, "dosage_id"));
        data.setDrugDosageFormId(getStringColumn(cursor, "dosage_form_id"));
        data.setPatientDrugId(getStringColumn(cursor, "patient_drug_id"));

        return data;
    }

    /**
     * Overwrites the row whose _id equals the cache's id. Returns the number of rows changed,
     * which is 0 when no such row exists.
     */
    public int update(ReminderLogCache logCache) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        return db.update(getTableName(), logCache.toContentValues(), "_id= ?",
                new String[] { Long.toString(logCache.getId()) });
    }

    /**
     * A null or empty list returns before the database is opened. Otherwise every element goes
     * through one compiled statement, rebound for each element inside one transaction. A
     * SQLException is logged and not rethrown. Because setTransactionSuccessful is then skipped,
     * endTransaction rolls back the whole batch, so the call stores all rows or none.
     */
    public void insertOrUpdate(List<ReminderLogCache> cacheList) {
        SQLiteStatement statement = null;
        if (cacheList == null || cacheList.size() == 0) {
            return;
        }
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        try {
            // INSERT OR REPLACE deletes an existing row that clashes on a unique or primary key
            // and inserts the new one. A log sent again therefore replaces the stored one instead
            // of failing.
            String sql = "INSERT OR REPLACE INTO ReminderLogsCache (_id, date, status, drug_name_id, " +
                    "trade_name_id, manufacturer_id, dosage_id, reminder_type, group_mask, time_offset, " +
                    "patient_drug_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            statement = db.compileStatement(sql);
            for (ReminderLogCache log : cacheList) {
                statement.bindLong(1, log.getId());
                // The date is stored as the text produced by DateUtils.dateToDbString.
                bindString(2, statement, DateUtils.dateToDbString(log.getDate()));
                bindString(3, statement, log.getStatus().name());
                bindString(4, statement, log.getDrugNameId());
                bindString(5, statement, log.getDrugTradeNameId());
                bindString(6, statement, log.getDrugManufacturerId());
                bindString(7, statement, log.getDrugDosageId());
                bindString(8, statement, log.getType().name());
                statement.bindLong(9, log.getGroupMask());
                statement.bindLong(10, log.getOffset());
                bindString(11, statement, log.getPatientDrugId());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.e(TAG, ex);
        } finally {
            db.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Removes every row sharing at least one bit with the mask, using the same bitwise test as the
     * group query. The mask is formatted into the clause, so no arguments are passed; mask 0
     * deletes nothing.
     */
    public void delete(int groupMask) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        String clause = String.format("group_mask & %s > 0", groupMask);
        db.delete(getTableName(), clause, null);
    }

    /**
     * Removes all logs of one drug name id, whatever their group mask.
     */
    public void delete(String drugNameId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.delete(getTableName(), "drug_name_id = ?", new String[]{ drugNameId });
    }

}
