/*
 * CustomMutation: a named editable record whose name comes from the JSON key "name" and is written
 * to the name column by toContentValues.
 */
package com.peldalia.datalayer.models.mutations;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;

public class CustomMutation extends EditableEntity {
    public static final String TABLE_NAME = "CustomMutations";

    public static final String NAME_COLUMN = "name";

    @SerializedName("name")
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
        values.remove("_id");
        values.remove("is_downloaded");
        return values;
    }
}
