/*
 * Reads and rewrites the Resistance table, which holds drug_name_id values. Each reader opens a
 * cursor through one of the query methods, walks it into a list or set, and closes it. The Rx
 * variants wrap that same work in a Single, so the query runs only on subscription. Drug names
 * come from the DrugNames table, filtered by locale. updateResistance replaces the whole table in
 * one transaction, so a failed write leaves the old rows in place.
 */
package com.peldalia.datalayer.database.daos.resistance;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseEntityDao;
import com.peldalia.datalayer.models.resistance.Resistance;
import com.peldalia.datalayer.models.resistance.ResistanceData;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class ResistanceDao extends BaseEntityDao {

    /**
     * Class name used as the log tag when updateResistance logs a failed write.
     */
    private static final String TAG = ResistanceDao.class.getName();

    public ResistanceDao(DatabaseManager manager) {
        super(manager, "Resistance");
    }

    /**
     * Lists every ARV drug name in the given locale, sorted by name, whether or not it is stored
     * in Resistance; each item carries the DrugNames id as its drug name id. Nothing matching
     * yields an immutable empty list, and any match yields a new ArrayList.
     */
    public Single<List<ResistanceData>> getRxAllResistances(final String locale) {
        return Single.fromCallable(new Callable<List<ResistanceData>>() {
            @Override
            public List<ResistanceData> call() throws Exception {
                List<ResistanceData> resistanceDatas = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getAllResistanceCursor(locale);
                    if (cursor.moveToFirst()) {
                        resistanceDatas = new ArrayList<>();
                        do {
                            resistanceDatas.add(readResistanceData(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // The cursor stays null if the query itself throws, so this check keeps
                    // finally from hiding that error behind a NullPointerException.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return resistanceDatas;
            }
        });
    }

    /**
     * Emits the raw drug_name_id of every Resistance row, with no names and no ordering; unlike
     * the other readers, an empty table gives an empty mutable ArrayList.
     */
    public Single<List<String>> getRxEditResistance() {
        return Single.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> dataList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = getEditResistanceCursor();
                    if (cursor.moveToFirst()) {
                        do {
                            dataList.add(getStringColumn(cursor, "drug_name_id"));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return dataList;
            }
        });
    }

    /**
     * Defers getResistances until subscription, so the query runs on whatever scheduler the
     * subscriber uses.
     */
    public Single<List<ResistanceData>> getRxResistances(final String locale) {
        return Single.fromCallable(new Callable<List<ResistanceData>>() {
            @Override
            public List<ResistanceData> call() throws Exception {
                return getResistances(locale);
            }
        });
    }

    /**
     * Returns the stored resistances that have a drug name in the given locale, ordered by that
     * name, or an immutable empty list when none match.
     */
    public List<ResistanceData> getResistances(String locale) {
        List<ResistanceData> resistanceDatas = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = getResistanceCursor(locale);
            if (cursor.moveToFirst()) {
                resistanceDatas = new ArrayList<>();
                do {
                    resistanceDatas.add(readResistanceData(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resistanceDatas;
    }

    /**
     * Serves both getResistanceCursor and getAllResistanceCursor, because each selects the id
     * under the column name _id together with name.
     */
    private ResistanceData readResistanceData(Cursor cursor) {
        ResistanceData resistanceData = new ResistanceData();
        resistanceData.setDrugNameId(getStringColumn(cursor, "_id"));
        resistanceData.setName(getStringColumn(cursor, "name"));
        return resistanceData;
    }

    /**
     * The WHERE test on dn.locale drops every row without a DrugNames match, since dn.locale is
     * NULL there; for example, a stored id whose names exist only in another locale is left out.
     */
    public Cursor getResistanceCursor(String locale) {
        String query = "SELECT r.drug_name_id AS _id, dn.name FROM Resistance r" +
                " LEFT JOIN DrugNames dn ON r.drug_name_id = dn._id" +
                " WHERE dn.locale = ?" +
                " ORDER BY dn.name";
        return getManager().getReadableDatabase().rawQuery(query, new String[]{locale});
    }

    public Cursor getEditResistanceCursor() {
        String query = "SELECT drug_name_id FROM Resistance";
        return getManager().getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Selects from DrugNames alone, and is_arv = 1 limits the result to ARV drugs.
     */
    public Cursor getAllResistanceCursor(String locale) {
        String query = "SELECT dn._id, dn.name " +
                "FROM DrugNames dn WHERE dn.is_arv = 1 AND locale = ? ORDER BY dn.name;";
        return getManager().getReadableDatabase().rawQuery(query, new String[]{locale});
    }

    /**
     * Collecting into a HashSet means a drug_name_id stored twice appears once.
     */
    public Set<String> getDrugNameIds() {
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = db.query(getTableName(),
                new String[]{"drug_name_id"},
                null,
                null,
                null,
                null,
                null);
        Set<String> result = new HashSet<>();
        if (cursor.moveToFirst()) {
            do {
                String id = getStringColumn(cursor, "drug_name_id");
                result.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Replaces the table contents with the given ids, inserted in list order.
     */
    public void updateResistance(List<String> resistanceList) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = null;
        try {
            // очищаем таблицу
            db.delete(getTableName(), null, null);
            // заносим данные
            String sql = "INSERT INTO Resistance" +
                    " (drug_name_id)" +
                    " VALUES (?);";

            // The statement is compiled once and rebound for each item; binding index 1 again
            // overwrites the previous value.
            statement = db.compileStatement(sql);
            for (String item : resistanceList) {
                bindString(1, statement, item);
                statement.executeInsert();
            }
            // Reached only if every insert succeeded. On a logged SQLException or any other
            // exception, endTransaction rolls back, so the delete above is undone and the old rows
            // remain. An empty list commits an empty table.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }
}
