/*
 * Database update step that delegates entirely to the inherited executeSqlAssetFile, giving it the
 * context, the database, the asset path sql/version_9_update_1.sql and this class's TAG.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

public class Version9Update extends Update {

    private static final String TAG = Version9Update.class.getName();

    //filePaths
    private static final String DRUGS_OTHER_PARAMS_UPDATE_FILE_PATH =
            "sql/version_9_update_1.sql";

    @Override
    public void execute(Context context, SQLiteDatabase db) {

        executeSqlAssetFile(context, db, DRUGS_OTHER_PARAMS_UPDATE_FILE_PATH, TAG);
    }
}
