/*
 * Reads sync bookkeeping for one table: the highest stored version and the ids of rows not yet
 * downloaded.
 */
package com.peldalia.datalayer.database.daos;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.utils.Logger;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class ServerEntityDao extends BaseEntityDao {

    private static final String MAX_VERSION_COLUMN = "max_version";

    public ServerEntityDao(DatabaseManager manager, String tableName) {
        super(manager, tableName);
    }

    /**
     * IFNULL makes an empty table give 0, and the clamp turns any negative maximum into 0; for
     * example, versions 2 and 5 give 5. Any RuntimeException, including one from opening the
     * database, makes the method return Integer.MAX_VALUE instead.
     */
    public int getMaxVersion() {
        int maxVersion = 0;

        Cursor cursor = null;

        try {
            SQLiteDatabase sqLiteDatabase = getManager().getReadableDatabase();

            String query = "SELECT IFNULL(MAX(version), 0) AS " + MAX_VERSION_COLUMN + " FROM " + getTableName();

            cursor = sqLiteDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                maxVersion = getIntColumn(cursor, MAX_VERSION_COLUMN);
            }

            cursor.close();

            if (maxVersion < 0) {
                maxVersion = 0;
            }
        } catch (RuntimeException e) {
            Logger.e("GetMaxVersion", "Session is not initialised");

            maxVersion = Integer.MAX_VALUE;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return maxVersion;
    }

    /**
     * Returns null both for a null or empty column name and when no row has is_downloaded 0, never
     * an empty array. Otherwise the array holds the named column of each such row in cursor order.
     * Query exceptions propagate, but the finally block still closes the cursor.
     */
    public String[] getNotDownloadedIds(String idColumnName) {
        if (idColumnName == null || idColumnName.isEmpty()) {
            return null;
        }

        Cursor cursor = null;

        String[] serverIds = null;

        try {
            SQLiteDatabase sqLiteDatabase = getManager().getReadableDatabase();

            cursor = sqLiteDatabase.query(getTableName(), new String[] {idColumnName},
                    "is_downloaded=?", new String[] {"0"}, null, null, null);

            if (cursor.moveToFirst()) {
                serverIds = new String[cursor.getCount()];
                int i = 0;

                do {
                    serverIds[i++] = getStringColumn(cursor, idColumnName);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return serverIds;
    }

}
