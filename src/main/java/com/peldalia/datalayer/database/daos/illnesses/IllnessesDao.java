/*
 * Stores and reads illness rows in the encrypted Illnesses table and tracks which local edits
 * still need to go back to the server. Reads wrap a raw query in an RxJava Single, so the query
 * runs only on subscription, and each row goes through readIllness. Writes find a row by its local
 * _id when it has one, or otherwise by server_id. updateName sets is_changed, and getChanged later
 * collects those rows together with the soft-deleted ones. insertOrUpdate applies a server batch
 * by choosing delete, update or insert for each item.
 */
package com.peldalia.datalayer.database.daos.illnesses;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.illnesses.Illness;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class IllnessesDao extends EditableEntityDao {
    public IllnessesDao(DatabaseManager databaseManager) {
        super(databaseManager, "Illnesses");
    }

    /**
     * Skips soft-deleted rows. A row whose is_deleted is NULL is also skipped, because NULL <> 1
     * is not true in SQL.
     */
    private Cursor getIllness(long illnessId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        return db.rawQuery("SELECT * FROM Illnesses" +
                " WHERE is_deleted <> 1 AND _id = ?", new String[]{Long.toString(illnessId)});
    }

    /**
     * Runs the query on subscription and maps only the first matching row. If no row matches, the
     * cursor is closed first and the Single then fails with a RuntimeException, so subscribers
     * must handle an error rather than expect a null value.
     */
    public Single<Illness> getRxIllness(final long illnessId) {
        return Single.fromCallable(new Callable<Illness>() {
            @Override
            public Illness call() throws Exception {
                Illness illness = null;
                Cursor cursor = null;
                try{
                    cursor = getIllness(illnessId);
                    if(cursor.moveToFirst()) {
                        illness = readIllness(cursor);
                    }
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
                if(illness == null) {
                    throw new RuntimeException("Illness is null");
                }

                return illness;
            }
        });
    }

    /**
     * Returns live rows sorted by name. The caller owns the cursor and must close it.
     */
    private Cursor getAllIllnesses() {
        SQLiteDatabase db = getManager().getReadableDatabase();
        return db.rawQuery("SELECT * FROM Illnesses" +
                " WHERE is_deleted <> 1 ORDER BY name", null);
    }

    /**
     * With no rows, the Single emits the shared immutable empty list, so callers must not add to
     * the result.
     */
    public Single<List<Illness>> getRxAllIllnesses() {
        return Single.fromCallable(new Callable<List<Illness>>() {
            @Override
            public List<Illness> call() throws Exception {
                List<Illness> result = Collections.emptyList();

                Cursor cursor = null;
                try{
                    cursor = getAllIllnesses();
                    if(cursor.moveToFirst()) {
                        result = new ArrayList<>();
                        do{
                            result.add(readIllness(cursor));
                        }while (cursor.moveToNext());
                    }
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Only _id, server_id and name are mapped, so the flags such as is_deleted are left at their
     * defaults.
     */
    private Illness readIllness(Cursor cursor) {
        Illness illness = new Illness();

        illness.setId(getLongColumn(cursor, "_id"));
        illness.setServerId(getStringColumn(cursor, "server_id"));
        illness.setName(getStringColumn(cursor, "name"));
        return illness;
    }

    /**
     * Returns the row id that SQLiteDatabase.insert reports for the new row.
     */
    public long insert(Illness e) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        return db.insert(getTableName(), null, e.toContentValues());
    }

    /**
     * Flags the row as changed so getChanged reports it at the next sync. Returns the number of
     * rows updated, which is 0 for an unknown id.
     */
    public int updateName(long illnessId, String name) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("is_changed", true);
        return database.update(getTableName(), values, "_id=?", new String[]{Long.toString(illnessId)});
    }

    public int update(Illness i) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        String where;
        String[] params;

        // A local id of 0 means the object never came from a local row, so it is matched by server
        // id. For example, id 0 with server id "a1" updates WHERE server_id='a1', while id 7
        // updates WHERE _id='7'.
        if(i.getId() == 0L) {
            where = "server_id=?";
            params = new String[]{i.getServerId()};
        } else {
            where = "_id=?";
            params = new String[]{Long.toString(i.getId())};
        }

        return db.update(getTableName(), i.toContentValues(), where, params);
    }

    /**
     * Null or empty input does nothing. Items run one by one with no surrounding transaction, so a
     * failure partway through leaves the earlier items applied.
     */
    public void insertOrUpdate(List<Illness> illnesses) {
        if(illnesses == null || illnesses.size() == 0) {
            return;
        }

        for(Illness illness : illnesses) {
            if(illness.isDeleted()) {
                delete(illness);
            } else if(exists(illness.getServerId())) {
                update(illness);
            } else {
                insert(illness);
            }
        }
    }

    /**
     * Returns null, not an empty list, when nothing has changed. For a deleted row, only its ids
     * and the deleted flag are filled in, which is all a server delete needs.
     */
    public List<Illness> getChanged() {
        SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = db.query(getTableName(), null, "is_changed=? OR is_deleted=?",
                new String[]{"1", "1"}, null, null, null);

        List<Illness> changedIllnesses = null;
        if(cursor.moveToFirst()) {
            changedIllnesses = new ArrayList<>();
            do {
                Illness currIll = new Illness();
                changedIllnesses.add(currIll);
                currIll.setServerId(getStringColumn(cursor, "server_id"));
                currIll.setId(getLongColumn(cursor, "_id"));

                if(getBooleanColumn(cursor, "is_deleted")) {
                    currIll.setDeleted(true);
                } else {
                    currIll.setName(getStringColumn(cursor, "name"));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        return changedIllnesses;
    }

    /**
     * Prefers the local id when it is positive and falls back to the server id otherwise.
     */
    public void delete(Illness illness) {
        if(illness.getId() > 0L) {
            delete(illness.getId());
        } else {
            delete(illness.getServerId());
        }
    }

    public int delete(long illnessId) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        return database.delete(getTableName(), "_id=?", new String[]{String.valueOf(illnessId)});
    }

    public int delete(String illnessId) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        return database.delete(getTableName(), "server_id=?", new String[]{illnessId});
    }

    /**
     * Matches on server_id without filtering on is_deleted, so a soft-deleted row still counts as
     * existing.
     */
    @Override
    public boolean exists(String id) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor c = db.query(getTableName(), new String[]{"_id"},
                "server_id=?", new String[]{id}, null, null, null);
        boolean exists = c.getCount() > 0;
        c.close();
        return exists;
    }
}
