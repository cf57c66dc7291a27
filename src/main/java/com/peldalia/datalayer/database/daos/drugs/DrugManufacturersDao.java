/*
 * Reads and writes drug manufacturers in the DrugManufacturers table. The primary chooser query
 * joins manufacturers to trade names and drug names through DrugsTradeNamesManufacturers. It
 * filters by whichever of the two ids are given, and sorts by is_other, then by [order] in a
 * direction chosen from the app language, then by name. The secondary chooser returns free-text
 * manufacturer names recorded on ReceiptDrugs and PatientDrugs rows that have no name_id. Both are
 * wrapped in RxJava Singles. Writes delete flagged entities by id and otherwise replace any row
 * with the same _id, singly or as a batch in one transaction.
 */
package com.peldalia.datalayer.database.daos.drugs;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.drugs.DrugManufacturer;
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

public class DrugManufacturersDao extends ServerEntityDao {
    private static final String TAG = DrugManufacturersDao.class.getName();

    public DrugManufacturersDao(DatabaseManager manager) {
        super(manager, "DrugManufacturers");
    }

    /**
     * Emits manufacturers matching the optional drug name and trade name ids, each with its id,
     * name and is_other flag. language must not be null, because the query builder calls equals on
     * it.
     */
    public Single<List<DrugManufacturer>> getRxPrimaryDrugManufacturersForChooser(final AppLanguage language, final String drugNameId,
                                                                                  final String tradeNameId) {
        return Single.fromCallable(new Callable<List<DrugManufacturer>>() {
            @Override
            public List<DrugManufacturer> call() throws Exception {
                List<DrugManufacturer> result = Collections.emptyList();
                Cursor cursor = null;

                try {
                    cursor = getPrimaryDrugManufacturersForChooser(language, drugNameId, tradeNameId);
                    if(cursor.moveToFirst()) {
                        result = new ArrayList<>();

                        do {
                            DrugManufacturer manufacturer = new DrugManufacturer();
                            manufacturer.setServerId(getStringColumn(cursor, "_id"));
                            manufacturer.setName(getStringColumn(cursor, "name"));
                            manufacturer.setOther(getBooleanColumn(cursor, "is_other"));

                            result.add(manufacturer);
                        } while (cursor.moveToNext());
                    }

                } finally {
                    if(cursor!=null) {
                        cursor.close();
                    }
                }

                return result;
            }
        });
    }

    /**
     * Emits distinct free-text manufacturer names. Each result has only a name and no server id.
     */
    public Single<List<DrugManufacturer>> getRxSecondaryDrugManufacturersForChooser() {
        return Single.fromCallable(new Callable<List<DrugManufacturer>>() {
            @Override
            public List<DrugManufacturer> call() throws Exception {
                List<DrugManufacturer> result = Collections.emptyList();
                Cursor cursor = null;

                try {
                    cursor = getSecondaryDrugManufacturersForChooser();
                    if(cursor.moveToFirst()) {
                        result = new ArrayList<>();

                        do {
                            DrugManufacturer manufacturer = new DrugManufacturer();
                            manufacturer.setName(getStringColumn(cursor, "custom_manufacturer"));

                            result.add(manufacturer);
                        } while (cursor.moveToNext());
                    }

                } finally {
                    if(cursor!=null) {
                        cursor.close();
                    }
                }

                return result;
            }
        });
    }

    private Cursor getPrimaryDrugManufacturersForChooser(AppLanguage language, String drugNameId, String tradeNameId) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        String sql;
        String where[];

        // RU sorts dm.[order] ascending and every other language sorts it descending; for example,
        // a non-RU language produces "dm.[order] DESC".
        String order = "ASC";

        if(!language.equals(AppLanguage.RU)) {
            order = "DESC";
        }

