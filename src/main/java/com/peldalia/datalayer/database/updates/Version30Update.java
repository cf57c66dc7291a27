/*
 * Applies the asset script sql/version_30_update_1.sql through executeSqlAssetFile, which runs
 * each non-blank line not starting with "--" as one statement and logs read errors.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import androidx.annotation.NonNull;

import net.sqlcipher.database.SQLiteDatabase;

public class Version30Update extends Update
{
    private static final String TAG = Version30Update.class.getName();

    private static final String UPDATE_FILE_PATH = "sql/version_30_update_1.sql";

    @Override
    public void execute(@NonNull Context context, @NonNull SQLiteDatabase db)
    {
        executeSqlAssetFile(context, db, UPDATE_FILE_PATH, TAG);
    }
}
