/*
 * Model for locally editable rows that adds a changed flag and writes it with the inherited
 * deleted flag on top of the server and id columns.
 */
package com.peldalia.datalayer.models;

import android.content.ContentValues;

public class EditableEntity extends ServerEntity {

    public static final String IS_CHANGED_COLUMN = "is_changed";
    public static final String IS_DELETED_COLUMN = "is_deleted";

    /**
     * Transient, so this flag stays local and Gson skips it.
     */
    private transient boolean mIsChanged;

    public boolean isChanged() {
        return mIsChanged;
    }

    public void setChanged(boolean isChanged) {
        this.mIsChanged = isChanged;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = super.toContentValues();
        values.put(IS_CHANGED_COLUMN, mIsChanged);
        values.put(IS_DELETED_COLUMN, isDeleted());
        return values;
    }

}
