/*
 * Stores and reads news topics in the NewsTopics table of the encrypted SQLite database. The Rx
 * methods wrap cursor-returning query helpers in Single.fromCallable, so the queries run on
 * subscription, and readNewsTopic turns each row into a NewsTopic. The list queries keep only
 * published topics of one post type and locale whose published_at is before now or unset, newest
 * first. Writes go through update, insertOrReplace or the batched insertOrReplaceAll, and in both
 * insert paths a topic flagged as deleted removes its row instead of storing it. The synchronous
 * getters serve callers that are not using Rx.
 */
package com.peldalia.datalayer.database.daos.articles;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.joda.time.DateTime;

public class NewsDao extends ServerEntityDao {

    private static final String TAG = NewsDao.class.getName();
    public NewsDao(DatabaseManager databaseManager) {
        super(databaseManager, "NewsTopics");
    }


    /**
     * Emits onError instead of null when no row has the given id.
     */
    public Single<NewsTopic> getRxNewsTopic(final String topicId) {
        return Single.fromCallable(new Callable<NewsTopic>() {
            @Override
            public NewsTopic call() throws Exception {
                NewsTopic newsTopic = null;
                Cursor cursor = null;
                try {
                    cursor = getTopicCursor(topicId);
                    if (cursor.moveToFirst()) {
                        newsTopic = readNewsTopic(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (newsTopic == null) {
                    throw new RuntimeException("Topic is null");
                }

                return newsTopic;
            }
        });
    }

    /**
     * Both the topic list and getRxLast return an immutable empty list when nothing matches, so
     * callers must not add to it.
     */
    public Single<List<NewsTopic>> getRxTopicsList(final String locale, final NewsTopic.Type type) {
        return Single.fromCallable(new Callable<List<NewsTopic>>() {
            @Override
            public List<NewsTopic> call() throws Exception {

                List<NewsTopic> list = Collections.emptyList();
                Cursor cursor = null;

                try {
                    cursor = getTopicsListCursor(locale, type);

                    if (cursor.moveToFirst()) {
                        list = new ArrayList<>();
                        do {
                            list.add(readNewsTopic(cursor));

                        } while (cursor.moveToNext());
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return list;
            }
        });
    }

    /**
     * Returns up to count other topics, skipping currentId, for example the 3 newest ones to show
     * beside an open topic.
     */
    public Single<List<NewsTopic>> getRxLast(final String currentId, final String locale, final int count, final NewsTopic.Type type) {
        return Single.fromCallable(new Callable<List<NewsTopic>>() {
            @Override
            public List<NewsTopic> call() throws Exception {

                List<NewsTopic> list = Collections.emptyList();
                Cursor cursor = null;

                try {
                    cursor = getLastTopicsCursor(currentId, locale, count, type);

                    if (cursor.moveToFirst()) {
                        list = new ArrayList<>();
                        do {
                            list.add(readNewsTopic(cursor));

                        } while (cursor.moveToNext());
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return list;
            }
        });
    }

    public Single<List<NewsTopic>> rxSearch(final String query, final String locale, final NewsTopic.Type type) {
        return Single.fromCallable(new Callable<List<NewsTopic>>() {
            @Override
            public List<NewsTopic> call() throws Exception {

                List<NewsTopic> list = Collections.emptyList();
                Cursor cursor = null;

                try {
                    cursor = search(query, locale, type);

                    if (cursor.moveToFirst()) {
                        list = new ArrayList<>();
                        do {
                            list.add(readNewsTopic(cursor));
                        } while (cursor.moveToNext());
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return list;
            }
        });
    }

    /**
     * Public and static so other readers can map NewsTopics rows. The post_type integer is turned
     * back into the enum through NewsTopic.Type.getByCode.
     */
    public static NewsTopic readNewsTopic(Cursor cursor) {
        NewsTopic item = new NewsTopic();
        item.setServerId(getStringColumn(cursor, "_id"));
        item.setUrl(getStringColumn(cursor, "url"));
        item.setPhoto(getStringColumn(cursor, "photo"));
        item.setPublishedAt(getDateColumn(cursor, "published_at"));
        item.setCreatedAt(getDateColumn(cursor, "created_at"));
        item.setUpdatedAt(getDateColumn(cursor, "updated_at"));
        item.setPublished(getBooleanColumn(cursor, "is_published"));
        item.setTitle(getStringColumn(cursor, "title"));
        item.setDescription(getStringColumn(cursor, "description"));
        int typeCode = getIntColumn(cursor, "post_type");
        item.setType(NewsTopic.Type.getByCode(typeCode));
        item.setStarred(getBooleanColumn(cursor, "starred"));
        item.setFirstSync(getBooleanColumn(cursor, "is_first_sync"));
        return item;
    }

    /**
     * published_at is stored with DateUtils.dateToDbString, and the current time is formatted the
     * same way, so "< ?" compares two strings in one format. The LIMIT value is bound as text, for
     * example count 3 becomes "3".
     */
    public Cursor getLastTopicsCursor(String currentId, String locale, int count, NewsTopic.Type type) {
        SQLiteDatabase db = getManager().getReadableDatabase();

        String query = "SELECT _id, starred, title, published_at, photo FROM NewsTopics WHERE _id <> ? AND post_type = ? AND is_published = 1 AND locale = ? AND (published_at < ? OR published_at IS NULL) ORDER BY published_at DESC LIMIT ?";

        String stringDate = DateUtils.dateToDbString(DateTime.now());

        return db.rawQuery(query, new String[]{currentId, Integer.toString(type.getCode()), locale, stringDate, Integer.toString(count)});
    }

    public Cursor getTopicsListCursor(String locale, NewsTopic.Type type) {
        SQLiteDatabase db = getManager().getReadableDatabase();

        // In SQLite, NULL sorts lowest, so topics without a publish date come last in this
        // descending order.
        String query = "SELECT _id, starred, title, photo, published_at FROM NewsTopics WHERE post_type = ? AND is_published = 1 AND locale = ? AND (published_at < ? OR published_at IS NULL) ORDER BY published_at DESC";

        String stringDate = DateUtils.dateToDbString(DateTime.now());

        return db.rawQuery(query, new String[]{Integer.toString(type.getCode()), locale, stringDate});
    }

    public Cursor getTopicCursor(String topicId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        final String query = "SELECT _id, title, photo, url, published_at, description FROM NewsTopics WHERE _id=?";
        return db.rawQuery(query, new String[]{topicId});
    }

    /**
     * The text is lower-cased and wrapped as "%text%" to match the lower-cased title and
     * description copies written by insertOrReplaceAll. For example "Flu" becomes "%flu%".
     */
    public Cursor search(String query, String locale, NewsTopic.Type type) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        String likeQuery = String.format("%%%s%%", query != null ? query.toLowerCase() : null);
        final String sqlQuery = "SELECT _id, title, published_at, photo FROM NewsTopics WHERE post_type = ? AND (title_low_case LIKE ? OR description_low_case LIKE ?) "
                + "AND is_published = 1 AND (published_at < ? OR published_at IS NULL) AND locale = ?";

        String stringDate = DateUtils.dateToDbString(DateTime.now());

        return db.rawQuery(sqlQuery, new String[]{Integer.toString(type.getCode()), likeQuery, likeQuery, stringDate, locale});
    }

    /**
     * Synchronous form of getRxNewsTopic that returns null for an unknown id instead of failing.
     */
    public NewsTopic getTopic(String topicId) {
        NewsTopic item = null;
        Cursor cursor = null;
        try {
            cursor = getTopicCursor(topicId);
            if (cursor.moveToFirst()) {
                item = readNewsTopic(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }


    /**
     * Collects starred, published topics that have a publish date and whose linked alarm, joined
     * on entity_server_id, is not yet done. Only _id and published_at are selected.
     */
    public List<NewsTopic> getNotOverdueTopics(NewsTopic.Type type) {

        List<NewsTopic> topicsList = Collections.emptyList();
        SQLiteDatabase db = getManager().getReadableDatabase();

        final String query = "SELECT nt._id, nt.published_at FROM NewsTopics nt LEFT JOIN Alarms a ON a.entity_server_id = nt._id " +
                " WHERE a.is_done = 0 AND nt.is_published = 1 AND nt.starred = 1 AND published_at NOT NULL AND nt.post_type = ?";
        Cursor cursor = db.rawQuery(query, new String[]{Integer.toString(type.getCode())});

        if(cursor.moveToFirst()){
            topicsList = new ArrayList<>();

            do {
                topicsList.add(readNewsTopic(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return topicsList;
    }

    /**
     * Returns the ids of topics whose is_downloaded flag is 0, or an immutable empty list if there
     * are none.
     */
    public List<String> getNotDownloadedNewsData() {
        List<String> newsIdsList = Collections.emptyList();
        SQLiteDatabase db = getManager().getReadableDatabase();

        String[] columns = new String[]{"_id","is_first_sync"};

        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), columns, "is_downloaded= ?", new String[]{"0"},null,null,null);
            if(cursor.moveToFirst()){
                newsIdsList = new ArrayList<>();

                do {
                    newsIdsList.add(getStringColumn(cursor,"_id"));
                } while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return newsIdsList;
    }

    /**
     * Counts matching rows. Since _id identifies a topic, any count above zero means the topic is
     * stored.
     */
    public boolean exists(String serverId) {
        int count;
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT _id FROM NewsTopics WHERE _id = ?", new String[]{serverId});
            count = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count > 0;
    }

    /**
     * Matches the row by server id, so only an already stored topic changes.
     */
    public void update(NewsTopic newsTopic) {
        update(newsTopic.toContentValues(), "_id=?", new String[] {newsTopic.getServerId()});
    }

    /**
     * A topic flagged as deleted removes its row. Otherwise CONFLICT_REPLACE overwrites any row
     * that clashes with the new values.
     */
    public void insertOrReplace(NewsTopic newsTopic) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        if (newsTopic.isDeleted()) {
            db.delete(getTableName(),"_id=?", new String[] {newsTopic.getServerId()});
        } else {
            db.insertWithOnConflict(getTableName(), null, newsTopic.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Writes the whole batch in one transaction with two compiled statements that are reused for
     * every topic. A null or empty list returns before a transaction is opened.
     */
    public void insertOrReplaceAll(List<NewsTopic> news) {
        if (news == null || news.size() == 0) {
            return;
        }

        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();

        SQLiteStatement insertStatement = null;
        SQLiteStatement deleteStatement = null;

        try {
            insertStatement = db.compileStatement("INSERT OR REPLACE INTO NewsTopics" +
                    " (_id, starred, post_type, version, title, title_low_case, description, description_low_case, created_at," +
                    " published_at, is_published, updated_at, photo, url, locale, is_downloaded, is_first_sync)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

            deleteStatement = db.compileStatement("DELETE FROM NewsTopics WHERE _id = ?");

            // Each insert rebinds all 17 parameters, so no value left from the previous topic is
            // reused.
            for (NewsTopic newsTopic : news) {
                if (newsTopic.isDeleted()) {
                    bindString(1, deleteStatement, newsTopic.getServerId());
                    deleteStatement.executeUpdateDelete();
                } else {
                    bindString(1, insertStatement, newsTopic.getServerId());
                    insertStatement.bindLong(2, newsTopic.isStarred() ? 1 : 0);
                    // A topic without a type is stored with code -1.
                    insertStatement.bindLong(3, newsTopic.getType() != null ? newsTopic.getType().getCode() : -1);
                    insertStatement.bindLong(4, newsTopic.getVersion());
                    bindString(5, insertStatement, newsTopic.getTitle());
                    // The lower-case copies feed the LIKE search on title_low_case and
                    // description_low_case.
                    bindString(6, insertStatement, newsTopic.getTitle() != null ? newsTopic.getTitle().toLowerCase() : null);
                    bindString(7, insertStatement, newsTopic.getDescription());
                    bindString(8, insertStatement, newsTopic.getDescription() != null ? newsTopic.getDescription().toLowerCase() : null);
                    bindString(9, insertStatement, DateUtils.dateToDbString(newsTopic.getCreatedAt()));
                    bindString(10, insertStatement, DateUtils.dateToDbString(newsTopic.getPublishedAt()));
                    insertStatement.bindLong(11, newsTopic.isPublished() ? 1 : 0);
                    bindString(12, insertStatement, DateUtils.dateToDbString(newsTopic.getUpdatedAt()));
                    bindString(13, insertStatement, newsTopic.getPhoto());
                    bindString(14, insertStatement, newsTopic.getUrl());
                    bindString(15, insertStatement, newsTopic.getLocale());
                    insertStatement.bindLong(16, newsTopic.isDownloaded()? 1 : 0);
                    insertStatement.bindLong(17, newsTopic.isFirstSync()? 1 : 0);
                    insertStatement.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        } finally {
            // The statements are closed after the transaction ends, whether the batch succeeded or
            // failed.
            db.endTransaction();
            if (insertStatement != null) {
                insertStatement.close();
            }
            if (deleteStatement != null) {
                deleteStatement.close();
            }
        }
    }
}
