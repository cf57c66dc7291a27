/*
 * Article model used for JSON parsing, for the article list UI (as an ArticleItem) and for the
 * local database. Gson can build it from server JSON, or it can be built from a FullArticleData
 * response. In that case the first category, every attachment and every tag become
 * ArticleCategory, ArticleAttachment and Tag objects tied to the article's server id.
 * toContentValues flattens the scalar fields into row values keyed by the server id, and the
 * category, attachment and tag collections are not written there. Equality and hashing follow the
 * server id once one is set.
 */
package com.peldalia.datalayer.models.articles;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;
import com.peldalia.ui.fragments.articles.models.ArticleItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;

public class Article extends ServerEntity implements ArticleItem {

    public static final String TABLE_NAME = "ArticlesView";
    public static final String NAME_COLUMN = "name";
    public static final String NAME_LOW_CASE_COLUMN = "name_low_case";
    public static final String ARTICLE_CATEGORY_ID_COLUMN = "article_category_id";
    public static final String CATEGORY_NAME_COLUMN = "category_name";
    public static final String IS_FAVOURITE_COLUMN = "is_favourite";
    public static final String PHOTO_COLUMN = "photo";
    public static final String TEXT_COLUMN = "text";
    public static final String PLAIN_TEXT_COLUMN = "content";
    /**
     * Square brackets quote the SQLite identifier, since ORDER is a reserved word.
     */
    public static final String ORDER_COLUMN = "[order]";
    public static final String STARRED_COLUMN = "starred";
    public static final String IS_FIRST_SYNC_COLUMN = "is_first_sync";

    @SerializedName("title")
    private String mName;

    @SerializedName("photoUrl")
    private String mPhoto;

    /**
     * The JSON "content" value is the HTML body held in mText; the plain-text copy goes to the
     * column that is itself named "content".
     */
    @SerializedName("content")
    private String mText;

    @SerializedName("order")
    private int mOrder;

    @SerializedName("starred")
    private boolean mStarred;

    /**
     * Favourite and first-sync flags have no JSON mapping here and change only through their
     * setters; the full-data constructor leaves both false.
     */
    private boolean mIsFavourite;

    private boolean mIsFirstSync;

    private String mPlainText;

    private String mArticleCategoryId;

    @SerializedName("attachments")
    private List<ArticleAttachment> mAttachments;

    @SerializedName("categories")
    private List<ArticleCategory> mCategories;

    /**
     * A Set, so tags with the same server id collapse to one through Tag.equals.
     */
    @SerializedName("tags")
    private Set<Tag> mTags;

    public Article() {

    }

