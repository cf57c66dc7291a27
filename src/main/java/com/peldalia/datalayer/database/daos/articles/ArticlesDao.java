/*
 * Reads and writes articles in ArticlesView and removes each one together with its attachment and
 * tag rows. List reads use a small fixed column set of id, name, photo and favourite flag mapped
 * into Article objects, while upserts write the full row. As in the other DAOs here, an article
 * flagged as deleted is removed instead of stored. ArticleCategoriesDao relies on
 * getItemsByCategoryId and delete to cascade a category removal.
 */
package com.peldalia.datalayer.database.daos.articles;

import android.content.ContentValues;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseEntityDao;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.ui.fragments.articles.models.ArticleItem;
import com.peldalia.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class ArticlesDao extends ServerEntityDao {


    private static final String VIEW_NAME = "ArticlesView";
    private static final String TAG = ArticlesDao.class.getName();

    public ArticlesDao(DatabaseManager databaseManager) {
        super(databaseManager, VIEW_NAME);
    }

    /**
     * Reads only the columns named by getColumnsForArticlesList, so the two must change together;
     * every other Article field keeps its default.
     */
    private Article getItemForArticlesList(Cursor cursor) {
        Article article = new Article();
        article.setServerId(BaseEntityDao.getStringColumn(cursor, "_id"));
        article.setName(BaseEntityDao.getStringColumn(cursor, "name"));
        article.setPhoto(BaseEntityDao.getStringColumn(cursor, "photo"));
        article.setFavourite(BaseEntityDao.getBooleanColumn(cursor, "is_favourite"));
        return article;
    }

    private String[] getColumnsForArticlesList() {
        return new String[] {
                "_id",
                "name",
                "photo",
                "is_favourite"
        };
    }

    /**
     * ContentValues stores the boolean as 1 or 0; the update matches the single article by _id.
     */
    public void setToFavourite(String articleId, boolean isFavourite) {
        SQLiteDatabase writableDatabase = getManager().getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_favourite", isFavourite);
        String[] whereArgs = {articleId};
        writableDatabase.update(getTableName(), values, "_id=?", whereArgs);
    }

    /**
     * Queries through the app-wide DatabaseManager's ArticlesDao rather than this instance.
     * Returns the category's articles sorted by name, or null when it has none, which
     * ArticleCategoriesDao.delete checks for.
     */
    public List<ArticleItem> getItemsByCategoryId(String categoryId) {
        Cursor cursor = App.getInstance().getDatabaseManager().daos().getArticlesDao().getByCategoryId(categoryId);
        List<ArticleItem> articlesItems = null;

        if (cursor.moveToFirst()) {
            articlesItems = new ArrayList<>();
            do {
                articlesItems.add(getItemForArticlesList(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return articlesItems;
    }

    /**
     * Returns an open cursor, ordered by name, that the caller must close.
     */
    public Cursor getByCategoryId(String categoryId) {
        SQLiteDatabase readableDatabase = getManager().getReadableDatabase();
        String[] columns = getColumnsForArticlesList();
        String selection = "article_category_id=?";

        String[] selectionArgs = { categoryId};

        String sortOrder = "name";

        return readableDatabase.query(getTableName(), columns, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Writes the article's full ContentValues through the inherited update, matching the row by
     * server id.
     */
    public void update(Article article) {
        update(article.toContentValues(), "_id=?", new String[]{article.getServerId()});
    }

    /**
     * The same id array serves all three deletes: the article row, its attachment rows and its
     * ArticleTags rows. Attachment rows are removed directly here, so no
     * ArticleAttachmentDeletedEvent is posted for their files.
     */
    public void delete(Article article) {
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        final String[] whereArgs = {article.getServerId()};
        writableDatabase.delete(getTableName(), "_id=?", whereArgs);
        writableDatabase.delete(ArticlesAttachmentsDao.VIEW_NAME, "article_id=?", whereArgs);
        writableDatabase.delete("ArticleTags", "article_id=?", whereArgs);
    }

    /**
     * Returns the ids of rows in Articles with is_downloaded = 0, or an immutable empty list when
     * there are none; the cursor is closed even if reading fails.
     */
    public List<String> getNotDownloadedData() {
        Cursor cursor = null;
        List<String> notDownloadedArticle = Collections.emptyList();
        try {
            cursor = getManager().getReadableDatabase().rawQuery("SELECT _id FROM Articles WHERE is_downloaded = 0", null);
            if (cursor.moveToFirst()) {
                notDownloadedArticle = new ArrayList<>();
                do {
                    notDownloadedArticle.add(ArticlesDao.this.getStringColumn(cursor, "_id"));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return notDownloadedArticle;
    }

    /**
     * True only when a row with this id exists and is marked downloaded; an article stored with
     * is_downloaded = 0 counts as absent.
     */
    public boolean exists(String articleId) {
        Cursor cursor = null;
        boolean articleExists = false;
        try {
            cursor = getManager().getReadableDatabase().rawQuery("SELECT _id FROM " + VIEW_NAME + " WHERE _id = ? AND is_downloaded = 1", new String[] {articleId});
            if (cursor.getCount() > 0 )
                articleExists = true;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return articleExists;
    }

    /**
     * Upserts by _id with CONFLICT_REPLACE, while an article flagged as deleted goes through
     * delete so its attachments and tags go too. SQL errors are logged and not rethrown.
     */
    public void insertOrReplace(Article article) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getManager().getWritableDatabase();
            if (article.isDeleted()) {
                delete(article);
                return;
            }
            writableDatabase.insertWithOnConflict(getTableName(), null, article.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException ex) {
            Logger.e(TAG, ex);
        }
    }

    /**
     * Binds 13 columns by position: starred, is_favourite, is_downloaded and is_first_sync as 1 or
     * 0, name_low_case as the lower-cased name, text from getText and content from getPlainText.
     * An SQLException rolls back the rows inserted so far and is only logged.
     */
    public void insertOrReplace(List<Article> items) {
        if (items == null || items.size() == 0)
            return;
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = db.compileStatement(
                    "INSERT OR REPLACE INTO " + VIEW_NAME + " (_id, starred, version, name, name_low_case, photo, is_favourite, article_category_id, is_downloaded, text, [order], content, is_first_sync) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            for (Article article : items) {
                if (article.isDeleted()) {
                    delete(article);
                    continue;
                }
                bindString(1, sqLiteStatement, article.getServerId());
                sqLiteStatement.bindLong(2, article.isStarred() ? 1 : 0);
                sqLiteStatement.bindLong(3, article.getVersion());
                bindString(4, sqLiteStatement, article.getName());
                bindString(5, sqLiteStatement, article.getName() == null ? null : article.getName().toLowerCase());
                bindString(6, sqLiteStatement, article.getPhoto());
                sqLiteStatement.bindLong(7, article.isFavourite() ? 1 : 0);
                bindString(8, sqLiteStatement, article.getArticleCategoryId());
                sqLiteStatement.bindLong(9, article.isDownloaded() ? 1 : 0);
                bindString(10, sqLiteStatement, article.getText());
                sqLiteStatement.bindLong(11, article.getOrder());
                bindString(12, sqLiteStatement, article.getPlainText());
                sqLiteStatement.bindLong(13, article.isFirstSync() ? 1 : 0);
                sqLiteStatement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.e(TAG, ex);
        } finally {
            db.endTransaction();
            if (sqLiteStatement != null)
                sqLiteStatement.close();
        }
    }
}
