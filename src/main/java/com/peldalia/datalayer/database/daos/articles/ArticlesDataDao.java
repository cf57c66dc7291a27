/*
 * Reads articles and article categories from the encrypted SQLite database and maps the rows into
 * UI models. Each public method wraps a cursor loop in Single.fromCallable, so the query runs only
 * when the Single is subscribed and on whatever scheduler the caller picks. The private helpers
 * build and bind the SQL, and the read* helpers turn the current cursor row into an Article,
 * ArticleCategory or ArticleData by column name. Every cursor is closed in a finally block, and a
 * query with no rows yields an immutable empty list rather than null.
 */
package com.peldalia.datalayer.database.daos.articles;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseDao;
import com.peldalia.datalayer.database.daos.BaseEntityDao;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.articles.ArticleCategory;
import com.peldalia.ui.fragments.articles.models.ArticleData;
import com.peldalia.ui.fragments.articles.models.ArticleItem;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Works over several tables and views through hand-written queries, which is why it passes no
 * table name to the superclass.
 */
public class ArticlesDataDao extends BaseDao {

    public ArticlesDataDao(DatabaseManager databaseManager) {
        super(databaseManager, null);
    }

    /**
     * Calling this always throws, because no single table belongs to this DAO.
     */
    @Override
    public String getTableName() {
        throw new UnsupportedOperationException();
    }