    /**
     * Copies the server fields. Content, categories, attachments and tags are each skipped when
     * null or empty, which leaves the matching fields null.
     */
    public Article(FullArticleData fullArticleData) {

        String id = fullArticleData.getId();

        // The id is also handed to each attachment and tag built below as their article id.
        setServerId(id);

        setName(fullArticleData.getTitle());
        setPhoto(fullArticleData.getPhotoUrl());
        setStarred(fullArticleData.isStarred());
        setDeleted(fullArticleData.isDeleted());

        String content = fullArticleData.getContent();

        if (content != null) {
            setText(content);
            // Jsoup strips the markup so plain text is kept next to the HTML, e.g. "<p>Nuts &amp;
            // seeds</p>" becomes "Nuts & seeds".
            setPlainText(Jsoup.parse(content).text());
        }

        List<FullArticleData.FullArticleCategory> fullArticleCategories = fullArticleData.getCategories();

        if (fullArticleCategories != null && !fullArticleCategories.isEmpty()) {

            // Only the first category is used; any further categories in the response are ignored.
            FullArticleData.FullArticleCategory fullArticleCategory = fullArticleCategories.get(0);

            setArticleCategoryId(fullArticleCategory.getId());

            mCategories = new ArrayList<>();
            mCategories.add(new ArticleCategory(fullArticleCategory));
        }

        List<FullArticleData.FullArticleAttachment> fullArticleAttachments = fullArticleData.getAttachments();

        if (fullArticleAttachments != null && !fullArticleAttachments.isEmpty()) {

            mAttachments = new ArrayList<>();

            for (FullArticleData.FullArticleAttachment fullArticleAttachment : fullArticleAttachments) {
                mAttachments.add(new ArticleAttachment(id, fullArticleAttachment));
            }
        }

        List<FullArticleData.FullArticleTag> fullArticleTags = fullArticleData.getTags();

        if (fullArticleTags != null && !fullArticleTags.isEmpty()) {

            mTags = new HashSet<>();

            for (FullArticleData.FullArticleTag fullArticleTag : fullArticleTags) {
                // Adding to a HashSet drops a later tag whose server id equals an earlier one,
                // keeping the first.
                mTags.add(new Tag(id, fullArticleTag));
            }
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean isFavourite() {
        return mIsFavourite;
    }

    public void setFavourite(boolean favourite) {
        mIsFavourite = favourite;
    }

    public String getArticleCategoryId() {
        return mArticleCategoryId;
    }

    public void setArticleCategoryId(String articleCategoryId) {
        mArticleCategoryId = articleCategoryId;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = super.toContentValues();

        values.put(NAME_COLUMN, mName);
        // Lower-cased copy of the name in the default locale, e.g. "Peanut Guide" becomes "peanut
        // guide"; a null name stays null.
        values.put(NAME_LOW_CASE_COLUMN, mName != null ? mName.toLowerCase() : null);
        values.put(ARTICLE_CATEGORY_ID_COLUMN, mArticleCategoryId);
        values.put(IS_FAVOURITE_COLUMN, mIsFavourite);
        values.put(PHOTO_COLUMN, mPhoto);
        values.put(TEXT_COLUMN, mText);
        values.put(PLAIN_TEXT_COLUMN, mPlainText);
        values.put(ORDER_COLUMN, mOrder);
        values.put(STARRED_COLUMN, mStarred);

        // These steps must follow the super call. They leave _ID holding the server id and write
        // no separate server_id entry.
        values.remove(BaseColumns._ID);
        values.remove("server_id");

        values.put(BaseColumns._ID, getServerId());

        return values;
    }

    public List<ArticleAttachment> getAttachments() {
        return mAttachments;
    }

    public void setAttachments(List<ArticleAttachment> attachments) {
        mAttachments = attachments;
    }

    public ArticleCategory getCategory() {
        // Returns the front of the list: the first server category or the one last passed to
        // setCategory. Returns null when there are none.
        return mCategories != null && mCategories.size() > 0 ? mCategories.get(0) : null;
    }

    public void setCategory(ArticleCategory category) {

        if (mCategories == null) {
            mCategories = new ArrayList<>();
        }

        // Inserts at index 0 rather than replacing, so earlier categories shift back but stay in
        // the list.
        mCategories.add(0, category);
    }

    public Set<Tag> getTags() {
        return mTags;
    }

    public void setTags(Set<Tag> tags) {
        mTags = tags;
    }

    public String getPlainText() {
        return mPlainText;
    }

    public void setPlainText(String plainText) {
        mPlainText = plainText;
    }

    @Override
    public boolean equals(Object o) {

        // With a server id, two Articles are equal when their ids match, whatever their other
        // fields; without one, equality falls back to the base class.
        return getServerId() != null && o instanceof Article ?
                getServerId().equals(((Article) o).getServerId()) :
                super.equals(o);
    }

    @Override
    public int hashCode() {

        // Matches equals, so equal Articles land in the same bucket of hash-based collections.
        return getServerId() != null ?
                getServerId().hashCode() :
                super.hashCode();
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public boolean isStarred() {
        return mStarred;
    }

    public void setStarred(boolean starred) {
        mStarred = starred;
    }

    public boolean isFirstSync() {
        return mIsFirstSync;
    }

    public void setFirstSync(boolean firstSync) {
        mIsFirstSync = firstSync;
    }
}
