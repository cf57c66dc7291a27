/*
 * Stores user-named mutations in the CustomMutations table and maps each row to a CustomMutation
 * holding only _id, server_id and name. Reads go through the readable database and skip rows whose
 * is_deleted is 1. Writes go through the writable database. Sync data comes in through
 * insertOrUpdate, which deletes, updates or inserts by server id using the overridden exists, and
 * goes out through getChanged, which picks up rows flagged by updateName or marked deleted. The Rx
 * variants wrap the same cursor work in Single, so it runs on subscription.
 */
package com.peldalia.datalayer.database.daos.mutations;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.mutations.CustomMutation;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class CustomMutationsDao extends EditableEntityDao {

    public CustomMutationsDao(DatabaseManager databaseManager) {
        // getTableName returns this name for the query, insert, update and delete calls; the raw
        // SQL strings name CustomMutations directly.
        super(databaseManager, "CustomMutations");
    }

    public Single<CustomMutation> getRxMutations(final long id) {
        return Single.fromCallable(new Callable<CustomMutation>() {
            @Override
            public CustomMutation call() throws Exception {

                // Stays null when the id has no row or the row is soft-deleted, and that null is
                // then turned into an error, since a Single cannot emit null.
                CustomMutation mutation = null;
                Cursor cursor = null;

                try {
                    cursor = getCustomMutation(id);
                    if (cursor.moveToFirst()) {
                        mutation = readCustomMutation(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (mutation == null) {
                    throw new RuntimeException("Mutation is null");
                }
                return mutation;

            }
        });

    }

    public Single<List<CustomMutation>> getRxMutations() {
        return Single.fromCallable(new Callable<List<CustomMutation>>() {

            @Override
            public List<CustomMutation> call() throws Exception {

                // Stays the immutable empty list when there are no rows, so subscribers get an
                // empty list rather than an error.
                List<CustomMutation> mutations = Collections.emptyList();
                Cursor cursor = null;

                try {
                    // Rows come sorted by name, so the list keeps that order.
                    cursor = getCustomMutation();
                    if (cursor.moveToFirst()) {
                        mutations = new ArrayList<>();
                        do {
                            CustomMutation mutation = readCustomMutation(cursor);
                            mutations.add(mutation);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return mutations;
            }
        });
    }

    /**
     * Does the same work as the Rx list variant, but synchronously on the calling thread.
     */
    public List<CustomMutation> getMutations() {

        List<CustomMutation> mutations = Collections.emptyList();
        Cursor cursor = null;

        try {
            cursor = getCustomMutation();
            if (cursor.moveToFirst()) {
                mutations = new ArrayList<>();
                do {
                    CustomMutation customMutation = readCustomMutation(cursor);
                    mutations.add(customMutation);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mutations;
    }

    private CustomMutation readCustomMutation(Cursor cursor) {
        CustomMutation mutation = new CustomMutation();
        mutation.setId(getLongColumn(cursor, "_id"));
        mutation.setServerId(getStringColumn(cursor, "server_id"));
        mutation.setName(getStringColumn(cursor, "name"));
        return mutation;
    }

    private Cursor getCustomMutation(long id) {
        // The query repeats the is_deleted filter, so a soft-deleted id yields no row here.
        SQLiteDatabase sqLiteDatabase = getManager().getReadableDatabase();
        return sqLiteDatabase.rawQuery("SELECT * FROM CustomMutations WHERE is_deleted <> 1 AND _id = ?", new String[]{Long.toString(id)});
    }

    private Cursor getCustomMutation() {
        SQLiteDatabase sqLiteDatabase = getManager().getReadableDatabase();
        return sqLiteDatabase.rawQuery("SELECT * FROM CustomMutations WHERE is_deleted <> 1 ORDER BY name", null);
    }

    public long insert(CustomMutation mutation) {
        SQLiteDatabase sqLiteDatabase = getManager().getWritableDatabase();
        return sqLiteDatabase.insert(getTableName(), null, mutation.toContentValues());
    }

    /**
     * Returns the number of rows updated, which is 0 when no row has this id; setting is_changed
     * makes getChanged report the rename for sync.
     */
    public int updateName(long id, String name) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("is_changed", true);
        return database.update(getTableName(), values, "_id=?",
                new String[]{Long.toString(id)});
    }

    public int update(CustomMutation mutation) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        String selection;
        String[] args;
        // An id of 0 means no local row id is known, so the row is matched by server_id; an id of
        // 7 instead gives _id=? with argument "7".
        if (mutation.getId() == 0) {
            selection = "server_id=?";
            args = new String[]{mutation.getServerId()};
        } else {
            selection = "_id=?";
            args = new String[]{Long.toString(mutation.getId())};
        }
        return database.update(getTableName(), mutation.toContentValues(), selection, args);
    }

    public void insertOrUpdate(List<CustomMutation> mutations) {
        if (mutations == null || mutations.size() == 0) {
            return;
        }

        for (CustomMutation mutation : mutations) {

            if (mutation.isDeleted()) {
                // delete matches by _id or by server_id, depending on whether a local id is set.
                delete(mutation);
                continue;
            }

            if (exists(mutation.getServerId())) {
                update(mutation);
            } else {
                // The returned row id is not written back to the mutation object.
                insert(mutation);
            }
        }
    }

    public List<CustomMutation> getChanged() {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // A row is selected when either flag is 1, so a row that is both changed and deleted
        // appears once.
        Cursor cursor = database.query(
                getTableName(),
                null,
                "is_changed=? OR is_deleted=?",
                new String[]{"1", "1"}, null, null, null);
        // Stays null, not an empty list, when no row is flagged, so callers must check for null.
        List<CustomMutation> mutations = null;
        if (cursor.moveToFirst()) {
            mutations = new ArrayList<>();
            do {
                CustomMutation mutation = new CustomMutation();
                mutations.add(mutation);
                mutation.setServerId(getStringColumn(cursor, "server_id"));
                mutation.setId(getLongColumn(cursor, "_id"));

                if (getBooleanColumn(cursor, "is_deleted")) {
                    mutation.setDeleted(true);
                    // A continue inside a do-while still evaluates moveToNext, so the loop
                    // advances and the deleted entry keeps only its two ids.
                    continue;
                }

                mutation.setName(getStringColumn(cursor, "name"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mutations;
    }

    public void delete(CustomMutation mutation) {
        // A positive local id is used first; an id of 0, for example, falls back to matching by
        // server_id.
        if (mutation.getId() > 0) {
            delete(mutation.getId());
        } else {
            delete(mutation.getServerId());
        }
    }

    public void delete(long id) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        database.delete(getTableName(), "_id=?",
                new String[]{String.valueOf(id)});
    }

    public void delete(String serverId) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        database.delete(getTableName(), "server_id=?", new String[]{serverId});
    }

    /**
     * Counts rows whose server_id equals the argument, soft-deleted ones included, so
     * insertOrUpdate updates such a row instead of inserting a second one.
     */
    @Override
    public boolean exists(String id) {
        boolean exists;
        SQLiteDatabase database = getManager().getWritableDatabase();
        Cursor cursor = database.query(getTableName(), new String[]{"_id"},
                "server_id=?", new String[]{id}, null, null, null);
        exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
