/*
 * Keeps article attachment rows together with their local file state: whether the content was
 * downloaded, whether the file is downloaded or downloading, and under which file name. The
 * file-state methods fit a cycle: getNotDownloadedFilesAttachments lists pending files,
 * setAttachmentFileIsLoading flags a row in progress, setAttachmentFile records the stored file,
 * and cleanAttachmentsFiles resets the downloaded flag on every row. Reads for display are wrapped
 * in RxJava Singles. Deleting a row whose file was downloaded posts an
 * ArticleAttachmentDeletedEvent carrying the file name on the default EventBus.
 */
package com.peldalia.datalayer.database.daos.articles;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.events.ArticleAttachmentDeletedEvent;
import com.peldalia.datalayer.models.articles.ArticleAttachment;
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

import org.greenrobot.eventbus.EventBus;

public class ArticlesAttachmentsDao extends ServerEntityDao {
    /**
     * Public because ArticlesDao deletes attachment rows by article id through this name.
     */
    public static final String VIEW_NAME = "ArticleAttachmentsView";
    private static final String TAG = ArticlesAttachmentsDao.class.getName();

    public ArticlesAttachmentsDao(DatabaseManager databaseManager) {
        super(databaseManager, VIEW_NAME);
    }

    /**
     * The query runs only when the Single is subscribed, on the subscriber's thread or scheduler.
     * Only rows with is_downloaded = 1 for this article are returned, and an article with none
     * yields an immutable empty list rather than null.
     */
    public Single<List<ArticleAttachment>> getRxForArticle(final String articleId) {
        return Single.fromCallable(new Callable<List<ArticleAttachment>>() {
            @Override
            public List<ArticleAttachment> call() throws Exception {
                Cursor cursor = null;
                List<ArticleAttachment> attachments = Collections.emptyList();
                try {
                    cursor = getForArticle(articleId);
                    if (cursor.moveToFirst()) {
                        attachments = new ArrayList<>();
                        do {
                            attachments.add(readArticleAttachment(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return attachments;
            }
        });
    }

    /**
     * Emits the attachment with this id, or signals an error when no row matches, since RxJava
     * does not allow a Single to emit null.
     */
    public Single<ArticleAttachment> getRxAttachment(final String attachmentId) {
        return Single.fromCallable(new Callable<ArticleAttachment>() {
            @Override
            public ArticleAttachment call() throws Exception {
                Cursor cursor = null;
                ArticleAttachment attachment = null;
                try {
                    cursor = getAttachmentCursor(attachmentId);
                    if (cursor.moveToFirst()) {
                        attachment = readArticleAttachment(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (attachment == null)
                    throw new RuntimeException("Attachment is null");
                return attachment;
            }
        });
    }

    /**
     * Fills each field by column name from the row the cursor is currently on, so the cursor must
     * already be positioned on a row.
     */
    private ArticleAttachment readArticleAttachment(Cursor cursor) {
        ArticleAttachment attachment = new ArticleAttachment();
        attachment.setServerId(getStringColumn(cursor, "_id"));
        attachment.setName(getStringColumn(cursor, "name"));
        attachment.setFileName(getStringColumn(cursor, "file_name"));
        attachment.setFileDownloaded(getBooleanColumn(cursor, "is_file_downloaded"));
        attachment.setFileDownloading(getBooleanColumn(cursor, "is_file_downloading"));
        attachment.setCheckSum(getStringColumn(cursor, "checksum"));
        attachment.setUrl(getStringColumn(cursor, "url"));
        return attachment;
    }

    /**
     * Returns an open cursor that the caller must close, limited to this article's attachments
     * whose is_downloaded flag is 1.
     */
    public Cursor getForArticle(String articleId) {
        String sql = "SELECT _id, name, file_name, is_file_downloaded, is_file_downloading FROM " + VIEW_NAME + " WHERE article_id = ? AND is_downloaded = 1";
        return getManager().getWritableDatabase().rawQuery(sql, new String[] {articleId});
    }

    /**
     * Lists attachments whose is_downloaded flag is 0, carrying only server id and article id.
     * Returns null rather than an empty list when none match, so callers must check for null.
     */
    public List<ArticleAttachment> getNotDownloadedAttachments() {
        SQLiteDatabase db = getManager().getReadableDatabase();

        String[] projection = {
                "_id",
                "article_id"
        };

        String selection = "is_downloaded=?";
        String[] selectionArgs = { "0"};

        Cursor query = db.query(getTableName(), projection, selection, selectionArgs, null, null, null);
        List<ArticleAttachment> attachments = null;

        if (query.moveToFirst()) {
            attachments = new ArrayList<>();
            do {
                ArticleAttachment attachment = new ArticleAttachment();
                attachment.setServerId(getStringColumn(query, "_id"));
                attachment.setArticleId(getStringColumn(query, "article_id"));
                attachments.add(attachment);
            } while (query.moveToNext());
        }

        query.close();

        return attachments;
    }

    /**
     * The file name is read before the row is deleted, and the event is posted only afterwards and
     * only when the attachment had a downloaded file; otherwise the row goes without any event.
     */
    public void delete(ArticleAttachment item) {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        String fileName = null;
        if (item.isFileDownloaded())
            fileName = item.getFileName();
        writableDatabase.delete(getTableName(), "_id=?", new String[]{item.getServerId()});
        if (fileName != null)
            EventBus.getDefault().post(new ArticleAttachmentDeletedEvent(fileName));
    }

    /**
     * SQLExceptions here propagate to the caller, unlike the single-item upserts of categories and
     * articles.
     */
    public void insertOrReplace(ArticleAttachment attachment) {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        if (attachment.isDeleted()) {
            delete(attachment);
            return;
        }
        writableDatabase.insertWithOnConflict(getTableName(), null, attachment.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Follows the same pattern as the other batch upserts: one compiled statement, positional
     * binds matching the column list, deleted items routed to delete, and rollback with logging on
     * SQLException. name_low_case receives the lower-cased name, for example "Manual.PDF" becomes
     * "manual.pdf", or null when the name is null.
     */
    public void insertOrReplace(List<ArticleAttachment> items) {
        if (items == null || items.size() == 0)
            return;
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = db.compileStatement(
                    "INSERT OR REPLACE INTO " + VIEW_NAME + " (_id, version, name, name_low_case,  url, is_downloaded, article_id, checksum, file_name, is_file_downloaded, content) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            for (ArticleAttachment attachment : items) {
                if (attachment.isDeleted()) {
                    delete(attachment);
                    continue;
                }
                bindString(1, sqLiteStatement, attachment.getServerId());
                sqLiteStatement.bindLong(2, attachment.getVersion());
                bindString(3, sqLiteStatement, attachment.getName());
                bindString(4, sqLiteStatement, attachment.getName() == null ? null : attachment.getName().toLowerCase());
                bindString(5, sqLiteStatement, attachment.getUrl());
                sqLiteStatement.bindLong(6, attachment.isDownloaded() ? 1 : 0);
                bindString(7, sqLiteStatement, attachment.getArticleId());
                bindString(8, sqLiteStatement, attachment.getCheckSum());
                bindString(9, sqLiteStatement, attachment.getFileName());
                sqLiteStatement.bindLong(10, attachment.isFileDownloaded() ? 1 : 0);
                bindString(11, sqLiteStatement, attachment.getContent());
                sqLiteStatement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.e(TAG, ex);
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            if (sqLiteStatement != null)
                sqLiteStatement.close();
        }
    }

    /**
     * Lists attachments whose is_file_downloaded flag is 0, with their id, url and checksum;
     * returns null, not an empty list, when none match.
     */
    public List<ArticleAttachment> getNotDownloadedFilesAttachments() {
        SQLiteDatabase db = getManager().getWritableDatabase();

        String[] projection = {
                "_id",
                "url",
                "checksum"
        };

        String selection = "is_file_downloaded=?";
        String[] selectionArgs = { "0"};

        Cursor query = db.query(getTableName(), projection, selection, selectionArgs, null, null, null, null);
        List<ArticleAttachment> attachments = null;

        if (query.moveToFirst()) {
            attachments = new ArrayList<>();
            do {
                ArticleAttachment attachment = new ArticleAttachment();
                attachment.setServerId(getStringColumn(query, "_id"));
                attachment.setUrl(getStringColumn(query, "url"));
                attachment.setCheckSum(getStringColumn(query, "checksum"));
                attachments.add(attachment);
            } while (query.moveToNext());
        }

        query.close();

        return attachments;
    }

    /**
     * Clears is_file_downloaded on every row, since no where clause is given, leaving file_name
     * and is_file_downloading untouched; every attachment then appears again in
     * getNotDownloadedFilesAttachments.
     */
    public void cleanAttachmentsFiles() {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("is_file_downloaded", false);
        writableDatabase.update(getTableName(), value, null, null);
    }

    /**
     * Records a finished file in one update: stores the file name, sets the downloaded flag and
     * clears the downloading flag for the matching _id.
     */
    public void setAttachmentFile(String attachmentId, String fileName) {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("is_file_downloaded", true);
        value.put("file_name", fileName);
        value.put("is_file_downloading", false);
        writableDatabase.update(getTableName(), value, "_id=?", new String[]{attachmentId});
    }

    /**
     * Changes only the in-progress flag; an id that matches no row changes nothing.
     */
    public void setAttachmentFileIsLoading(String attachmentId, boolean isDownloading) {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("is_file_downloading", isDownloading);
        writableDatabase.update(getTableName(), value, "_id=?", new String[]{attachmentId});
    }

    /**
     * Returns an open cursor that the caller must close, holding the rows whose _id equals
     * attachmentId.
     */
    public Cursor getAttachmentCursor(String attachmentId) {
        String sql = "SELECT _id, file_name, checksum, url, is_file_downloaded, is_file_downloading FROM " + VIEW_NAME + " WHERE _id = ?";
        return getManager().getWritableDatabase().rawQuery(sql, new String[] {attachmentId});
    }

    /**
     * Returns a partial attachment holding only id, url and checksum, or null when no row has this
     * id; unlike getAttachmentCursor, it closes the cursor itself.
     */
    public ArticleAttachment getAttachment(String attachmentId) {
        ArticleAttachment attachment = null;
        Cursor cursor = getAttachmentCursor(attachmentId);
        if (cursor.moveToFirst()) {
            attachment = new ArticleAttachment();
            attachment.setServerId(attachmentId);
            attachment.setUrl(getStringColumn(cursor, "url"));
            attachment.setCheckSum(getStringColumn(cursor,"checksum"));
        }
        cursor.close();
        return attachment;
    }
}