    /**
     * Emits the single article joined with its category name. A missing id makes the callable
     * throw, so subscribers get onError instead of a null value.
     */
    public Single<ArticleData> getRxById(final String articleId) {
        return Single.fromCallable(new Callable<ArticleData>() {
            @Override
            public ArticleData call() throws Exception {
                ArticleData articleData = null;
                Cursor cursor = null;
                try {
                    cursor = getArticleById(articleId);
                    if (cursor.moveToFirst()) {
                        articleData = readArticleData(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }


                if (articleData == null){
                    throw new RuntimeException("Article is null");
                }

                return articleData;
            }
        });

    }


    /**
     * Builds one mixed list with all child categories first and the articles of that category
     * after them, each group sorted by name. For a parent with 2 subcategories and 3 articles, the
     * list holds 5 items in that order. A null parentId returns only root categories, since the
     * article query runs only for a non-null id.
     */
    public Single<List<ArticleItem>> getRxArticleItemsByParentId(final String parentId) {
        return Single.fromCallable(new Callable<List<ArticleItem>>() {
            @Override
            public List<ArticleItem> call() throws Exception {

                List<ArticleItem> articles = Collections.emptyList();
                Cursor cursor = null;

                try {
                    cursor = getCategoriesByParentId(parentId);

                    if (cursor.moveToFirst()) {
                        articles = new ArrayList<>();
                        do {
                            articles.add(readArticleCategory(cursor));

                        } while (cursor.moveToNext());
                    }

                    // The category cursor is closed before it is replaced, and the finally block
                    // then closes the article cursor.
                    if (parentId != null) {
                        cursor.close();
                        cursor = getArticlesByParentId(parentId);

                        if (cursor.moveToFirst()) {

                            // Collections.emptyList() is immutable, so a real list must replace it
                            // before the first add when no categories were found.
                            if (articles.size() == 0) {
                                articles = new ArrayList<>();
                            }
                            do {
                                articles.add(readArticle(cursor));
                            } while (cursor.moveToNext());
                        }
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return articles;
            }
        });
    }

    /**
     * search returns null when there is neither text nor tags, and the null check then leaves the
     * immutable empty list as the result.
     */
    public Single<List<ArticleItem>> rxSearch(final String query, final List<String> tagsIds, final String categoryId, final boolean favouritesOnly) {
        return Single.fromCallable(new Callable<List<ArticleItem>>() {
            @Override
            public List<ArticleItem> call() throws Exception {

                List<ArticleItem> articles = Collections.emptyList();

                Cursor cursor = null;

                try {
                    cursor = search(query, tagsIds, categoryId, favouritesOnly);
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {
                            articles = new ArrayList<>();
                            do {
                                articles.add(readArticle(cursor));
                            } while (cursor.moveToNext());
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return articles;
            }
        });
    }

    public Single<List<ArticleItem>> getRxFavouriteArticles() {
        return Single.fromCallable(new Callable<List<ArticleItem>>() {
            @Override
            public List<ArticleItem> call() throws Exception {

                List<ArticleItem> articles = Collections.emptyList();

                Cursor cursor = null;

                try {
                    cursor = getFavouriteArticles();

                    if (cursor.moveToFirst()) {
                        articles = new ArrayList<>();
                        do {
                            articles.add(readArticle(cursor));
                        } while (cursor.moveToNext());
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return articles;
            }
        });
    }

    /**
     * The flag is bound as the string "1" because rawQuery takes only String arguments.
     */
    private Cursor getFavouriteArticles() {
        SQLiteDatabase db = getManager().getReadableDatabase();
        final String query = "SELECT _id, name, photo, is_favourite FROM ArticlesView WHERE is_favourite=?";
        return db.rawQuery(query, new String[]{"1"});
    }

    /**
     * Filters by free text and/or tag ids, and only then narrows by category and favourite flag.
     * The selection arguments are appended in the same order as their placeholders: 4 text args,
     * then one per tag, then category, then "1" for favourites.
     */
    private Cursor search(String query, List<String> tagsIds, String categoryId, boolean isFavourite) {
        boolean isQueryExist = query != null && !query.isEmpty();
        boolean isTagIdExist = tagsIds != null && tagsIds.size() > 0;
        boolean isCategoryIdExist = categoryId != null && !categoryId.isEmpty();

        // With no text and no tags, a category or favourite filter alone is ignored. This early
        // return also guarantees that a condition already precedes every later " AND".
        if (!(isQueryExist || isTagIdExist)) {
            return null;
        }

        SQLiteDatabase db = getManager().getReadableDatabase();
        String sqlSelectAll = "SELECT _id, name, photo, is_favourite FROM ArticlesView";
        String sqlQuery = "";
        List<String> selectionArgs = new ArrayList<>();

        if (isQueryExist) {
            query = query.trim();

            // For input "  Heart ", trimming gives "Heart". LIKE gets "%heart%", matched against
            // the lower-cased name column, and MATCH gets the prefix pattern "Heart*", used
            // against the content of both articles and their attachments.
            String likeQuery = String.format("%%%s%%", query.toLowerCase());
            String matchQuery = String.format("%s*", query);

            selectionArgs.add(matchQuery);
            selectionArgs.add(matchQuery);
            selectionArgs.add(likeQuery);
            selectionArgs.add(likeQuery);

            // The UNION of four id subqueries counts an article as a hit if its text or name
            // matches, or the text or name of any of its attachments does.
            sqlQuery = sqlSelectAll + " WHERE _id IN (SELECT article_id AS _id FROM ArticleAttachmentsView WHERE content MATCH ? UNION "
                    + "SELECT _id FROM ArticlesView WHERE content MATCH ? UNION "
                    + "SELECT _id FROM ArticlesView  WHERE name_low_case LIKE ? UNION "
                    + "SELECT article_id AS _id FROM ArticleAttachmentsView WHERE name_low_case LIKE ?)";
        } else {
            // Without text, the clause starts bare so the tag condition below can follow it
            // directly.
            sqlQuery = sqlSelectAll + " WHERE";
        }

        if (isTagIdExist) {
            // One bound placeholder per tag id
            StringBuilder sbTags = new StringBuilder();
            // For tags [a, b, c] this builds "?,?,?" and appends a, b and c to the arguments in
            // the same order.
            for (int i = 0, size = tagsIds.size(); i < size; i++) {
                String tagId = tagsIds.get(i);
                sbTags.append("?");
                selectionArgs.add(tagId);
                if (i < size - 1) {
                    sbTags.append(",");
                }
            }

            if (isQueryExist) {
                sqlQuery += " AND";
            }

            sqlQuery += String.format(" _id IN (SELECT article_id FROM ArticleTags WHERE tag_id IN (%s))", sbTags.toString());
        }

        if (isCategoryIdExist) {
            sqlQuery += " AND article_category_id=?";
            selectionArgs.add(categoryId);
        }

        if (isFavourite) {
            sqlQuery += " AND is_favourite=?";
            selectionArgs.add("1");
        }

        // rawQuery takes a String[] (or null when nothing is bound), so the list is copied into an
        // array.
        String[] selectionArgsArray = null;
        int selectionArgsSize = selectionArgs.size();
        if (selectionArgsSize > 0) {
            selectionArgsArray = new String[selectionArgsSize];
            selectionArgs.toArray(selectionArgsArray);
            selectionArgs.clear();
        }

        return db.rawQuery(sqlQuery, selectionArgsArray);
    }

    private Cursor getCategoriesByParentId(String parentId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        // The column name is bracketed because order is an SQL keyword.
        StringBuilder query = new StringBuilder("SELECT _id, name, [order] FROM ArticleCategories WHERE ");
        // SQL cannot match NULL with "=", so root categories need IS NULL and no bound argument.
        query.append(parentId != null ? "parent_id=?" : " parent_id IS NULL");
        query.append(" ORDER BY name");

        return db.rawQuery(query.toString(), parentId != null ? new String[]{parentId} : null);
    }

    private Cursor getArticlesByParentId(String parentId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        String query = "SELECT _id, name, photo, is_favourite FROM ArticlesView WHERE article_category_id=? ORDER BY name";
        return db.rawQuery(query, new String[]{parentId});
    }

    /**
     * LEFT JOIN keeps an article whose category row is missing, and category_name is then null.
     */
    private Cursor getArticleById(String articleId) {
        SQLiteDatabase db = getManager().getReadableDatabase();

        final String query = "SELECT a._id AS _id, a.name AS name, a.is_favourite AS is_favourite, a.photo AS photo, a.text AS text, c.name AS category_name FROM ArticlesView a "
                + "LEFT JOIN ArticleCategories c ON c._id = a.article_category_id "
                + "WHERE a._id = ?";

        return db.rawQuery(query, new String[]{articleId});
    }

    /**
     * Reads by column name, so any query feeding this must alias its columns to these names.
     */
    private Article readArticle(Cursor cursor) {
        Article article = new Article();
        article.setServerId(BaseEntityDao.getStringColumn(cursor, "_id"));
        article.setName(BaseEntityDao.getStringColumn(cursor, "name"));
        article.setPhoto(BaseEntityDao.getStringColumn(cursor, "photo"));
        article.setFavourite(BaseEntityDao.getBooleanColumn(cursor, "is_favourite"));
        article.setText(ArticlesDao.getStringColumn(cursor, "text"));
        article.setFavourite(ArticlesDao.getBooleanColumn(cursor, "is_favourite"));
        return article;
    }

    /**
     * Expects the aliased columns of getArticleById, including category_name.
     */
    private ArticleData readArticleData(Cursor cursor) {
        ArticleData articleData = new ArticleData();
        articleData.setServerId(ArticlesDao.getStringColumn(cursor, "_id"));
        articleData.setName(ArticlesDao.getStringColumn(cursor, "name"));
        articleData.setPhoto(ArticlesDao.getStringColumn(cursor, "photo"));
        articleData.setText(ArticlesDao.getStringColumn(cursor, "text"));
        articleData.setCategoryName(ArticlesDao.getStringColumn(cursor, "category_name"));
        articleData.setFavourite(ArticlesDao.getBooleanColumn(cursor, "is_favourite"));
        return articleData;
    }

    private ArticleCategory readArticleCategory(Cursor cursor) {
        ArticleCategory category = new ArticleCategory();
        category.setServerId(getStringColumn(cursor, "_id"));
        category.setName(getStringColumn(cursor, "name"));
        // The result column is named without the brackets used in the query.
        category.setOrder(getIntColumn(cursor,"order"));
        return category;
    }
}
