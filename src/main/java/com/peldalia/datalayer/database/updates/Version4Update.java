/*
 * Runs two asset scripts in fixed order, version_4_update_1.sql then version_4_update_2.sql, one
 * statement per line; a read failure in the first is logged and the second still runs.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import androidx.annotation.NonNull;

import com.peldalia.utils.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Update that adds:
 *      - the alarms table
 *      - the news and articles tables
 */
public class Version4Update extends Update
{
    private static final String TAG = Version4Update.class.getName();
    
    private static final String ADD_ALARMS_TABLE_UPDATE_FILE_PATH = "sql/version_4_update_1.sql";
    private static final String NEWS_AND_ARTICLES_TABLES_UPDATE_FILE_PATH = "sql/version_4_update_2.sql";

    @Override
    public void execute(@NonNull Context context, @NonNull SQLiteDatabase db)
    {
        executeSqlAssetFile(context, db, ADD_ALARMS_TABLE_UPDATE_FILE_PATH, TAG);
        executeSqlAssetFile(context, db, NEWS_AND_ARTICLES_TABLES_UPDATE_FILE_PATH, TAG);
        // Writes the tag to the error log once both scripts have been attempted; nothing is thrown
        // here.
        Logger.e(TAG, TAG);
    }
}
