/*
 * Cancels the system alarms registered for STARRED_NEWS and STARRED_BLOG rows, then deletes those
 * rows from Alarms. For each row it rebuilds a broadcast PendingIntent from the row's _id as
 * request code and a NewsTopicDetailsActivity intent, and passes it to AlarmManager.cancel.
 */
package com.peldalia.datalayer.database.updates;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.peldalia.datalayer.database.daos.BaseDao;
import com.peldalia.datalayer.utils.PendingIntentUtils;
import com.peldalia.ui.activities.news.NewsTopicDetailsActivity;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class Version17Update extends Update
{
    @Override
    public void execute(@NonNull Context context, @NonNull SQLiteDatabase db)
    {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without an AlarmManager the whole step is skipped, including the DELETE, so the rows
        // stay in Alarms.
        if (manager != null)
        {
            Cursor cur = null;
            try
            {
                cur = db.rawQuery("SELECT " +
                                  "_id FROM Alarms" +
                                  " WHERE type = 'STARRED_NEWS' OR type = 'STARRED_BLOG'",
                                  null);
                if (cur.moveToFirst())
                {
                    do
                    {
                        int id = BaseDao.getIntColumn(cur, "_id");
                        Intent intent = NewsTopicDetailsActivity.getIntent(context, null);
                        // AlarmManager.cancel removes only alarms whose PendingIntent matches this
                        // one by request code and intent, so the _id and intent built here must
                        // match those used when the alarm was set.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntentUtils.getPendingIntentFlags());
                        manager.cancel(pendingIntent);
                    }
                    while (cur.moveToNext());
                }
            }
            finally
            {
                if (cur != null)
                {
                    cur.close();
                }
            }

            db.execSQL("DELETE FROM Alarms WHERE type = 'STARRED_NEWS' OR type = 'STARRED_BLOG'");
        }
    }
}
