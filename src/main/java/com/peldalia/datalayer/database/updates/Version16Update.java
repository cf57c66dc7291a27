/*
 * Rebuilds starred news and blog alarms after the version 16 asset script runs. updateNews deletes
 * the STARRED_BLOG and STARRED_NEWS rows from Alarms, turns each starred NewsTopics row into an
 * Alarm, and passes the list to insertAlarms, which writes it with one compiled INSERT OR REPLACE
 * statement inside a transaction.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import androidx.annotation.NonNull;

import com.peldalia.datalayer.database.daos.BaseDao;
import com.peldalia.datalayer.database.daos.articles.NewsDao;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.services.alarms.models.Alarm;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class Version16Update extends Update
{
    private static final String TAG = Version16Update.class.getName();

    private static final String UPDATE_FILE_PATH = "sql/version_16_update_1.sql";

    @Override
    public void execute(@NonNull Context context, @NonNull SQLiteDatabase db)
    {
        executeSqlAssetFile(context, db, UPDATE_FILE_PATH, TAG);
        updateNews(db);
    }

    /**
     * Deletes the old starred alarms before reading topics, so the rebuilt list replaces them; a
     * topic whose type is neither NEWS_TOPIC nor BLOG_TOPIC leaves alarm null and is skipped.
     */
    private void updateNews(@NonNull SQLiteDatabase db)
    {
        db.execSQL("DELETE FROM Alarms WHERE type = 'STARRED_BLOG' OR type = 'STARRED_NEWS'");
        Cursor cur = null;
        try
        {
            cur = db.rawQuery("SELECT _id, published_at, post_type FROM NewsTopics WHERE starred = 1",
                              null);

            if (cur.moveToFirst())
            {
                List<Alarm> alarms = new ArrayList<>();
                do
                {
                    NewsTopic newsTopic = NewsDao.readNewsTopic(cur);
                    Alarm alarm = null;
                    switch (newsTopic.getType())
                    {
                        case NEWS_TOPIC:
                            alarm = Alarm.fromNewsTopic(newsTopic);
                            break;
                        case BLOG_TOPIC:
                            alarm = Alarm.fromBlogTopic(newsTopic);
                            break;
                    }

                    if (alarm != null)
                    {
                        // Topics without a date or already published are marked as done
                        alarm.setDone(newsTopic.getPublishedAt() == null || newsTopic.getPublishedAt().isBeforeNow());
                        alarms.add(alarm);
                    }

                }
                while (cur.moveToNext());

                // Reached only when the query returned at least one row; the list can still be
                // empty if no topic mapped to an alarm, which insertAlarms checks first.
                insertAlarms(db, alarms);
            }
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * All inserts share one transaction: on SQLException the error is logged and
     * setTransactionSuccessful is skipped, so endTransaction does not commit any row of this
     * batch.
     */
    private void insertAlarms(@NonNull SQLiteDatabase db, @NonNull List<Alarm> alarms)
    {
        if (alarms == null || alarms.size() == 0)
        {
            return;
        }

        db.beginTransaction();
        SQLiteStatement statement = null;
        try
        {
            // The column order fixes the bind indices 1 to 6 below; INSERT OR REPLACE replaces a
            // row that conflicts on a unique key instead of failing the batch.
            statement = db.compileStatement("INSERT OR REPLACE INTO Alarms (" +
                                            "entity_id, " +
                                            "entity_server_id, " +
                                            "type, is_done, " +
                                            "object, " +
                                            "last_alarm_date) " +
                                            "VALUES (?, ?, ?, ?, ?, ?);");

            for (Alarm alarm : alarms)
            {
                statement.bindLong(1, alarm.getEntityId());
                BaseDao.bindString(2, statement, alarm.getEntityServerId());
                BaseDao.bindString(3, statement, alarm.getType().name());
                statement.bindLong(4, alarm.isDone() ? 1 : 0);
                BaseDao.bindString(5, statement, alarm.getObject());
                BaseDao.bindString(6, statement, DateUtils.dateToDbString(alarm.getLastAlarmDate()));
                statement.executeInsert();
            }

            db.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            Logger.e(TAG, e);
        }
        finally
        {
            // Done in finally so the transaction ends even if binding or inserting throws
            // something other than SQLException; the statement is closed after it.
            db.endTransaction();
            if (statement != null)
            {
                statement.close();
            }
        }
    }
}
