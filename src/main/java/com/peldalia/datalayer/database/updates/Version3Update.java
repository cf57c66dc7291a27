/*
 * Runs sql/version_3_update_1.sql from the app assets, executing each non-blank line that does not
 * start with "--" as its own statement; a failure to read the file is only logged.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import androidx.annotation.NonNull;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Update to reset drug names versions.
 */
public class Version3Update extends Update
{
    private static final String TAG = Version3Update.class.getName();

    private static final String RESET_DRUG_NAMES_VERSIONS_UPDATE_FILE_PATH = "sql/version_3_update_1.sql";

    @Override
    public void execute(@NonNull Context context, @NonNull SQLiteDatabase db)
    {
        executeSqlAssetFile(context, db, RESET_DRUG_NAMES_VERSIONS_UPDATE_FILE_PATH, TAG);
    }
}
