/*
 * Stores and reads the image URLs attached to an institution in an SQLCipher table. getRxImageUrls
 * wraps the getImageUrls cursor query in a lazy Single that collects the url column and closes the
 * cursor. There are two batch writers. One first clears an institution's images and then inserts
 * the new list; the other only inserts, replacing rows where the table's constraints collide.
 */
package com.peldalia.datalayer.database.daos.institutions;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.institutions.InstitutionImage;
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

public class InstitutionImageDao extends ServerEntityDao {

    private static final String TAG = InstitutionImageDao.class.getName();

    public InstitutionImageDao(DatabaseManager manager) {
        super(manager, "InstitutionImages");
    }

    /**
     * The query runs on subscription, and no matching rows give an immutable empty list. The URLs
     * come in the order SQLite returns them, since the query sets no ORDER BY.
     */
    public Single<List<String>> getRxImageUrls(final String institutionId) {
        return Single.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> result = Collections.emptyList();
                Cursor c = null;
                try {
                    c = getImageUrls(institutionId);
                    if (c.moveToFirst()) {
                        result = new ArrayList<>();
                        do {
                            String url = getStringColumn(c, "url");
                            result.add(url);
                        } while (c.moveToNext());
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Returns an open cursor that the caller must close. It names the table directly instead of
     * using getTableName.
     */
    public Cursor getImageUrls(String institutionId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        String[] projection = {
                "url"
        };
        return db.query("InstitutionImages", projection,
                "institution_id=?", new String[]{institutionId}, null, null,
                null);
    }

    /**
     * Replaces the image set of one institution: all rows for institutionId are deleted, then the
     * list is inserted. Both steps run in one transaction, so a failure also rolls back the
     * delete. A null or empty list returns early, so it never clears existing images.
     */
    public void insertOrReplace(String institutionId, List<InstitutionImage> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statementInsert = null;
        SQLiteStatement statementDelete = null;
        try {
            statementInsert = db.compileStatement("INSERT OR REPLACE INTO " +
                    "InstitutionImages (" +
                    "institution_id, " +
                    "url) VALUES (?, ?);");
            statementDelete = db.compileStatement("DELETE FROM " +
                    "InstitutionImages WHERE institution_id=?");
            bindString(1, statementDelete, institutionId);
            statementDelete.executeUpdateDelete();
            for (InstitutionImage image : images) {
                // Each row takes the image's own institution id, not the institutionId argument.
                // An image that names another institution is therefore stored under that one,
                // while the argument's old rows stay deleted.
                bindString(1, statementInsert, image.getInstitutionId());
                bindString(2, statementInsert, image.getUrl());
                statementInsert.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        } finally {
            // Ending the transaction without setTransactionSuccessful, after a logged
            // SQLException, restores the deleted rows.
            db.endTransaction();
            if (statementInsert != null) {
                statementInsert.close();
            }
            if (statementDelete != null) {
                statementDelete.close();
            }
        }
    }

    /**
     * Adds images without removing older ones for the institution; whether a row replaces an
     * existing one depends on the table's unique constraints. An SQLException is logged, and the
     * whole batch rolls back.
     */
    public void insertOrReplace(List<InstitutionImage> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement("INSERT OR REPLACE INTO " +
                    "InstitutionImages (" +
                    "institution_id, " +
                    "url) VALUES (?, ?);");
            for (InstitutionImage image : images) {
                bindString(1, statement, image.getInstitutionId());
                bindString(2, statement, image.getUrl());
                statement.executeInsert();
            }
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
