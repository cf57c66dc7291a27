/*
 * Reads and writes drug dosages in the DrugDosages table. Two chooser queries are exposed as
 * RxJava Singles. The primary query lists stored dosages for a locale, joined to their form names.
 * The secondary query lists free-text custom_dosage values from ReceiptDrugs and PatientDrugs rows
 * that have no name_id. Writes follow the server-entity pattern: flagged entities are deleted by
 * id, and the others replace any row with the same _id, either one at a time or as a batch in a
 * single transaction. deleteByDrugNameId removes a dosage together with the form row it
 * references.
 */
package com.peldalia.datalayer.database.daos.drugs;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.drugs.DrugDosage;
import com.peldalia.datalayer.models.drugs.DrugDosageForm;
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

public class DrugDosagesDao extends ServerEntityDao {
    private static final String TAG = DrugDosagesDao.class.getName();

    public DrugDosagesDao(DatabaseManager manager) {
        super(manager, "DrugDosages");
    }

    /**
     * Emits the dosages for the given locale. Each carries its id, its value and a DrugDosageForm
     * holding only the form name. A null drugNameId lists the dosages of every drug.
     */
    public Single<List<DrugDosage>> getRxPrimaryDrugDosageForChooser(final String drugNameId, final String locale) {
        return Single.fromCallable(new Callable<List<DrugDosage>>() {
            @Override
            public List<DrugDosage> call() throws Exception {
                List<DrugDosage> result = Collections.emptyList();
                Cursor cursor = null;

                try {
                    cursor = getPrimaryDrugDosageForChooser(drugNameId, locale);
                    if(cursor.moveToFirst()) {
                        result = new ArrayList<>();

                        do {
                            DrugDosage dosage = new DrugDosage();
                            dosage.setServerId(getStringColumn(cursor, "_id"));
                            dosage.setValue(getStringColumn(cursor, "value"));

                            DrugDosageForm form = new DrugDosageForm();
                            form.setName(getStringColumn(cursor,"dosage_form_name"));

                            dosage.setDrugDosageForm(form);
                            result.add(dosage);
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
     * Emits the distinct free-text dosages. Each DrugDosage carries only its value and has no
     * server id.
     */
    public Single<List<DrugDosage>> getRxSecondaryDrugDosageForChooser() {
        return Single.fromCallable(new Callable<List<DrugDosage>>() {
            @Override
            public List<DrugDosage> call() throws Exception {
                List<DrugDosage> result = Collections.emptyList();
                Cursor cursor = null;

                try {
                    cursor = getSecondaryDrugDosageForChooser();
                    if(cursor.moveToFirst()) {
                        result = new ArrayList<>();

                        do {
                            DrugDosage dosage = new DrugDosage();
                            dosage.setValue(getStringColumn(cursor, "custom_dosage"));

                            result.add(dosage);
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

    private Cursor getPrimaryDrugDosageForChooser(String drugNameId, String locale) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        String sql;
        String where[];

        // Both branches bind locale twice, once for the form and once for the dosage. The WHERE
        // clause tests ddf.locale, so only dosages whose form row exists in that locale are
        // returned.
        if(drugNameId==null){
            sql = "SELECT dd._id, dd.[value], ddf.name AS dosage_form_name FROM " +
                    "DrugDosages dd LEFT JOIN " +
                    "DrugDosageForms ddf ON dd.dosage_form_id = ddf._id " +
                    "WHERE ddf.locale = ? AND dd.locale = ?";
            where = new String[]{locale, locale};
        } else {
            sql = "SELECT dd._id, dd.[value], ddf.name AS dosage_form_name FROM " +
                    "DrugDosages dd LEFT JOIN " +
                    "DrugDosageForms ddf ON dd.dosage_form_id = ddf._id " +
                    "WHERE ddf.locale = ? AND dd.locale = ? AND dd.drug_name_id = ?";
            where = new String[]{locale, locale, drugNameId};
        }

        // Sorting by the dosage_form_name alias groups dosages of the same form together.
        sql += " ORDER BY dosage_form_name";

        return db.rawQuery(sql, where);
    }

    private Cursor getSecondaryDrugDosageForChooser() {
        SQLiteDatabase db = getManager().getWritableDatabase();

        // Collects custom_dosage text from receipt and patient drug rows that have no name_id.
        // UNION already drops duplicates, and the outer query sorts the values alphabetically. No
        // parameters are bound, so null is passed as the argument array.
        String sql = "SELECT DISTINCT custom_dosage FROM (" +
                " SELECT custom_dosage FROM ReceiptDrugs" +
                " WHERE name_id IS NULL" +
                " AND custom_dosage NOT NULL" +
                " UNION" +
                " SELECT custom_dosage FROM PatientDrugs" +
                " WHERE name_id IS NULL" +
                " AND custom_dosage NOT NULL)" +
                " ORDER BY custom_dosage";

        return db.rawQuery(sql, null);
    }

    /**
     * Deleted entities are removed by server id. Others go through toContentValues and replace any
     * row with the same _id.
     */
    public void insertOrReplace(DrugDosage drugDosage) {
        if(drugDosage.isDeleted()) {
            delete(drugDosage.getServerId());
        } else {
            ContentValues values = null;
            values = drugDosage.toContentValues();

            SQLiteDatabase db = getManager().getWritableDatabase();

            db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Null does nothing. One transaction covers the batch, and an SQLException is logged and rolls
     * back every entry, then propagates. A repeated id keeps the last entry.
     */
    public void insertOrReplace(Iterable<DrugDosage> drugDosages) {
        if(drugDosages==null) return;

        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try{
            stmt = db.compileStatement("INSERT OR REPLACE INTO " + getTableName() + " (_id, value, " +
                    "dosage_form_id, drug_name_id, locale, version) VALUES (?, ?, ?, ?, ?, ?)");

            for(DrugDosage drugDosage: drugDosages) {
                if(drugDosage.isDeleted()) {
                    delete(drugDosage.getServerId());
                } else {
                    // Bind positions 1 to 6 follow the column list of the compiled statement, so a
                    // change to one must be made in the other too.
                    bindString(1, stmt, drugDosage.getServerId());
                    bindString(2, stmt, drugDosage.getValue());
                    bindString(3, stmt, drugDosage.getDosageFormId());
                    bindString(4, stmt, drugDosage.getDrugNameId());
                    bindString(5, stmt, drugDosage.getLocale());
                    stmt.bindLong(6, drugDosage.getVersion());
                    stmt.executeInsert();
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            throw e;
        } finally {
            db.endTransaction();
            if(stmt!=null) {
                stmt.close();
            }
        }
    }

    /**
     * The argument is matched against DrugDosages._id. First the DrugDosageForms row referenced by
     * that dosage is deleted, then the dosage row itself. This order is required because the
     * subquery reads dosage_form_id from the dosage row, which would already be gone if it were
     * deleted first.
     */
    public void deleteByDrugNameId(String drugNameId) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        db.execSQL("DELETE FROM DrugDosageForms " +
                "WHERE _id IN( SELECT dosage_form_id " +
                "FROM " + getTableName() + " " +
                "WHERE _id = ? LIMIT 1)", new String[]{drugNameId});
        delete(drugNameId);
    }

    private void delete(String id) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        db.delete(getTableName(), "_id=?", new String[]{id});
    }
}
