/*
 * Article category, also listed as an ArticleItem. It is built by Gson or from a FullArticleData
 * category, and written as a row keyed by its server id with name, parent id and order.
 */
package com.peldalia.datalayer.models.articles;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;
import com.peldalia.ui.fragments.articles.models.ArticleItem;

public class ArticleCategory extends ServerEntity implements ArticleItem {

    public static final String TABLE_NAME = "ArticleCategories";
    public static final String NAME_COLUMN = "name";
    public static final String PARENT_ID_COLUMN = "parent_id";
    /**
     * Bracketed because ORDER is an SQL keyword.
     */
    public static final String ORDER_COLUMN = "[order]";

    @SerializedName("name")
    private String mName;

    @SerializedName("parentId")
    private String mParentId;

    @SerializedName("order")
    private int mOrder;

    public ArticleCategory() {

    }

    public ArticleCategory(String name) {
        mName = name;
    }

    /**
     * Order is always 0 here. The parent id comes only from the immediate parent object and stays
     * null when the category has no parent.
     */
    public ArticleCategory(FullArticleData.FullArticleCategory fullArticleCategory) {

        setServerId(fullArticleCategory.getId());
        setDeleted(fullArticleCategory.isDeleted());
        setName(fullArticleCategory.getName());
        setOrder(0);
        setDownloaded(true);

        FullArticleData.FullArticleCategory category = fullArticleCategory.getCategory();

        if (category != null) {
            setParentId(category.getId());
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = super.toContentValues();

        values.put(NAME_COLUMN, mName);
        values.put(PARENT_ID_COLUMN, mParentId);
        values.put(ORDER_COLUMN, mOrder);

        // The row's _ID becomes the server id, and server_id and is_downloaded are left out, so
        // the downloaded flag set by the constructor is not stored.
        values.remove(BaseColumns._ID);
        values.remove("server_id");
        values.remove("is_downloaded");

        values.put(BaseColumns._ID, getServerId());

        return values;
    }
}
