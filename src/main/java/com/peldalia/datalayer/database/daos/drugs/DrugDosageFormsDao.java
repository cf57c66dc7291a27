/*
 * Writes dosage form entities received as server entities into the DrugDosageForms table. Entities
 * flagged as deleted are removed by id, and the rest are inserted or replace any row with the same
 * _id. The single-entity overload maps the entity through toContentValues, while the batch
 * overload binds its fields into one compiled statement inside a transaction.
 */
package com.peldalia.datalayer.database.daos.drugs;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.drugs.DrugDosageForm;
import com.peldalia.utils.Logger;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class DrugDosageFormsDao extends ServerEntityDao {
    private static final String TAG = DrugDosageFormsDao.class.getName();

    public DrugDosageFormsDao(DatabaseManager manager) {
        super(manager, "DrugDosageForms");
    }

    public void insertOrReplace(DrugDosageForm drugDosageForm) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        // A deleted flag removes the row by server id instead of writing it.
        if(drugDosageForm.isDeleted()) {
            delete(drugDosageForm.getServerId());
        } else {
            ContentValues values = drugDosageForm.toContentValues();


            // CONFLICT_REPLACE makes a row whose _id already exists overwrite the stored row.
            db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Null does nothing. All entries go through one transaction, and an SQLException is logged and
     * rolls back the whole batch, then propagates. When an id repeats, the last entry wins.
     */
    public void insertOrReplace(Iterable<DrugDosageForm> drugDosageForms) {
        if(drugDosageForms==null) return;

        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;

        try{
            stmt = db.compileStatement("INSERT OR REPLACE INTO " + getTableName() + " " +
                    "(_id, name, locale, version) VALUES (?, ?, ?, ?)");

            for(DrugDosageForm drugDosageForm : drugDosageForms) {
                if(drugDosageForm.isDeleted()) {
                    // Deleted entries skip the compiled statement and are removed through delete,
                    // which fetches the writable database again.
                    delete(drugDosageForm.getServerId());
                } else {
                    bindString(1, stmt, drugDosageForm.getServerId());
                    bindString(2, stmt, drugDosageForm.getName());
                    bindString(3, stmt, drugDosageForm.getLocale());
                    // The version is bound as a long. Bind positions 1 to 4 must match the column
                    // order in the compiled statement.
                    stmt.bindLong(4, drugDosageForm.getVersion());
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

    private void delete(String serverId) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        db.delete(getTableName(), "_id=?", new String[]{serverId});
    }
}
