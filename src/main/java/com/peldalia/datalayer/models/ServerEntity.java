/*
 * Model mirroring a server record: Gson fills the server id, version and deleted flag from the
 * JSON keys id, version and deleted, while the downloaded flag is local only. toContentValues
 * extends BaseEntity's map, so a row holds _id plus server_id, version and is_downloaded. The
 * deleted flag is not written here; EditableEntity adds it.
 */
package com.peldalia.datalayer.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class ServerEntity extends BaseEntity {

    public static final String SERVER_ID_COLUMN = "server_id";
    public static final String VERSION_COLUMN = "version";
    public static final String IS_DOWNLOADED_COLUMN = "is_downloaded";

    /**
     * The JSON key "id" fills the server_id column, separate from the local _id.
     */
    @SerializedName("id")
    private String mServerId;

    @SerializedName("version")
    private int mVersion;

    @SerializedName("deleted")
    private boolean mIsDeleted;

    /**
     * Transient, so Gson skips it and only the local database keeps it.
     */
    private transient boolean mIsDownloaded;

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        this.mServerId = serverId;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.mIsDownloaded = isDownloaded;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = super.toContentValues();
        values.put(SERVER_ID_COLUMN, mServerId);
        values.put(VERSION_COLUMN, mVersion);
        values.put(IS_DOWNLOADED_COLUMN, mIsDownloaded);
        return values;
    }

}
