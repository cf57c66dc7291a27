/*
 * Stores allergies in the Allergies table and exposes them to RxJava callers. The private cursor
 * helpers skip rows flagged is_deleted and are wrapped in Singles that run the query only when
 * subscribed. updateName sets is_changed, and getChanged collects every row flagged is_changed or
 * is_deleted. insertOrUpdate merges an incoming list by server id: entries marked deleted are
 * removed, known ones are updated, and the rest are inserted. Rows are addressed by local _id when
 * the model has one and by server_id otherwise.
 */
package com.peldalia.datalayer.database.daos.allergies;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.allergies.Allergy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class AllergiesDao extends EditableEntityDao {

    public AllergiesDao(DatabaseManager manager) {
        super(manager, "Allergies");
    }

    /**
     * The query runs only on subscription. A missing or soft-deleted allergy throws, and
     * Single.fromCallable delivers that as an error signal instead of a null value.
     */
    public Single<Allergy> getRxAllergy(final long allergyId) {
        return Single.fromCallable(new Callable<Allergy>() {
            @Override public Allergy call() throws Exception {
                Cursor cursor = null;
                Allergy allergy = null;
                try {
                    cursor = getAllergy(allergyId);
                    if (cursor.moveToFirst()) {
                        allergy = readAllergy(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (allergy == null) {
                    throw new RuntimeException("Allergy is null");
                }

                return allergy;
            }
        });
    }

    /**
     * Emits the allergies ordered by name. With no rows, it emits the immutable empty list rather
     * than an ArrayList.
     */
    public Single<List<Allergy>> getRxAllergies() {
        return Single.fromCallable(new Callable<List<Allergy>>() {
            @Override public List<Allergy> call() throws Exception {
                Cursor cursor = null;
                List<Allergy> list = Collections.emptyList();
                try {
                    cursor = getAllergies();
                    if (cursor.moveToFirst()) {
                        list = new ArrayList<>();
                        do {
                            list.add(readAllergy(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return list;
            }
        });
    }

    /**
     * Reads only _id, server_id and name; the change and deletion flags are not read.
     */
    private Allergy readAllergy(Cursor cursor) {
        Allergy allergy = new Allergy();
        allergy.setId(getLongColumn(cursor, "_id"));
        allergy.setServerId(getStringColumn(cursor, "server_id"));
        allergy.setName(getStringColumn(cursor, "name"));

        return allergy;
    }

    /**
     * The test is_deleted <> 1 also drops rows whose is_deleted is NULL, because that comparison
     * is NULL in SQL. Both helpers hand an open cursor to the caller, which must close it.
     */
    private Cursor getAllergy(long id) {
        final SQLiteDatabase db = getManager().getReadableDatabase();
        return db.rawQuery("SELECT * FROM Allergies " +
                "WHERE is_deleted <> 1 " +
                "AND _id = ?", new String[]{Long.toString(id)});
    }

    private Cursor getAllergies() {
        final SQLiteDatabase db = getManager().getReadableDatabase();
        return db.rawQuery("SELECT * FROM Allergies " +
                "WHERE is_deleted <> 1 " +
                "ORDER BY name", null);
    }

    /**
     * Returns the new row id, or -1 on failure. Unlike AlarmsDao.insert, it does not copy the id
     * back onto the model.
     */
    public long insert(Allergy allergy) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        return db.insert(getTableName(), null, allergy.toContentValues());
    }

    /**
     * Setting is_changed makes getChanged return this row. Returns the number of rows updated.
     */
    public int updateName(long id, String newName) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", newName);
        values.put("is_changed", true);

        return db.update(getTableName(), values, "_id=?", new String[]{Long.toString(id)});
    }

    /**
     * An id of 0 selects by server id: an allergy with id 0 and server id "a1" updates the row
     * whose server_id is "a1". Any other id, including a negative one, is matched against _id.
     */
    public int update(Allergy allergy) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        String whereClause;
        String[] whereArgs;

        if (allergy.getId() == 0) {
            whereClause = "server_id=?";
            whereArgs = new String[]{allergy.getServerId()};
        } else {
            whereClause = "_id=?";
            whereArgs = new String[]{Long.toString(allergy.getId())};
        }

        return db.update(getTableName(), allergy.toContentValues(), whereClause, whereArgs);
    }

    public void insertOrUpdate(List<Allergy> list) {
        // A null or empty list is ignored. For the rest, existence is checked by server id, while
        // update and delete each pick their own key from the model's id.
        if (list == null || list.size() == 0) return;

        for (Allergy allergy : list) {
            if (allergy.isDeleted()) {
                delete(allergy);
            } else if (exists(allergy.getServerId())) {
                update(allergy);
            } else {
                insert(allergy);
            }
        }
    }


    /**
     * Returns null, not an empty list, when no row is flagged. Deleted rows come back with only
     * id, server id and the deleted flag; other rows also carry their name.
     */
    public List<Allergy> getChanged() {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = db.query(getTableName(), null, "is_changed=? OR is_deleted=?", new String[]{"1", "1"}
        , null, null, null);

        List<Allergy> result;
        if (cursor.moveToFirst()) {
            result = new ArrayList<>();
            do {
                Allergy allergy = new Allergy();
                result.add(allergy);
                allergy.setServerId(getStringColumn(cursor, "server_id"));
                allergy.setId(getLongColumn(cursor, "_id"));
                if (getBooleanColumn(cursor, "is_deleted")) {
                    allergy.setDeleted(true);
                } else {
                    allergy.setName(getStringColumn(cursor, "name"));
                }
            } while (cursor.moveToNext());
        } else {
            result = null;
        }

        cursor.close();
        return result;
    }

    public void delete(Allergy allergy) {
        // A positive local id wins. Otherwise, including for id 0, the row is removed by
        // server_id.
        if (allergy.getId() > 0) {
            delete(allergy.getId());
        } else {
            delete(allergy.getServerId());
        }
    }

    /**
     * Hard delete: the row is removed outright rather than having is_deleted set.
     */
    public void delete(long id) {
        getManager().getWritableDatabase().delete(getTableName(), "_id=?",
                new String[]{String.valueOf(id)});
    }

    public void delete(String serverId) {
        getManager().getWritableDatabase().delete(getTableName(), "server_id=?",
                new String[]{serverId});
    }

    /**
     * Counts matches on server_id including soft-deleted rows, because no is_deleted filter is
     * applied here.
     */
    @Override public boolean exists(String serverId) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = db.query(getTableName(), new String[]{"_id"}, "server_id=?", new String[]{serverId}, null, null, null);

        boolean exists = cursor.getCount() > 0;
        cursor.close();

        return exists;
    }
}
