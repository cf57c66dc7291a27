/*
 * Tag belonging to an article, built by Gson or from a FullArticleData tag together with the
 * owning article's id; its identity is its server id.
 */
package com.peldalia.datalayer.models.articles;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class Tag extends ServerEntity {

    public static final String TABLE_NAME = "Tags";
    public static final String NAME_COLUMN = "name";

    @SerializedName("tag")
    private String mTag;

    private String mArticleId;

    public Tag() {

    }

    public Tag(String articleId, FullArticleData.FullArticleTag fullArticleTag) {

        setArticleId(articleId);

        setServerId(fullArticleTag.getId());
        setTag(fullArticleTag.getName());
        setDeleted(fullArticleTag.isDeleted());
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }

    /**
     * Equal to another Tag only when the server ids match; any other object type is unequal. Both
     * equals and hashCode call methods on getServerId(), so they need a non-null server id on this
     * tag.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof Tag) {

            Tag tag = (Tag) o;

            return this.getServerId().equals(tag.getServerId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getServerId().hashCode();
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = super.toContentValues();

        values.put(NAME_COLUMN, mTag);

        // Only the base values and the name remain: _ID, server_id and is_downloaded are removed,
        // and the article id is not written.
        values.remove("is_downloaded");
        values.remove("server_id");
        values.remove(BaseColumns._ID);

        return values;
    }
}
