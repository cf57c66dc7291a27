/*
 * Institution category parsed from JSON by Gson and stored in InstitutionCategories keyed by its
 * server id, with the color turned from the JSON string into an integer.
 */
package com.peldalia.datalayer.models.institutions;

import android.content.ContentValues;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class InstitutionCategory extends ServerEntity {
    public static final String TABLE_NAME = "InstitutionCategories";
    public static final String NAME_COLUMN = "name";
    public static final String COLOR_COLUMN = "color";
    public static final String LOCALE_COLUMN = "locale";

    @SerializedName("name")
    private String mName;
    @SerializedName("color")
    private String mColor;
    @SerializedName("locale")
    private String mLocale;

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String mLocale) {
        this.mLocale = mLocale;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues contentValues = super.toContentValues();
        contentValues.put(NAME_COLUMN,mName);
        // Color.parseColor turns a string such as "#FF0000" into an ARGB int (0xFFFF0000); a
        // string it cannot parse makes it throw IllegalArgumentException, so the whole conversion
        // fails.
        contentValues.put(COLOR_COLUMN, Color.parseColor(mColor));
        contentValues.put(LOCALE_COLUMN,mLocale);
        // The superclass _id, server_id and is_downloaded entries are removed, then _id is set to
        // the server id so rows are keyed by it.
        contentValues.remove("_id");
        contentValues.remove("server_id");
        contentValues.remove("is_downloaded");
        contentValues.put("_id",getServerId());
        return contentValues;
    }
}
