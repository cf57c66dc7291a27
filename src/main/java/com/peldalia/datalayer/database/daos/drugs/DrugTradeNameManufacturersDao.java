package com.peldalia.datalayer.database.daos.drugs;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseEntityDao;
import com.peldalia.datalayer.models.drugs.DrugTradeNameManufacturer;
import com.peldalia.utils.Logger;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Implements data operations for {@link com.peldalia.datalayer.models.drugs.DrugTradeNameManufacturer}
 */

public class DrugTradeNameManufacturersDao extends BaseEntityDao {
    private static final String TAG = DrugTradeNameManufacturersDao.class.getName();

    public DrugTradeNameManufacturersDao(DatabaseManager databaseManager) {
        super(databaseManager, "DrugsTradeNamesManufacturers");
    }

    /**
     * <h4>Summary:</h4>
     * Insert new trade name manufacturers in DB or replace if provided exist.
     * Entries marked as deleted remove all manufacturers of their trade name instead.
     *<br>
     *<br>
     * Insert query example:
     * <pre>
     *      <code>
     *              INSERT OR REPLACE INTO DrugsTradeNamesManufacturers (manufacturer_id, trade_name_id) VALUES (?, ?);
     *      </code>
     *  </pre>
     * <p> <i><b>OR REPLACE</b> - reference to SQLite conflict resolution.</i>
     *
     * @param dataList
     *      - List of data type of {@link DrugTradeNameManufacturer}
     */
    public void insertOrReplace(Iterable<DrugTradeNameManufacturer> dataList) {
        if (dataList == null) return;
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT OR REPLACE INTO DrugsTradeNamesManufacturers (manufacturer_id, trade_name_id) VALUES (?, ?);";
            stmt = db.compileStatement(sql);
            // A deleted entry removes every manufacturer link of its trade name, not just this
            // pair. Entries run in list order, so a later entry for that trade name is inserted
            // again.
            for (DrugTradeNameManufacturer dbc : dataList) {
                if (dbc.isDeleted()) {
                    delete(dbc.getTradeNameId());
                } else {
                    bindString(1, stmt, dbc.getManufacturerId());
                    bindString(2, stmt, dbc.getTradeNameId());

                    stmt.executeInsert();
                }
            }

            // Without this call, endTransaction rolls back every insert and delete in the batch.
            // An SQLException is logged and propagates to the caller.
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Logger.e(TAG, sqle);
            throw sqle;
        } finally {
            db.endTransaction();

            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * <h4>Summary:</h4>
     * Insert new trade name manufacturer in DB or replace if provided exist.
     * An entry marked as deleted removes all manufacturers of its trade name instead.
     *
     * @param dbc
     *      - single {@link DrugTradeNameManufacturer} data to insert in DB
     */
    public void insertOrReplace(DrugTradeNameManufacturer dbc) {
        // This path runs outside a transaction. A deleted entry clears all links of its trade
        // name.
        if (dbc.isDeleted()) {
            delete(dbc.getTradeNameId());
        } else {
            getManager().getWritableDatabase().insertWithOnConflict(
                    getTableName(), null, dbc.toContentValues(),
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * <h4>Summary:</h4>
     * Delete Trade Name Manufacturers by id of Trade Name.
     *
     * @param drugTradeNameId
     *      - Target drug trade name id
     */
    private void delete(String drugTradeNameId) {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        // The match is on trade_name_id alone, so all manufacturer rows for that trade name are
        // removed.
        writableDatabase.delete(getTableName(), "trade_name_id=?", new String[]{drugTradeNameId});
    }
}
