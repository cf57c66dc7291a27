/*
 * Runs the first version 2 asset script, then, if the first LocalUser row has a non-null pin_code,
 * sets protection_mode to PIN_CODE through an update with no where clause, and finally runs the
 * second script.
 */
package com.peldalia.datalayer.database.updates;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.models.roles.LocalUser;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Update for protection mode for application.
 */
public class Version2Update extends Update
{
    private static final String TAG = Version2Update.class.getName();

    private static final String PROTECTION_MODE_UPDATE_FILE_PATH = "sql/version_2_update_1.sql";
    private static final String DRUG_DOSAGE_UPDATE_FILE_PATH = "sql/version_2_update_2.sql";

    @Override
    public void execute(@NonNull Context context, @NonNull SQLiteDatabase db)
    {
        executeSqlAssetFile(context, db, PROTECTION_MODE_UPDATE_FILE_PATH, TAG);
        Cursor cursor = db.query("LocalUser", new String[]{"pin_code"}, null, null, null, null, null);
        boolean isOk = cursor.moveToFirst();
        // moveToFirst returns false on an empty LocalUser table, so no update happens then; either
        // way the cursor is closed before the second script runs.
        if (isOk && LocalUserDao.getStringColumn(cursor, "pin_code") != null)
        {
            ContentValues cv = new ContentValues();
            cv.put("protection_mode", LocalUser.ProtectionMode.PIN_CODE.name());
            db.update("LocalUser", cv, null, null);
        }
        cursor.close();
        executeSqlAssetFile(context, db, DRUG_DOSAGE_UPDATE_FILE_PATH, TAG);
    }
}
