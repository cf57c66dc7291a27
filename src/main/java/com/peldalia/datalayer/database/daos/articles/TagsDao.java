/*
 * Stores article tags in the Tags table and links them to articles through ArticleTags rows that
 * pair an article_id with a tag_id. Reads run a cursor query, turn each row into a Tag through
 * readTag, and are wrapped in RxJava Singles that close the cursor when they finish.
 * insertOrReplace writes a set of tags in one transaction: for each article in the set it first
 * drops that article's existing links, then writes the tag rows and the new links. clearAllTable
 * empties both tables.
 */
package com.peldalia.datalayer.database.daos.articles;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.articles.Tag;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class TagsDao extends ServerEntityDao {
    private static final String TAG = TagsDao.class.getName();

    public TagsDao(DatabaseManager manager) {
        super(manager, "Tags");
    }

    /**
     * Each subscription runs the join query again and builds a list through readTag. When the
     * article has no linked tags it emits Collections.emptyList(), which is immutable, rather than
     * a new list.
     */
    public Single<List<Tag>> getRxTagsForArticle(final String articleId) {
        return Single.fromCallable(new Callable<List<Tag>>() {
            @Override
            public List<Tag> call() throws Exception {
                List<Tag> result = Collections.emptyList();
                Cursor tagsCursor = null;

                try {
                    tagsCursor = getTagsForArticle(articleId);

                    if(tagsCursor.moveToFirst()) {
                        result = new ArrayList<>();
                        do {
                            Tag tag = readTag(tagsCursor);
                            result.add(tag);
                        } while (tagsCursor.moveToNext());
                    }

                } finally {
                    // The cursor stays null if getTagsForArticle throws, so this check keeps the
                    // finally block from replacing that exception with a NullPointerException.
                    if(tagsCursor!=null) {
                        tagsCursor.close();
                    }
                }

                return result;
            }
        });
    }

    /**
     * Uses the same collection loop as getRxTagsForArticle but covers every tag. The order
     * argument is passed unchanged to getAllTags as the ORDER BY text.
     */
    public Single<List<Tag>> getRxAllTags(final String order) {
        return Single.fromCallable(new Callable<List<Tag>>() {
            @Override
            public List<Tag> call() throws Exception {
                List<Tag> result = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getAllTags(order);

                    if(cursor.moveToFirst()) {
                        result = new ArrayList<>();
                        do {
                            Tag tag = readTag(cursor);
                            result.add(tag);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if(cursor!=null) {
                        cursor.close();
                    }
                }

                return result;
            }
        });
    }

    /**
     * Reads only the name and _id columns, which both read queries project. The article id and
     * version are left unset on the returned Tag.
     */
    private Tag readTag(Cursor cursor) {
        Tag tag = new Tag();
        tag.setTag(getStringColumn(cursor,"name"));
        tag.setServerId(getStringColumn(cursor, "_id"));

        return tag;
    }

    public Cursor getAllTags(String orderBy) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        String[] columns = {"name", "_id"};

        return db.query(getTableName(), columns, null, null, null, null, orderBy);
    }

    @Override
    public int clearAllTable() {
        SQLiteDatabase db = getManager().getReadableDatabase();

        // Returns the total number of rows removed from both tables; for example, 5 tags and 12
        // article links give 17.
        int i = db.delete(getTableName(), null, null);
        i += db.delete("ArticleTags", null, null);

        return i;
    }

    public Cursor getTagsForArticle(String articleId) {
        // The implicit join on tag_id = t._id returns one row per tag linked to the article. There
        // is no ORDER BY, so the row order is not fixed.
        String sql = "SELECT t.name, t._id FROM Tags t, " +
                 "ArticleTags at WHERE at.article_id = ? AND at." +
                 "tag_id = " + "t._id";

        SQLiteDatabase db = getManager().getWritableDatabase();
        return db.rawQuery(sql, new String[]{articleId});
    }

    public void insertOrReplace(Set<Tag> tags) {
        // Null or empty input returns before a transaction is opened.
        if(tags ==null || tags.size()==0) return;

        // Holds the article ids whose old links have already been deleted during this call.
        Set<String> cashList = new HashSet<String>();
        SQLiteDatabase db = getManager().getWritableDatabase();
        SQLiteStatement tagsStmt = null, articleStmt = null, deleteStmt = null;
        db.beginTransaction();
        try {
            deleteStmt = db.compileStatement("DELETE FROM ArticleTags WHERE article_id=?");
            tagsStmt = db.compileStatement("INSERT OR REPLACE INTO " + getTableName() + " " +
                    "(_id, name, version) VALUES (?, ?, ?);");
            articleStmt = db.compileStatement("INSERT OR REPLACE INTO ArticleTags " +
                    "(article_id, tag_id) VALUES (?, ?);");

            for(Tag tag : tags) {
                String articleId = tag.getArticleId();

                // Old tag links of an article are removed once, before its first new link is written
                if(!cashList.contains(articleId)) {
                    // For the tags A:t1, A:t2 and B:t3, this deletes A's links once, writes A–t1
                    // and A–t2, then deletes B's links and writes B–t3. Deleting for every tag
                    // would remove A–t1 while t2 is being handled. Rows in the Tags table itself
                    // are never deleted here.
                    bindString(1, deleteStmt, articleId);
                    deleteStmt.executeUpdateDelete();
                    cashList.add(articleId);
                }

                // INSERT OR REPLACE is keyed on _id, so a tag id that appears again overwrites the
                // name and version stored earlier.
                bindString(1, tagsStmt, tag.getServerId());
                bindString(2, tagsStmt, tag.getTag());
                tagsStmt.bindLong(3, tag.getVersion());
                tagsStmt.executeInsert();

                bindString(1, articleStmt, tag.getArticleId());
                bindString(2, articleStmt, tag.getServerId());
                articleStmt.executeInsert();
            }

            // This line is reached only when every statement succeeded. On an SQLException it is
            // skipped, so endTransaction rolls back all changes; the exception is logged but not
            // rethrown, so the caller sees no error.
            db.setTransactionSuccessful();
        } catch (SQLException s) {
            Logger.e(TAG, s);
        } finally {
            db.endTransaction();

            if(deleteStmt!=null) {
                deleteStmt.close();
            }

            if(tagsStmt!=null) {
                tagsStmt.close();
            }

            if(articleStmt!=null) {
                articleStmt.close();
            }

            cashList.clear();
        }
    }
}
