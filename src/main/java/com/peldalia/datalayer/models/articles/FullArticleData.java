/*
 * Gson target for a full article response from the server, with nested category, attachment and
 * tag objects. Article's constructor reads it once and converts it. Id, title, photo URL, starred,
 * deleted flag and content go to Article; the first category goes to ArticleCategory; every
 * attachment and tag goes to ArticleAttachment and Tag. The dates, description and published flag
 * are held here but not copied by that constructor. Every list may be null, which the conversion
 * treats the same as empty.
 */
package com.peldalia.datalayer.models.articles;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

public class FullArticleData {

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    /**
     * HTML body; Article keeps it as is and also as plain text extracted with Jsoup.
     */
    @SerializedName("content")
    private String mContent;

    @SerializedName("createdAt")
    private DateTime mCreatedAt;

    @SerializedName("publishedAt")
    private DateTime mPublishedAt;

    @SerializedName("updatedAt")
    private DateTime mUpdatedAt;

    @SerializedName("isPublished")
    private boolean mIsPublished;

    /**
     * Passed on to Article as its deleted flag; each nested category, attachment and tag carries
     * its own deleted flag.
     */
    @SerializedName("deleted")
    private boolean mIsDeleted;

    @SerializedName("photoUrl")
    private String mPhotoUrl;

    @SerializedName("starred")
    private boolean mIsStarred;

    /**
     * Only the first element becomes the Article's category; the rest are ignored by the
     * conversion.
     */
    @SerializedName("categories")
    private List<FullArticleCategory> mCategories;

    @SerializedName("attachments")
    private List<FullArticleAttachment> mAttachments;

    @SerializedName("tags")
    private List<FullArticleTag> mTags;


    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public DateTime getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        mCreatedAt = createdAt;
    }

    public DateTime getPublishedAt() {
        return mPublishedAt;
    }

    public void setPublishedAt(DateTime publishedAt) {
        mPublishedAt = publishedAt;
    }

    public DateTime getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(DateTime updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public boolean isStarred() {
        return mIsStarred;
    }

    public void setStarred(boolean starred) {
        mIsStarred = starred;
    }

    public boolean isPublished() {
        return mIsPublished;
    }

    public void setPublished(boolean isPublished) {
        mIsPublished = isPublished;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    public List<FullArticleCategory> getCategories() {
        return mCategories;
    }

    public void setCategories(List<FullArticleCategory> fullArticleCategories) {
        mCategories = fullArticleCategories;
    }

    public List<FullArticleAttachment> getAttachments() {
        return mAttachments;
    }

    public void setAttachments(List<FullArticleAttachment> fullArticleAttachments) {
        mAttachments = fullArticleAttachments;
    }

    /**
     * A null or empty list leaves the Article's tag set null.
     */
    public List<FullArticleTag> getTags() {
        return mTags;
    }

    public void setTags(List<FullArticleTag> tags) {
        mTags = tags;
    }


    /**
     * Category whose parent is itself a nested category; ArticleCategory reads only the parent's
     * id, one level up.
     */
    public class FullArticleCategory {

        @SerializedName("id")
        private String mId;

        @SerializedName("name")
        private String mName;

        @SerializedName("deleted")
        private boolean mIsDeleted;

        /**
         * JSON key "parent" holds a whole category object, not just an id, and that object can
         * have its own parent.
         */
        @SerializedName("parent")
        private FullArticleCategory mCategory;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public boolean isDeleted() {
            return mIsDeleted;
        }

        public void setDeleted(boolean deleted) {
            mIsDeleted = deleted;
        }

        public FullArticleCategory getCategory() {
            return mCategory;
        }

        public void setCategory(FullArticleCategory category) {
            mCategory = category;
        }
    }

    /**
     * Attachment as sent by the server. ArticleAttachment copies each field and adds the owning
     * article's id, which this object does not carry.
     */
    public class FullArticleAttachment {

        @SerializedName("id")
        private String mId;

        /**
         * URL of the file; it is stored as is, and the file's download state is tracked separately
         * on ArticleAttachment.
         */
        @SerializedName("fileUrl")
        private String mFileUrl;

        /**
         * Stored as the attachment's checksum.
         */
        @SerializedName("hash")
        private String mHash;

        @SerializedName("text")
        private String mText;

        @SerializedName("deleted")
        private boolean mIsDeleted;

        @SerializedName("name")
        private String mName;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public boolean isDeleted() {
            return mIsDeleted;
        }

        public void setDeleted(boolean deleted) {
            mIsDeleted = deleted;
        }

        public String getFileUrl() {
            return mFileUrl;
        }

        public void setFileUrl(String fileUrl) {
            mFileUrl = fileUrl;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getHash() {
            return mHash;
        }

        public void setHash(String hash) {
            mHash = hash;
        }
    }

    /**
     * Tag entry for the article; Tag copies its id, name and deleted flag and adds the article id.
     */
    public class FullArticleTag {

        /**
         * Tags are compared by this id once converted, so duplicate ids in one response yield a
         * single Tag.
         */
        @SerializedName("id")
        private String mId;

        @SerializedName("deleted")
        private boolean mIsDeleted;

        /**
         * The JSON key "tag" carries the tag's name.
         */
        @SerializedName("tag")
        private String mName;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public boolean isDeleted() {
            return mIsDeleted;
        }

        public void setDeleted(boolean deleted) {
            mIsDeleted = deleted;
        }
    }
}
