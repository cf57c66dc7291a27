package com.peldalia.datalayer.database.updates;

import android.content.Context;

import androidx.annotation.NonNull;

import com.peldalia.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The abstract database update.
 */
public abstract class Update
{
    /**
     * Execute the sql file from assets directory.
     *
     * @param context - the context
     * @param db - database
     * @param assetFilePath - the file path in assets folder
     * @param tag - the tag for log
     */
    public static void executeSqlAssetFile(@NonNull Context context, @NonNull SQLiteDatabase db, @NonNull String assetFilePath, @NonNull String tag)
    {
        // Each line of the asset is run as one statement, so a statement must fit on a single
        // line.
        Logger.i(tag, "executing sql file:" + assetFilePath);

        BufferedReader br = null;

        try
        {
            String sql;
            br = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFilePath)));

            while ((sql = br.readLine()) != null)
            {
                // Blank lines and lines beginning with "--" are skipped; an indented "--" line is
                // still passed to execSQL.
                if (!sql.trim().isEmpty() && !sql.startsWith("--"))
                {
                    Logger.d(tag, "exec sql:" + sql);
                    db.execSQL(sql);
                }
            }
        }
        catch (IOException e)
        {
            // A missing or unreadable asset is only logged, and statements already run stay
            // applied. SQL errors are not caught here and reach the caller.
            Logger.e(tag, e.getMessage());
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    Logger.e(tag, e.getMessage());
                }
            }
        }
    }

    /**
     * Executes the update.
     *
     * @param context - the context
     * @param db database
     */
    public abstract void execute(@NonNull Context context, @NonNull SQLiteDatabase db);
}
