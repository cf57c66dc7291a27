/*
 * Allergy row model: Gson fills the name from the JSON key "name", and toContentValues builds row
 * values from the base class's values plus that name.
 */
package com.peldalia.datalayer.models.allergies;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;

public class Allergy extends EditableEntity {

    public static final String TABLE_NAME = "Allergies";
    public static final String NAME_COLUMN = "name";

    @SerializedName(NAME_COLUMN)
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = super.toContentValues();

        values.put(NAME_COLUMN, mName);

        // Dropping _ID and is_downloaded leaves those keys out of the written row, so only the
        // remaining base values and the name are stored.
        values.remove(BaseColumns._ID);
        values.remove("is_downloaded");

        return values;
    }
}
