/*
 * Join row linking an article id to a tag id; toContentValues adds both ids to the base values.
 */
package com.peldalia.datalayer.models.articles;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.peldalia.datalayer.models.BaseEntity;

public class ArticleTag extends BaseEntity {

    public static final String TABLE_NAME = "ArticleTags";
    public static final String ARTICLE_ID_COLUMN = "article_id";
    public static final String TAG_ID_COLUMN = "tag_id";

    private String mArticleId;
    private String mTagId;

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }

    public String getTagId() {
        return mTagId;
    }

    public void setTagId(String tagId) {
        mTagId = tagId;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = super.toContentValues();

        values.put(ARTICLE_ID_COLUMN, mArticleId);
        values.put(TAG_ID_COLUMN, mTagId);

        // Removing _ID keeps the base class's id out of the row, so only the remaining base values
        // and the two ids are written.
        values.remove(BaseColumns._ID);

        return values;
    }
}
