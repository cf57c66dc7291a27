package com.peldalia.datalayer.database.daos.drugs;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.DrugTradeName;
import com.peldalia.settings.AppLanguage;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Implements data operations for {@link com.peldalia.datalayer.models.drugs.DrugTradeName}
 */

public class DrugTradeNamesDao extends ServerEntityDao {
    private static final String TAG = DrugTradeNamesDao.class.getName();


    public DrugTradeNamesDao(DatabaseManager databaseManager) {
        super(databaseManager, "DrugTradeNames");
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve primary trade name list by locale and drug name id with group filter.
     * <p/>
     * Retrieved Observable classes: {@link Single}
     * <br/>
     * Data constraints:
     * Drug name id (may be null)
     * Locale
     * Group
     * <p/>
     * How to use:
     * <pre>
     *     <code>
     *         getRxPrimaryDrugTradeNamesForChooser(locale, drugNameId, groupMask)
     *               .subscribe( list -> {
     *                   // do somethings.
     *               });
     *     </code>
     * </pre>
     *
     * @param drugNameId
     *      - Target drug name id
     * @param locale
     *      - Target drug names locale
     * @param groupMask
     *      - Target drug name group mask, used when no drug name id is given.
     *
     * @return Single Observer with List of {@link DrugTradeName} data.
     */
    public Single<List<DrugTradeName>> getRxPrimaryDrugTradeNamesForChooser(
            final AppLanguage locale, final String drugNameId, final int groupMask) {
        // The query runs on subscription. An empty result returns the shared immutable empty list.
        return Single.fromCallable(new Callable<List<DrugTradeName>>() {
            @Override
            public List<DrugTradeName> call() throws Exception {
                List<DrugTradeName> dataList = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getPrimaryDrugTradeNamesForChooser(locale, drugNameId, groupMask);
                    if (cursor.moveToFirst()) {
                        dataList = new ArrayList<>();
                        do {
                            DrugTradeName item = new DrugTradeName();
                            item.setServerId(getStringColumn(cursor, "_id"));
                            item.setName(getStringColumn(cursor, "name"));
                            item.setOther(getBooleanColumn(cursor, "is_other"));

                            // Drug name fields come from the joined aliases drug_name_id and
                            // drug_name_name. drugNameId repeats the joined id.
                            DrugName drugName = new DrugName();
                            drugName.setServerId(getStringColumn(cursor, "drug_name_id"));
                            drugName.setName(getStringColumn(cursor, "drug_name_name"));
                            item.setDrugName(drugName);
                            item.setDrugNameId(drugName.getServerId());
                            dataList.add(item);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
                return dataList;
            }
        });
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve secondary trade name list: the custom trade names of receipt and patient drugs without a drug name.
     * <p/>
     * Retrieved Observable classes: {@link Single}
     * <p/>
     * How to use:
     * <pre>
     *     <code>
     *         getRxSecondaryDrugTradeNamesForChooser()
     *               .subscribe( list -> {
     *                   // do somethings.
     *               });
     *     </code>
     * </pre>
     *
     * @return Single Observer with List of {@link DrugTradeName} data.
     */
    public Single<List<DrugTradeName>> getRxSecondaryDrugTradeNamesForChooser() {

        return Single.fromCallable(new Callable<List<DrugTradeName>>() {
            @Override
            public List<DrugTradeName> call() throws Exception {
                // An empty result returns the shared immutable empty list.
                List<DrugTradeName> dataList = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getSecondaryDrugTradeNamesForChooser();
                    if (cursor.moveToFirst()) {
                        dataList = new ArrayList<>();
                        do {
                            DrugTradeName item = new DrugTradeName();
                            // Only the name is filled in. These items carry no server id and no
                            // drug name.
                            item.setName(getStringColumn(cursor, "custom_trade_name"));
                            dataList.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } finally {
                    if (cursor != null) cursor.close();
                }
                return dataList;
            }
        });
    }

    // Trade names are ordered by [order] ascending for RU and descending otherwise
    public Cursor getPrimaryDrugTradeNamesForChooser(
            final AppLanguage locale, String drugNameId, int groupMask) {
        SQLiteDatabase database = getManager().getWritableDatabase();

        // locale must not be null, because equals is called on it.
        String sortOrderDirection = locale.equals(AppLanguage.RU) ? "ASC" : "DESC";
        String query;
        String[] binds;
        // Without a drug name id, a trade name is listed if its drug name shares at least one bit
        // with groupMask, and is_other rows are left out. Example: groupMask 6 accepts group_mask
        // 2, since 2 & 6 = 2 > 0. The locale test in WHERE drops trade names with no drug name in
        // that locale.
        if (drugNameId == null) {
            query = "SELECT dtn._id, dtn.name, dn._id AS drug_name_id, dn.name AS drug_name_name FROM DrugTradeNames dtn " +
                    "LEFT JOIN DrugNames dn ON dtn.drug_name_id=dn._id " +
                    "WHERE dn.locale= ? AND dn.group_mask & " + groupMask + " > 0 AND is_other IS 0 " +
                    "ORDER BY dtn.[order] " + sortOrderDirection + ", dtn.name ASC";
            binds = new String[]{locale.getTag()};
        } else {
            // With a drug name id, is_other rows are kept but sort after the regular ones (0
            // before 1), then by order and name.
            query = "SELECT dtn._id, dtn.name, dtn.is_other, dn._id AS drug_name_id, dn.name AS drug_name_name FROM DrugTradeNames dtn " +
                    "LEFT JOIN DrugNames dn ON dtn.drug_name_id=dn._id " +
                    "WHERE dtn.drug_name_id = ? AND dn.locale = ? " +
                    "ORDER BY dtn.is_other ASC, dtn.[order] " + sortOrderDirection + ", dtn.name ASC";
            binds = new String[]{drugNameId, locale.getTag()};
        }
        return database.rawQuery(query, binds);
    }

    /**
     * Each custom trade name of receipt and patient drugs without a name_id is listed once, sorted
     * ascending. The query takes no binds.
     */
    public Cursor getSecondaryDrugTradeNamesForChooser() {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT DISTINCT ")
                .append("custom_trade_name")
                .append(" FROM ( SELECT ")
                .append("custom_trade_name")
                .append(" FROM ").append("ReceiptDrugs")
                .append(" WHERE ")
                .append("name_id").append(" IS NULL AND ")
                .append("custom_trade_name").append(" NOT NULL")
                .append(" UNION SELECT ").append("custom_trade_name")
                .append(" FROM ").append("PatientDrugs").append(" WHERE ")
                .append("name_id").append(" IS NULL AND ")
                .append("custom_trade_name").append(" NOT NULL)")
                .append(" ORDER BY ")
                .append("custom_trade_name")
                .append(" ASC");
        return writableDatabase.rawQuery(queryBuilder.toString(), null);
    }

    /**
     * <h4>Summary:</h4>
     * Insert new trade name in DB or replace if provided exist.
     * A trade name marked as deleted is removed instead.
     *
     * @param drugTradeName
     *      - single {@link DrugTradeName} data to insert in DB
     */
    public void insertOrReplace(DrugTradeName drugTradeName) {
            SQLiteDatabase database = getManager().getWritableDatabase();
        // This path runs without a transaction. A deleted trade name is removed by its id.
        if (drugTradeName.isDeleted()) {
            delete(drugTradeName.getServerId());
        } else {
                database.insertWithOnConflict(getTableName(), null, drugTradeName.toContentValues(),
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * <h4>Summary:</h4>
     * Insert new trade names in DB or replace if provided exist.
     * Trade names marked as deleted are removed instead.
     *<br>
     *<br>
     * Insert query example:
     * <pre>
     *      <code>
     *              INSERT OR REPLACE INTO DrugTradeNames (_id, name, [order], drug_name_id, is_other, version) VALUES (?, ?, ?, ?, ?, ?)
     *      </code>
     *  </pre>
     * <p> <i><b>OR REPLACE</b> - reference to SQLite conflict resolution.</i>
     *
     * @param dataList
     *      - List of data type of {@link DrugTradeName}
     */
    public void insertOrReplace(Iterable<DrugTradeName> dataList) {
        // A null list is ignored. All items are written in one transaction through one compiled
        // statement, which is rebound for each item.
        if (dataList == null) return;
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            // order is bracketed because ORDER is an SQL keyword.
            String sql = "INSERT OR REPLACE INTO DrugTradeNames (_id, name, [order], drug_name_id," +
                    " is_other, version) VALUES (?, ?, ?, ?, ?, ?);";
            stmt = db.compileStatement(sql);
            for (DrugTradeName dbc : dataList) {
                // Deletes run in list order, so a later entry with the same id inserts the row
                // again.
                if (dbc.isDeleted()) {
                    delete(dbc.getServerId());
                } else {
                    bindString(1, stmt, dbc.getServerId());
                    bindString(2, stmt, dbc.getName());
                    stmt.bindLong(3, dbc.getOrder());
                    bindString(4, stmt, dbc.getDrugNameId());
                    stmt.bindLong(5, (dbc.isOther() ? 1 : 0));
                    stmt.bindLong(6, dbc.getVersion());

                    stmt.executeInsert();
                }
            }

            // Without this call, endTransaction rolls back the whole batch.
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            // An SQLException rolls back the batch, is logged and propagates. Other exceptions also
            // roll back and propagate.
            Logger.e(TAG, sqle);
            throw sqle;
        } finally {
            db.endTransaction();

            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /***
     * <h4>Summary:</h4>
     * Delete provided Trade Name by id.
     *
     * @param drugTradeNameId
     *      - Target drug trade name id
     */
    private void delete(String drugTradeNameId) {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        writableDatabase.delete(getTableName(), "_id=?", new String[]{drugTradeNameId});
    }

    /**
     * <h4>Summary:</h4>
     * Drop the Trade Names of a drug name together with their manufacturers.
     *
     * @param drugNameId
     *      - Target drug name id
     */
    public void deleteByDrugNameId(String drugNameId) {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();

        // Manufacturer links must go first. Their subquery finds them through the DrugTradeNames
        // rows that the next statement removes, so in the reverse order the links would be left
        // behind.
        String deleteManufacturerQuery = "DELETE FROM DrugsTradeNamesManufacturers WHERE trade_name_id IN (SELECT _id FROM DrugTradeNames WHERE drug_name_id = ?)";
        writableDatabase.execSQL(deleteManufacturerQuery, new String[]{drugNameId});

        writableDatabase.delete(getTableName(), "drug_name_id = ?", new String[]{drugNameId});
    }

}
