/*
 * Database update step that hands its context, database, the asset path sql/version_7_update_1.sql
 * and its own TAG to the inherited executeSqlAssetFile; no other statements run here.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

public class Version7Update extends Update {

    private static final String TAG = Version7Update.class.getName();

    //filePaths
    private static final String ADD_PENDING_REMINDER_TABLE_FILE_PATH =
            "sql/version_7_update_1.sql";

    @Override
    public void execute(Context context, SQLiteDatabase db) {
        executeSqlAssetFile(context, db, ADD_PENDING_REMINDER_TABLE_FILE_PATH, TAG);
    }
}
