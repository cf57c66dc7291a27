/*
 * Database update step whose execute passes the context, the database, the asset path
 * sql/version_6_update_1.sql and this class's TAG to the inherited executeSqlAssetFile, doing
 * nothing else itself.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

public class Version6Update extends Update {

    private static final String TAG = Version6Update.class.getName();

    //filePaths
    private static final String ADD_ARCHIVE_TO_PATIENT_DRUGS_UPDATE_FILE_PATH =
            "sql/version_6_update_1.sql";

    @Override
    public void execute(Context context, SQLiteDatabase db) {
        executeSqlAssetFile(context, db, ADD_ARCHIVE_TO_PATIENT_DRUGS_UPDATE_FILE_PATH, TAG);
    }
}
