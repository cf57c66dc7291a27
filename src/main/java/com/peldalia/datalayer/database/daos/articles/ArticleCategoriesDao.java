/*
 * Stores and removes article categories in the ArticleCategories table, and removing a category
 * also removes its articles through ArticlesDao. Both write paths treat an item flagged as deleted
 * as a request to remove it rather than store it, so one sync batch can mix upserts and deletions.
 * Single writes go through ContentValues, while the array form reuses one compiled statement
 * inside a transaction.
 */
package com.peldalia.datalayer.database.daos.articles;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.articles.ArticleCategory;
import com.peldalia.ui.fragments.articles.models.ArticleItem;
import com.peldalia.utils.Logger;

import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class ArticleCategoriesDao extends ServerEntityDao {
    private static final String VIEW_NAME = "ArticleCategories";
    private static final String TAG = ArticleCategoriesDao.class.getName();

    public ArticleCategoriesDao(DatabaseManager databaseManager) {
        super(databaseManager, VIEW_NAME);
    }

    /**
     * Deletes the category's articles first, each through ArticlesDao.delete so their attachments
     * and tags go too, and only then deletes the category row. The list is null when the category
     * has no articles, so it is checked before looping. The cast holds because
     * getItemsByCategoryId builds Article instances.
     */
    public void delete(ArticleCategory articleCategory) {
        ArticlesDao articlesDao = App.getInstance().getDatabaseManager().daos().getArticlesDao();
        List<ArticleItem> articlesItems = articlesDao.getItemsByCategoryId(articleCategory.getServerId());
        if (articlesItems != null) {
            for (ArticleItem articleItem: articlesItems) {
                articlesDao.delete((Article)articleItem);
            }
        }
        getManager().getWritableDatabase().delete(getTableName(), "_id=?", new String[]{articleCategory.getServerId()});
    }

    /**
     * Upserts by primary key: CONFLICT_REPLACE replaces any existing row with the same _id. SQL
     * errors are logged and swallowed, so the caller gets no failure signal.
     */
    public void insertOrReplace(ArticleCategory articleCategory) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getManager().getWritableDatabase();
            if (articleCategory.isDeleted()) {
                delete(articleCategory);
                return;
            }
            writableDatabase.insertWithOnConflict(getTableName(), null, articleCategory.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException ex) {
            Logger.e(TAG, ex);
        }
    }

    /**
     * Columns are bound by position, so the bind indexes below must stay in step with the column
     * list; order is bracketed because ORDER is an SQL keyword. An SQLException ends the
     * transaction without marking it successful, rolling back the rows inserted so far, and is
     * only logged. Null or empty input returns before a transaction opens.
     */
    public void insertOrReplace(ArticleCategory[] items) {
        if (items == null || items.length == 0)
            return;
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = db.compileStatement(
                    "INSERT OR REPLACE INTO " + VIEW_NAME + " (_id, version, name, parent_id, [order]) VALUES (?, ?, ?, ?, ?);");
            for (ArticleCategory articleCategory : items) {
                if (articleCategory.isDeleted()) {
                    delete(articleCategory);
                    continue;
                }
                bindString(1, sqLiteStatement, articleCategory.getServerId());
                sqLiteStatement.bindLong(2, articleCategory.getVersion());
                bindString(3, sqLiteStatement, articleCategory.getName());
                bindString(4, sqLiteStatement, articleCategory.getParentId());
                sqLiteStatement.bindLong(5, articleCategory.getOrder());
                sqLiteStatement.executeInsert();
            }
            // Reached only after every item was bound and executed, so a partial batch is never
            // committed.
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
