/*
 * Rebuilds the ARTICLE alarms from the rows of ArticlesView. execute reads each _id into an
 * in-memory list of Alarm objects and closes the cursor. It then deletes the existing ARTICLE rows
 * from Alarms and passes the list to insertAlarms. insertAlarms writes every alarm in one
 * transaction, reusing a single compiled INSERT statement. The delete runs before that transaction
 * is opened.
 */
package com.peldalia.datalayer.database.updates;

import android.content.Context;

import com.peldalia.datalayer.database.daos.BaseDao;
import com.peldalia.datalayer.services.alarms.models.Alarm;
import com.peldalia.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class Version5Update extends Update {

    private static final String TAG = Version5Update.class.getName();

    @Override
    public void execute(Context context, SQLiteDatabase db) {
        // Recreate article alarms for every existing article.
        List<Alarm> alarms = new ArrayList<>();
        Cursor cursor = null;
        String articleTable = "ArticlesView";
        try {
            cursor = db.query(articleTable, new String[]{"_id"}, null, null, null, null, null);
            if(cursor.moveToFirst()) {
                do {
                    String articleId = BaseDao.getStringColumn(cursor, "_id");
                    Alarm alarm = new Alarm();
                    alarm.setType(Alarm.Type.ARTICLE);
                    alarm.setEntityServerId(articleId);
                    alarms.add(alarm);
                } while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // Deleting only after the cursor is closed and before inserting means ARTICLE rows are
        // replaced rather than added beside the old ones.
        db.delete("Alarms", "type= ?",
                new String[] {Alarm.Type.ARTICLE.name()});
        insertAlarms(db, alarms);
    }

    private void insertAlarms(SQLiteDatabase db, List<Alarm> alarms) {
        // With no articles this returns before opening a transaction, and since the delete already
        // ran, Alarms is left with no ARTICLE rows.
        if(alarms.size() == 0) {
            return;
        }
        db.beginTransaction();
        SQLiteStatement statement = null;
        try {
            String insertSql =
                    "INSERT INTO Alarms (entity_id, entity_server_id, type, is_done) " +
                            "VALUES (?, ?, ?, ?);";
            statement = db.compileStatement(insertSql);
            for(Alarm alarm : alarms) {
                statement.bindLong(1, alarm.getEntityId());
                BaseDao.bindString(2, statement, alarm.getEntityServerId());
                BaseDao.bindString(3, statement, alarm.getType().name());
                // is_done is written as 0 or 1 because SQLite has no boolean column type.
                long isDone = 0;
                if(alarm.isDone()) {
                    isDone = 1;
                }
                statement.bindLong(4, isDone);
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // A SQLException skips setTransactionSuccessful, so endTransaction rolls back every
            // insert of the batch; the error is only logged, not rethrown.
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
            if(statement != null) {
                statement.close();
            }
        }
    }
}
