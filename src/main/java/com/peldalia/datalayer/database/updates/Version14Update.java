/*
 * Applies the version 14 asset script, then writes the current time into the last_login_date
 * column of LocalUser, and finally asks AlarmsProcessingService to update all alarms, in that
 * order.
 */
package com.peldalia.datalayer.database.updates;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.utils.DateUtils;

import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTime;

/**
 * The update to set last_login_date for record local user.
 */
public class Version14Update extends Update
{
    private static final String TAG = Version14Update.class.getName();

    private static final String ADD_TABLES_UPDATE_FILE_PATH = "sql/version_14_update_1.sql";

    @Override
    public void execute(@NonNull Context context, @NonNull SQLiteDatabase db)
    {
        executeSqlAssetFile(context, db, ADD_TABLES_UPDATE_FILE_PATH, TAG);
        ContentValues cv = new ContentValues();
        cv.put("last_login_date", DateUtils.dateToDbString(DateTime.now()));
        // A null where clause updates every LocalUser row, so each row receives the same timestamp
        // string produced by DateUtils.dateToDbString.
        db.update("LocalUser", cv, null, null);
        AlarmsProcessingService.updateAllAlarms(context);
    }
}
