/*
 * Gives a second route into the ReminderLogsCache table: a group query returned as an open cursor,
 * a transactional batch insert, and deletes by group or by drug name. Here the trade name,
 * manufacturer, dosage and reminder type columns carry a drug_ prefix. Rows are matched to a group
 * by an exact mask value, not by bits.
 */
package com.peldalia.datalayer.database.daos.reminders;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseEntityDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.reminders.ReminderLogCache;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Type: Dao.<br/>
 * Extends: {@link BaseEntityDao}<br/>
 * Access to the ReminderLogsCache table.
 */
public class RemnderLogsCachesDao extends BaseEntityDao {
    private static final String TAG = RemnderLogsCachesDao.class.getCanonicalName();

    public RemnderLogsCachesDao(DatabaseManager databaseManager, String tableName) {
        super(databaseManager, tableName);
    }

    /**
     * Returns the cursor open, and the caller must close it. Inner joins drop any row that lacks a
     * matching name, trade name, manufacturer or dosage, and dd.locale must equal the locale
     * exactly. Brackets quote the group column, since GROUP is an SQL keyword.
     */
    public Cursor getCacheForGroup(DrugName.Group group, String locale) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        String sql = "SELECT rlc.date, rlc.status, rlc.drug_reminder_type, dn.name AS drug_name, dtn.name AS trade_name "
                + " FROM ReminderLogsCache rlc JOIN DrugNames dn ON dn._id = rlc.drug_name_id "
                + "JOIN DrugTradeNames dtn ON dtn._id = rlc.drug_trade_name_id "
                + "JOIN DrugManufacturers dm ON dm._id = rlc.drug_manufacturer_id "
                + "JOIN DrugDosages dd ON dd._id = rlc.drug_dosage_id "
                + "WHERE [group] = ? AND dn.locale = ? AND dd.locale = ?";
        return db.rawQuery(sql, new String[]{Integer.toString(group.getMask()), locale, locale});
    }

    /**
     * Inserts a list of {@link ReminderLogCache} records.
     *
     * @param cacheList the list to insert
     */
    public void insertOrReplace(List<ReminderLogCache> cacheList) {
        // The whole batch runs in one transaction. On a SQLException the error is logged, the
        // transaction rolls back and nothing is stored. No _id is bound, so each element becomes a
        // new row unless it clashes with a unique key.
        if (cacheList == null || cacheList.size() == 0) {
            return;
        }
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = null;
        try {
            String sql = "INSERT OR REPLACE INTO ReminderLogsCache ([date], status, drug_name_id, "
                    + "drug_trade_name_id, drug_manufacturer_id, drug_dosage_id, drug_reminder_type )"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?);";
            statement = db.compileStatement(sql);
            for (ReminderLogCache log : cacheList) {
                bindString(1, statement, DateUtils.dateToDbString(log.getDate()));
                bindString(2, statement, log.getStatus().name());
                bindString(3, statement, log.getDrugNameId());
                bindString(4, statement, log.getDrugTradeNameId());
                bindString(5, statement, log.getDrugManufacturerId());
                bindString(6, statement, log.getDrugDosageId());
                bindString(7, statement, log.getType().name());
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
     * Compares group_mask by equality, so a row whose mask combines this group with others is
     * kept. Returns the number of rows deleted.
     */
    public int delete(DrugName.Group group) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        return db.delete("ReminderLogsCache", "group_mask = ?",
                new String[]{Integer.toString(group.getMask())});
    }

    /**
     * Returns the number of rows removed for that drug name id.
     */
    public int delete(String drugNameId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        return db.delete("ReminderLogsCache", "drug_name_id = ?", new String[]{drugNameId});
    }

}
