/*
 * Keeps reminder log entries in the ReminderLogs table, each tying a patient drug and a reminder
 * type to a status and a date. addLogs filters drugs by group rules and by same-day duplicates,
 * then writes each remaining entry through log. The existsForDate overloads answer whether a log
 * exists within one calendar day, narrowed by drug and status to different degrees. getChanged
 * returns the entries flagged as changed. The two getNotSyncekLogs methods join the drug reference
 * tables for a locale and collapse each date and reminder type into one row with a single combined
 * status.
 */
package com.peldalia.datalayer.database.daos.reminders;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
import com.peldalia.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTime;

public class ReminderLogsDao extends EditableEntityDao {
    private static final String TAG = "com.peldalia.datalayer.database.daos.reminders.ReminderLogsDao";

    public ReminderLogsDao(DatabaseManager databaseManager) {
        super(databaseManager, "ReminderLogs");
    }

    /**
     * CONFLICT_REPLACE means a row that breaks a uniqueness constraint replaces the existing row
     * instead of making the insert fail.
     */
    public void log(ReminderLog reminderLog) {
        SQLiteDatabase database =
                getManager().getWritableDatabase();
        ContentValues values = reminderLog.toContentValues();
        database.insertWithOnConflict(
                getTableName(),
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes one log per drug that passes the group rules, all with the same type, status and
     * date. Drugs that are skipped produce no row and no error.
     */
    public void addLogs(Reminder.ReminderType reminderType,
                        List<PatientDrug> patientDrugs,
                        ReminderLog.Status status,
                        DateTime date) {

        for (PatientDrug patientDrug : patientDrugs) {
            DrugName.Group group = DrugName.Group.getByMask(patientDrug.getGroupMask());
            // Each else binds to the nearest if. An unknown group (getByMask returns null) is
            // skipped. A group that can be active is skipped when its drug is inactive. A group
            // without logs is skipped. Otherwise the drug is logged unless a log with the same
            // type, drug and status already exists that day.
            if(group != null)
                if(group.canBeActive() && !patientDrug.isActive())
                    continue;
                else if(group.hasLogs()){
                    if(existsForDate(reminderType, patientDrug.getId(), date, status))
                        continue;
                } else continue;
            else continue;

            ReminderLog reminderLog = new ReminderLog(
                patientDrug, reminderType, status, date);
            // New entries are flagged as changed before they are written. getChanged selects rows
            // whose is_changed is 1.
            reminderLog.setChanged(true);
            log(reminderLog);
        }
    }

    /**
     * Looks for a log of the given type, drug and status on the calendar day of date. The bounds
     * are strict, so a log stamped exactly 00:00:00.000 or 23:59:59.999 falls outside the window.
     */
    public boolean existsForDate(Reminder.ReminderType reminderType,
                                      long drugId,
                                      DateTime date,
                                      ReminderLog.Status status) {
        Cursor cursor = null;
        boolean result = false;

        // withTime keeps date's time zone. For a date at 14:30 the window runs from 00:00:00.000
        // to 23:59:59.999 of that same day.
        DateTime start = date
                .withTime(0, 0, 0, 0);
        DateTime end = date
                .withTime(23, 59, 59, 999);

        SQLiteDatabase database =
                getManager().getWritableDatabase();

        try {
            // drugId is compared with patient_drug_local_id, the id addLogs passes as
            // patientDrug.getId().
            cursor = database
                    .rawQuery(
                            "SELECT _id " +
                            "FROM ReminderLogs " +
                            "WHERE " +
                            "drug_reminder_type = ? AND " +
                            "patient_drug_local_id = ? AND " +
                            "status = ? AND " +
                            "date > ? AND " +
                            "date < ?",
                            new String[]{
                            reminderType.name(),
                            Long.toString(drugId),
                            status.name(),
                            DateUtils.dateToDbString(start),
                            DateUtils.dateToDbString(end)
                    });
            // Only the presence of a row matters, so any count above zero gives true.
            int count = cursor.getCount();

            if (count > 0)
                result = true;

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Same day window, without the drug filter: true when any drug has a log of this type and
     * status that day.
     */
    public boolean existsForDate(Reminder.ReminderType reminderType, DateTime date, ReminderLog.Status status) {
        Cursor cursor = null;
        boolean result = false;

        DateTime start = date
                .withTime(0, 0, 0, 0);
        DateTime end = date
                .withTime(23, 59, 59, 999);

        SQLiteDatabase database =
                getManager().getWritableDatabase();

        try {
            cursor = database
                    .rawQuery(
                            "SELECT _id " +
                                    "FROM ReminderLogs " +
                                    "WHERE " +
                                    "drug_reminder_type = ? AND " +
                                    "status = ? AND " +
                                    "date > ? AND " +
                                    "date < ?",
                            new String[]{
                                    reminderType.name(),
                                    status.name(),
                                    DateUtils.dateToDbString(start),
                                    DateUtils.dateToDbString(end)
                            });
            int count = cursor.getCount();

            if (count > 0)
                result = true;

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * The widest check, with no drug or status filter. ReminderMissedLogsChecker uses it to skip a
     * day that already has any log of this type.
     */
    public boolean existsForDate(Reminder.ReminderType reminderType,
                                      DateTime date) {
        Cursor cursor = null;
        boolean result = false;

        DateTime start = date
                .withTime(0, 0, 0, 0);
        DateTime end = date
                .withTime(23, 59, 59, 999);

        SQLiteDatabase database =
                getManager().getWritableDatabase();

        try {
            cursor = database
                    .rawQuery(
                            "SELECT _id " +
                            "FROM ReminderLogs " +
                            "WHERE " +
                            "drug_reminder_type = ? AND " +
                            "date > ? AND " +
                            "date < ?",
                            new String[]{
                            reminderType.name(),
                            DateUtils.dateToDbString(start),
                            DateUtils.dateToDbString(end)
                    });
            int count = cursor.getCount();

            if (count > 0)
                result = true;

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public int delete(long reminderLogId){
        int result = 0;

        SQLiteDatabase database =
                getManager().getWritableDatabase();

        // Returns the number of rows removed, 0 or 1 for an _id key.
        result += database.delete(
                getTableName(),
                "_id=?",
                new String[]{Long.toString(reminderLogId)});

        return result;
    }

    public int deleteAll(){
        SQLiteDatabase database =
                getManager().getWritableDatabase();
        // A null where clause removes every row, and the return value is how many rows were
        // removed.
        return database.delete(getTableName(), null, null);
    }

    /**
     * Returns null rather than an empty list when no row is flagged as changed, so callers must
     * check for null.
     */
    public List<ReminderLog> getChanged() {
        SQLiteDatabase database =
                getManager().getWritableDatabase();
        Cursor cursor = database.query(
                getTableName(),
                null,
                "is_changed= ?",
                new String[]{"1"},
                null,
                null,
                null);
        List<ReminderLog> result = null;
        if (cursor.moveToFirst()) {
            result = new ArrayList<>();
            do {
                result.add(readReminderLog(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    private ReminderLog readReminderLog(Cursor cursor) {
        ReminderLog model = new ReminderLog();
        model.setId(getLongColumn(cursor, "_id"));
        // valueOf throws if a stored name is not a constant of the matching enum. The same holds
        // for status below.
        model.setDrugReminder(Reminder.ReminderType.valueOf(getStringColumn(cursor, "drug_reminder_type")));
        model.setDrugReceiptDrugId(getStringColumn(cursor, "drug_receipt_drug_id"));
        model.setPatientDrugId(getStringColumn(cursor, "patient_drug_id"));
        model.setDrugStartDate(getDateColumn(cursor, "drug_start_date"));
        model.setDrugEndDate(getDateColumn(cursor, "drug_end_date"));
        model.setDrugNotes(getStringColumn(cursor, "drug_notes"));
        model.setDrugIntakeFeature(getStringColumn(cursor, "drug_intake_feature"));
        model.setDrugTradeNameId(getStringColumn(cursor, "drug_trade_name_id"));
        model.setDrugNameId(getStringColumn(cursor, "drug_name_id"));
        model.setDrugManufacturerId(getStringColumn(cursor, "drug_manufacturer_id"));
        model.setDrugDosageId(getStringColumn(cursor, "drug_dosage_id"));
        model.setStatus(ReminderLog.Status.valueOf(getStringColumn(cursor, "status")));
        model.setDate(getDateColumn(cursor, "date"));
        model.setDosageEndDate(getDateColumn(cursor, "dosage_end_date"));
        model.setCreationDate(getDateColumn(cursor, "creation_date"));
        model.setTimeZoneOffset(getLongColumn(cursor, "time_zone_offset"));
        model.setGroupMask(getIntColumn(cursor, "group_mask"));
        return model;
    }

    /**
     * Reads the column aliases of the getNotSyncekLogs queries: reminder_type, drug_name, dosage
     * and dosage_form. trade_name and manufacturer_name are selected there but not read here.
     */
    private ReminderLogCacheData readReminderLogCacheData(Cursor cursor) {
        ReminderLogCacheData data = new ReminderLogCacheData();
        data.setId(getLongColumn(cursor, "_id"));
        data.setType(
                Reminder.ReminderType.valueOf(
                        getStringColumn(cursor, "reminder_type")
                )
        );
        data.setDrugName(getStringColumn(cursor, "drug_name"));
        data.setDrugDosage(getStringColumn(cursor, "dosage"));
        data.setStatus(ReminderLog.Status.valueOf(getStringColumn(cursor, "status")));
        data.setDate(getDateColumn(cursor, "date"));
        data.setDrugDosageForm(getStringColumn(cursor, "dosage_form"));
        data.setGroupMask(
                getIntColumn(cursor, "group_mask")
        );
        return data;
    }

    /**
     * Returns the collapsed logs whose group_mask contains every bit of groupMask, newest date
     * first, each flagged as not synchronized. An empty immutable list comes back when nothing
     * matches.
     */
    public List<ReminderLogCacheData> getNotSyncekLogs(String locale, int groupMask) {
        SQLiteDatabase database = getManager().getWritableDatabase();

        // The inner CASE ranks statuses as ACCEPTED 1, DECLINED 2 and anything else 0, and MAX
        // keeps the highest rank in each date and reminder_type group. A group holding IGNORED and
        // ACCEPTED reports ACCEPTED, and one holding ACCEPTED and DECLINED reports DECLINED. The
        // condition dn.locale = ? drops rows with no DrugNames match, even though the join is a
        // LEFT JOIN. The mask test keeps a row when group_mask & m equals m. With m = 6, a
        // group_mask of 7 passes (7 & 6 = 6) and 2 fails (2 & 6 = 2). _id and the other columns
        // that are not aggregated are taken from one of the grouped rows.
        final String query =  "SELECT " +
                "rl.group_mask AS group_mask, " +
                "rl._id AS _id, " +
                "rl.date AS date," +
                "CASE " +
                "MAX(CASE rl.status WHEN 'ACCEPTED' THEN 1 WHEN 'DECLINED' THEN 2 ELSE 0 END) " +
                "WHEN 0 THEN 'IGNORED' " +
                "WHEN 1 THEN 'ACCEPTED' " +
                "WHEN 2 THEN 'DECLINED' " +
                "END AS status, " +
                "rl.drug_reminder_type AS reminder_type, " +
                "dn.name AS drug_name, " +
                "dtn.name AS trade_name, " +
                "dm.name AS manufacturer_name, " +
                "dd.value AS dosage, " +
                "ddf.name AS dosage_form " +
                "FROM " + getTableName() + " rl " +
                // Join DrugNames
                "LEFT JOIN DrugNames dn ON dn._id = rl.drug_name_id " +
                // Join DrugTradeNames
                "LEFT JOIN DrugTradeNames dtn ON rl.drug_trade_name_id = dtn._id " +
                // Join DrugManufacturers
                "LEFT JOIN DrugManufacturers dm ON rl.drug_manufacturer_id = dm._id " +
                // Join DrugDosages
                "LEFT JOIN DrugDosages dd ON rl.drug_dosage_id = dd._id " +
                // Join DrugDosageForms
                "LEFT JOIN DrugDosageForms ddf ON dd.dosage_form_id = ddf._id " +
                // Where locale
                "WHERE dn.locale = ? AND" +
                "(dd.locale = ? OR dd.locale IS NULL) AND" +
                "(ddf.locale = ? OR ddf.locale IS NULL) " +
                "AND rl.group_mask & " + groupMask + " = " + groupMask + " " +
                "GROUP BY date, reminder_type " +
                "ORDER BY rl.date DESC";

        // Stays this immutable empty list when the query returns no rows.
        List<ReminderLogCacheData> reminderLogs = Collections.emptyList();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, new String[] {
                    locale, locale, locale
            });

            if (cursor.moveToFirst()) {
                reminderLogs = new ArrayList<>();
                do {
                    ReminderLogCacheData reminderLog = readReminderLogCacheData(cursor);
                    // Every returned entry is flagged as not synchronized.
                    reminderLog.setSynchronized(false);

                    reminderLogs.add(reminderLog);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return reminderLogs;
    }

    /**
     * Same query and mapping as the mask version, but it keeps only logs of one drug name, bound
     * as the fourth parameter. Keep the two query strings in step when one changes.
     */
    public List<ReminderLogCacheData> getNotSyncekLogs(String locale, String drugNameId) {
        SQLiteDatabase database = getManager().getWritableDatabase();

        final String query =  "SELECT " +
                "rl.group_mask AS group_mask, " +
                "rl._id AS _id, " +
                "rl.date AS date," +
                "CASE " +
                "MAX(CASE rl.status WHEN 'ACCEPTED' THEN 1 WHEN 'DECLINED' THEN 2 ELSE 0 END) " +
                "WHEN 0 THEN 'IGNORED' " +
                "WHEN 1 THEN 'ACCEPTED' " +
                "WHEN 2 THEN 'DECLINED' " +
                "END AS status, " +
                "rl.drug_reminder_type AS reminder_type, " +
                "dn.name AS drug_name, " +
                "dtn.name AS trade_name, " +
                "dm.name AS manufacturer_name, " +
                "dd.value AS dosage, " +
                "ddf.name AS dosage_form " +
                "FROM " + getTableName() + " rl " +
                // Join DrugNames
                "LEFT JOIN DrugNames dn ON dn._id = rl.drug_name_id " +
                // Join DrugTradeNames
                "LEFT JOIN DrugTradeNames dtn ON rl.drug_trade_name_id = dtn._id " +
                // Join DrugManufacturers
                "LEFT JOIN DrugManufacturers dm ON rl.drug_manufacturer_id = dm._id " +
                // Join DrugDosages
                "LEFT JOIN DrugDosages dd ON rl.drug_dosage_id = dd._id " +
                // Join DrugDosageForms
                "LEFT JOIN DrugDosageForms ddf ON dd.dosage_form_id = ddf._id " +
                // Where locale
                "WHERE dn.locale = ? AND" +
                "(dd.locale = ? OR dd.locale IS NULL) AND" +
                "(ddf.locale = ? OR ddf.locale IS NULL) " +
                "AND rl.drug_name_id = ? " +
                "GROUP BY date, reminder_type " +
                "ORDER BY rl.date DESC";

        List<ReminderLogCacheData> reminderLogs = Collections.emptyList();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, new String[] {
                    locale, locale, locale, drugNameId
            });

            if (cursor.moveToFirst()) {
                reminderLogs = new ArrayList<>();
                do {
                    ReminderLogCacheData reminderLog = readReminderLogCacheData(cursor);
                    reminderLog.setSynchronized(false);

                    reminderLogs.add(reminderLog);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return reminderLogs;
    }
}
