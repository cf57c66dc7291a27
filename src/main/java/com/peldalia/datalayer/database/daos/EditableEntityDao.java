/*
 * Adds soft deletion and a lookup by server_id to the inherited version queries, acting on the
 * table name given at construction.
 */
package com.peldalia.datalayer.database.daos;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class EditableEntityDao extends ServerEntityDao {

    public EditableEntityDao(DatabaseManager manager, String tableName) {
        super(manager, tableName);
    }

    /**
     * Turns the numeric id into text so that both overloads share one update path.
     */
    public void markDeleted(String idColumnName, long id) {
        markDeleted(idColumnName, Long.toString(id));
    }

    /**
     * Sets is_deleted to true on matching rows instead of removing them. Zero or several rows may
     * match, and the update count is not checked.
     */
    public void markDeleted(String idColumnName, String id) {
        SQLiteDatabase sqLiteDatabase = getManager().getWritableDatabase();

        String whereCondition = idColumnName + "=?";

        ContentValues contentValues = new ContentValues();
        contentValues.put("is_deleted", true);

        sqLiteDatabase.update(getTableName(), contentValues, whereCondition, new String[] {id});
    }

    /**
     * Counts rows whose server_id equals the argument, whatever their is_deleted flag, so a
     * soft-deleted row still counts as existing.
     */
    public boolean exists(String serverId) {
        SQLiteDatabase sqLiteDatabase = getManager().getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query(getTableName(), new String[]{"_id"},
                "server_id= ?", new String[]{serverId}, null, null, null);

        boolean exists = cursor.getCount() > 0;

        cursor.close();

        return exists;
    }
}