        // Four cases set how far the joins reach. With both ids, rows must link to that trade name
        // and to its drug name. With only a trade name id, the DrugNames join is dropped. With
        // only a drug name id, any trade name of that drug qualifies. With neither id, all
        // manufacturers are listed. DISTINCT collapses the duplicate rows that appear when a
        // manufacturer links to several trade names. Sorting is_other ASC puts rows with 0 first.
        if(drugNameId!=null && tradeNameId!=null) {
            sql = "SELECT DISTINCT dm._id, dm.name, dm.is_other FROM " +
                    "DrugManufacturers dm JOIN " +
                    "DrugsTradeNamesManufacturers dtnm ON dm._id = " +
                    "dtnm.manufacturer_id JOIN DrugTradeNames " +
                    "dtn ON dtn._id = dtnm.trade_name_id JOIN DrugNames dn" +
                    " ON dtn.drug_name_id = dn._id WHERE dn._id= ? AND dtn._id= ? ORDER BY dm.is_other ASC, " +
                    "dm.[order] "+ order + ", dm.name ASC";
            where = new String[]{drugNameId, tradeNameId};
        } else if ((drugNameId== null) && (tradeNameId!= null)) {
            sql = "SELECT DISTINCT dm._id, dm.name, dm.is_other FROM " +
                    "DrugManufacturers dm JOIN " +
                    "DrugsTradeNamesManufacturers dtnm " +
                    "ON dm._id = dtnm.manufacturer_id JOIN DrugTradeNames" +
                    " dtn ON dtn._id = dtnm.trade_name_id WHERE dtn._id= ? " +
                    "ORDER BY dm.is_other ASC, dm.[order] " + order + ", dm.name ASC";

            where = new String[]{tradeNameId};
        } else if ((drugNameId!= null) && (tradeNameId== null)) {
            sql = "SELECT DISTINCT dm._id, dm.name, dm.is_other FROM " +
                    "DrugManufacturers dm JOIN " +
                    "DrugsTradeNamesManufacturers dtnm " +
                    "ON dm._id = dtnm.manufacturer_id JOIN DrugTradeNames" +
                    " dtn ON dtn._id = dtnm.trade_name_id JOIN DrugNames dn" +
                    " ON dtn.drug_name_id = dn._id WHERE dn._id= ? " +
                    "ORDER BY dm.is_other ASC, dm.[order] " + order + ", dm.name ASC";

            where = new String[]{drugNameId};
        } else {
            // Unlike the filtered branches, this one sorts by name before [order], so the
            // language-dependent direction only orders manufacturers with equal names. It also
            // selects dm.[order], which the reading loop does not use.
            sql = "SELECT DISTINCT dm._id, dm.name, dm.[order], dm.is_other FROM " +
                    "DrugManufacturers dm ORDER BY dm.is_other ASC, " +
                    "dm.name ASC, dm.[order] " + order;
            where=null;
        }

        return db.rawQuery(sql, where);
    }

    private Cursor getSecondaryDrugManufacturersForChooser() {
        SQLiteDatabase db = getManager().getWritableDatabase();

        // Same shape as the dosage query: UNION removes duplicates across both tables, and rows
        // with a name_id or a NULL custom_manufacturer are excluded.
        String sql = "SELECT DISTINCT custom_manufacturer FROM (" +
                " SELECT custom_manufacturer FROM ReceiptDrugs" +
                " WHERE name_id IS NULL" +
                " AND custom_manufacturer NOT NULL" +
                " UNION" +
                " SELECT custom_manufacturer FROM PatientDrugs" +
                " WHERE name_id IS NULL" +
                " AND custom_manufacturer NOT NULL)" +
                " ORDER BY custom_manufacturer";

        return db.rawQuery(sql, null);
    }

    /**
     * Null does nothing. One transaction covers the whole batch, and an SQLException is logged and
     * rolls back every entry, then propagates. A repeated id keeps the last entry.
     */
    public void insertOrReplace(Iterable<DrugManufacturer> manufacturers) {
        if(manufacturers==null) return;

        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try{
            stmt = db.compileStatement("INSERT OR REPLACE INTO " + getTableName() + " " +
                    "(_id, name, [order], is_other, version) VALUES (?, ?, ?, ?, ?)");

            for(DrugManufacturer manufacturer: manufacturers) {
                if(manufacturer.isDeleted()) {
                    delete(manufacturer.getServerId());
                } else {
                    bindString(1, stmt, manufacturer.getServerId());
                    bindString(2, stmt, manufacturer.getName());
                    // is_other is stored as 1 or 0 and read back through getBooleanColumn. [order]
                    // is bracketed because ORDER is an SQL keyword.
                    stmt.bindLong(3, manufacturer.getOrder());
                    stmt.bindLong(4, manufacturer.isOther() ? 1 : 0);
                    stmt.bindLong(5, manufacturer.getVersion());
                    stmt.executeInsert();
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException s) {
            Logger.e(TAG, s);
            throw s;
        } finally {
            db.endTransaction();
            if(stmt!=null) {
                stmt.close();
            }
        }
    }

    /**
     * A flagged entity is deleted by server id. Otherwise toContentValues supplies the columns,
     * and CONFLICT_REPLACE overwrites any row with the same _id.
     */
    public void insertOrReplace(DrugManufacturer manufacturer) {
        if(manufacturer.isDeleted()) {
            delete(manufacturer.getServerId());
        } else {
            ContentValues values = manufacturer.toContentValues();

            SQLiteDatabase db = getManager().getWritableDatabase();

            db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private void delete(String serverId) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        db.delete(getTableName(), "_id=?", new String[]{serverId});
    }
}
