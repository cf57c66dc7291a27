/*
 * Base row model that writes the local database id under _id, plus helpers that store a string
 * array as one comma-joined string.
 */
package com.peldalia.datalayer.models;

import android.content.ContentValues;
import android.text.TextUtils;

public class BaseEntity extends Entity {

    public static final String ID_COLUMN = "_id";

    /**
     * Transient, so Gson neither reads nor writes the local id.
     */
    private transient long mId;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID_COLUMN, mId);
        return values;
    }

    /**
     * For example "a, b,c" becomes [a, b, c]; only ", " is collapsed, so other spaces stay in the
     * items.
     */
    public static String[] toArray(String stringArray) {
        return stringArray == null ? null : stringArray.replaceAll(", ", ",").split(",");
    }

    public static String fromArray(String[] array) {
        return array == null ? null : TextUtils.join(",", array);
    }

}
