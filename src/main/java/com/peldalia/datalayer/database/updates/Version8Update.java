/*
 * Database update step whose only work is calling the inherited executeSqlAssetFile with the
 * context, the database, the asset path sql/version_8_update_1.sql and this class's TAG.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

public class Version8Update extends Update {

    private static final String TAG = Version8Update.class.getName();

    //filePaths
    private static final String TEST_VALUE_NAMES_UPDATE_FILE_PATH =
            "sql/version_8_update_1.sql";

    @Override
    public void execute(Context context, SQLiteDatabase db) {

        executeSqlAssetFile(context, db, TEST_VALUE_NAMES_UPDATE_FILE_PATH, TAG);
    }
}
