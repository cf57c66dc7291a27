/*
 * NewsTopic: a news or blog post received from the server, filled by Gson through the
 * SerializedName keys or by the setters, and turned into a database row by toContentValues. That
 * row uses the server id as its _id, stores lowercase copies of the title and description beside
 * the originals, and keeps the post type as its integer code. The nested Type enum maps stored
 * codes back to constants with getByCode.
 */
package com.peldalia.datalayer.models.news;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

/**
 * Топик новости\блога.
 */
public class NewsTopic extends ServerEntity {

    public static final int OVERDUE_DAYS = 3;

    public static final String TABLE_NAME = "NewsTopics";

    /**
     * These are the column names toContentValues writes, and the JSON keys differ from them: the
     * JSON key createdAt is stored under created_at.
     */
    public static final String TITLE_COLUMN = "title";
    public static final String TITLE_LOW_CASE_COLUMN = "title_low_case";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String DESCRIPTION_LOW_CASE_COLUMN = "description_low_case";
    public static final String CREATED_AT_COLUMN = "created_at";
    public static final String PUBLISHED_AT_COLUMN = "published_at";
    public static final String IS_PUBLISHED_COLUMN = "is_published";
    public static final String UPDATED_AT_COLUMN = "updated_at";
    public static final String PHOTO_COLUMN = "photo";
    public static final String URL_COLUMN = "url";
    public static final String LOCALE_COLUMN = "locale";
    public static final String STARRED_COLUMN = "starred";
    public static final String POST_TYPE_COLUMN = "post_type";
    public static final String IS_FIRST_SYNC_COLUMN = "is_first_sync";

    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("createdAt")
    private DateTime mCreatedAt;
    @SerializedName("publishedAt")
    private DateTime mPublishedAt;
    @SerializedName("isPublished")
    private boolean mIsPublished;
    @SerializedName("updatedAt")
    private DateTime mUpdatedAt;
    /**
     * Ссылка на картинку
     */
    @SerializedName("photoUrl")
    private String mPhoto;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("locale")
    private String mLocale;
    @SerializedName("starred")
    private boolean mStarred;

    /**
     * Gson fills this from the JSON key postType, while toContentValues stores getCode() under
     * post_type, so the row holds 0 or 1 rather than the enum name.
     */
    @SerializedName("postType")
    private Type mType;
    /**
     * With neither SerializedName nor transient, Gson maps this field under its own field name,
     * mIsFirstSync.
     */
    private boolean mIsFirstSync;

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public boolean isFirstSync() {
        return mIsFirstSync;
    }

    public void setFirstSync(boolean firstSync) {
        mIsFirstSync = firstSync;
    }

    /**
     * Leaves every field at its Java default, null or false, until Gson or the setters fill it.
     */
    public NewsTopic() {
    }

    /**
     * Sets only the server id and leaves mType null, so toContentValues throws until setType is
     * called.
     */
    public NewsTopic(String id) {
        setServerId(id);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public DateTime getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(DateTime date) {
        this.mCreatedAt = date;
    }

    public DateTime getPublishedAt() {
        return mPublishedAt;
    }

    public void setPublishedAt(DateTime date) {
        this.mPublishedAt = date;
    }

    public boolean isPublished() {
        return mIsPublished;
    }

    public void setPublished(boolean published) {
        this.mIsPublished = published;
    }

    public DateTime getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(DateTime date) {
        this.mUpdatedAt = date;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        this.mPhoto = photo;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        this.mLocale = locale;
    }

    public boolean isStarred() {
        return mStarred;
    }

    public void setStarred(boolean starred) {
        this.mStarred = starred;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put(TITLE_COLUMN, mTitle);
        // toLowerCase() without an argument uses the default locale, so the lowercase copy can
        // differ between devices set to different locales. A null title or description stores
        // null.
        values.put(TITLE_LOW_CASE_COLUMN, mTitle != null ? mTitle.toLowerCase() : null);
        values.put(DESCRIPTION_COLUMN, mDescription);
        values.put(DESCRIPTION_LOW_CASE_COLUMN, mDescription != null ? mDescription.toLowerCase() : null);
        values.put(CREATED_AT_COLUMN, DateUtils.dateToDbString(mCreatedAt));
        values.put(PUBLISHED_AT_COLUMN, DateUtils.dateToDbString(mPublishedAt));
        values.put(IS_PUBLISHED_COLUMN, mIsPublished);
        values.put(UPDATED_AT_COLUMN, DateUtils.dateToDbString(mUpdatedAt));
        values.put(PHOTO_COLUMN, mPhoto);
        values.put(URL_COLUMN, mUrl);
        values.put(LOCALE_COLUMN, mLocale);
        values.put(STARRED_COLUMN, mStarred);
        // Stores the integer code, so BLOG_TOPIC writes 1. mType must be non-null, or getCode()
        // throws a NullPointerException.
        values.put(POST_TYPE_COLUMN, mType.getCode());
        // Dropping both superclass id keys and then putting getServerId() under _id makes the
        // server id the row key, so saving the same topic again always produces the same _id.
        values.remove("_id"); //so we can use server id
        values.remove("server_id");
        values.put("_id", getServerId());
        return values;
    }

    public enum Type {
        NEWS_TOPIC(0),
        BLOG_TOPIC(1);

        private int mCode;

        Type(int code) {
            this.mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Linear scan: 0 gives NEWS_TOPIC, 1 gives BLOG_TOPIC, and any other code gives null.
         */
        public static Type getByCode(int code) {
            for (Type type : Type.values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }
    }
}
