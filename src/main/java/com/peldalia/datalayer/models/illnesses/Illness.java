/*
 * Illness model mapped from JSON by Gson and written to the Illnesses table by toContentValues,
 * which adds the name column to whatever the EditableEntity superclass supplies.
 */
package com.peldalia.datalayer.models.illnesses;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;

public class Illness extends EditableEntity{
    public static final String TABLE_NAME = "Illnesses";
    public static final String NAME_COLUMN = "name";

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues contentValues = super.toContentValues();
        contentValues.put(NAME_COLUMN,mName);
        // The superclass _id and is_downloaded entries are dropped, so neither key is written for
        // an illness row.
        contentValues.remove("_id");
        contentValues.remove("is_downloaded");
        return contentValues;
    }
}
