/*
 * Attachment of an article. Gson or the FullArticleData constructor fills the server fields, and
 * toContentValues turns them into a row keyed by the attachment's server id. It also tracks a
 * local file name and two flags for whether the attached file has been fetched or is being
 * fetched. Both flags start false when built from server data.
 */
package com.peldalia.datalayer.models.articles;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class ArticleAttachment extends ServerEntity {

    public static final String TABLE_NAME = "ArticleAttachments";
    public static final String NAME_COLUMN = "name";
    public static final String NAME_LOW_CASE_COLUMN = "name_low_case";
    public static final String CONTENT_COLUMN = "content";
    public static final String URL_COLUMN = "url";
    public static final String ARTICLE_ID_COLUMN = "article_id";
    public static final String CHECKSUM_COLUMN = "checksum";
    public static final String FILE_NAME_COLUMN = "file_name";
    public static final String IS_FILE_DOWNLOADED_COLUMN = "is_file_downloaded";
    public static final String IS_FILE_DOWNLOADING_COLUMN = "is_file_downloading";

    @SerializedName("name")
    private String mName;

    @SerializedName("text")
    private String mContent;

    @SerializedName("fileUrl")
    private String mUrl;

    @SerializedName("hash")
    private String mCheckSum;

    private String mArticleId;
    private String mFileName;

    /**
     * Download state of the attached file itself, separate from the downloaded flag the
     * constructor sets on the record.
     */
    private boolean mIsFileDownloaded;
    private boolean mIsFileDownloading;

    public ArticleAttachment() {

    }

    /**
     * Links the attachment to its article through articleId. The record is marked as downloaded,
     * while the file starts neither downloaded nor downloading.
     */
    public ArticleAttachment(String articleId, FullArticleData.FullArticleAttachment fullArticleAttachment) {

        setServerId(fullArticleAttachment.getId());

        setArticleId(articleId);
        setCheckSum(fullArticleAttachment.getHash());
        setContent(fullArticleAttachment.getText());
        setName(fullArticleAttachment.getName());
        setDownloaded(true);
        setFileDownloaded(false);
        setFileDownloading(false);
        setUrl(fullArticleAttachment.getFileUrl());
        setDeleted(fullArticleAttachment.isDeleted());
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    public void setCheckSum(String checkSum) {
        mCheckSum = checkSum;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public boolean isFileDownloaded() {
        return mIsFileDownloaded;
    }

    public void setFileDownloaded(boolean fileDownloaded) {
        mIsFileDownloaded = fileDownloaded;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = super.toContentValues();

        values.put(NAME_COLUMN, mName);
        // Lower-cased name in the default locale, e.g. "Menu.PDF" becomes "menu.pdf"; null when
        // the name is null.
        values.put(NAME_LOW_CASE_COLUMN, mName != null ? mName.toLowerCase() : null);
        values.put(CONTENT_COLUMN, mContent);
        values.put(URL_COLUMN, mUrl);
        values.put(ARTICLE_ID_COLUMN, mArticleId);
        values.put(CHECKSUM_COLUMN, mCheckSum);
        values.put(FILE_NAME_COLUMN, mFileName);
        values.put(IS_FILE_DOWNLOADED_COLUMN, mIsFileDownloaded);
        values.put(IS_FILE_DOWNLOADING_COLUMN, mIsFileDownloading);

        // The base _ID and server_id entries are removed and _ID is re-added with the server id,
        // so the row key is the server's attachment id.
        values.remove(BaseColumns._ID);
        values.remove("server_id");

        values.put(BaseColumns._ID, getServerId());

        return values;
    }

    public boolean isFileDownloading() {
        return mIsFileDownloading;
    }

    public void setFileDownloading(boolean fileDownloading) {
        mIsFileDownloading = fileDownloading;
    }
}
