/*
 * Represents a help contact entry that is read from JSON through Gson and stored in the HelpItems
 * table through toContentValues. Besides the raw fields, the name, alternative name and value are
 * also written as lower-cased copies into their own columns. These copies are computed at write
 * time by the LowCase getters, so lookups can compare against lowered text. The country and
 * contact type are stored as strings rather than objects.
 */
package com.peldalia.datalayer.models.help;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;
import com.peldalia.datalayer.models.enums.ContactType;
import com.peldalia.ui.utils.Country;

public class HelpItem extends ServerEntity {
    /**
     * Table and column names used when writing rows; code that reads the table must use the same
     * strings.
     */
    public static final String TABLE_NAME = "HelpItems";

    public static final String COUNTRY_COLUMN = "country";
    public static final String REGION_ID_COLUMN = "region_id";
    public static final String NAME_COLUMN = "name";
    public static final String NAME_LOW_CASE_COLUMN = "name_low_case";
    public static final String ALTERNATIVE_NAME_COLUMN = "alternative_name";
    public static final String ALTERNATIVE_NAME_LOW_CASE_COLUMN = "alternative_name_low_case";
    public static final String TYPE_COLUMN = "type";
    public static final String VALUE_COLUMN = "value";
    public static final String VALUE_LOW_CASE_COLUMN = "value_low_case";
    public static final String CUSTOM_TYPE_NAME_COLUMN = "custom_type_name";
    public static final String DESCRIPTION_COLUMN = "description";

    @SerializedName("country")
    private Country mCountry;

    @SerializedName("region")
    private String mRegionId;

    @SerializedName("name")
    private String mName;

    @SerializedName("alterName")
    private String mAlternativeName;

    @SerializedName("linkType")
    private ContactType mType;

    @SerializedName("linkValue")
    private String mValue;

    @SerializedName("linkCustomName")
    private String mCustomTypeName;

    @SerializedName("description")
    private String mDescription;

    @Override
    public ContentValues toContentValues() {
        // Starts from the base entity's values, so columns written by ServerEntity are kept and
        // these are added on top. A null field is put as SQL NULL.
        ContentValues values = super.toContentValues();

        values.put(COUNTRY_COLUMN, mCountry != null ? mCountry.getCode() : null);
        values.put(REGION_ID_COLUMN, mRegionId);
        values.put(NAME_COLUMN, mName);
        // Lower-cased copies are derived from the fields at this moment. A row written before a
        // later setName keeps the old lowered name until it is written again.
        values.put(NAME_LOW_CASE_COLUMN, getNameLowCase());
        values.put(ALTERNATIVE_NAME_COLUMN, mAlternativeName);
        values.put(ALTERNATIVE_NAME_LOW_CASE_COLUMN, getAlternativeNameLowCase());
        // The type is saved by enum constant name, such as EMAIL, not by its numeric code. Reading
        // it back therefore needs valueOf rather than ContactType.getByCode.
        values.put(TYPE_COLUMN, mType != null ? mType.name() : null);
        values.put(VALUE_COLUMN, mValue);
        values.put(VALUE_LOW_CASE_COLUMN, getValueLowCase());
        values.put(CUSTOM_TYPE_NAME_COLUMN, mCustomTypeName);
        values.put(DESCRIPTION_COLUMN, mDescription);

        return values;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public String getRegionId() {
        return mRegionId;
    }

    public void setRegionId(String regionId) {
        mRegionId = regionId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Uses toLowerCase() with the default locale, so the stored text depends on the device locale.
     * Search input must be lowered the same way to match.
     */
    public String getNameLowCase() {
        return mName != null ? mName.toLowerCase() : null;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAlternativeName() {
        return mAlternativeName;
    }

    public String getAlternativeNameLowCase() {
        return mAlternativeName != null ? mAlternativeName.toLowerCase() : null;
    }

    public void setAlternativeName(String alternativeName) {
        mAlternativeName = alternativeName;
    }

    public ContactType getType() {
        return mType;
    }

    public void setType(ContactType type) {
        mType = type;
    }

    public String getValue() {
        return mValue;
    }

    public String getValueLowCase() {
        return mValue != null ? mValue.toLowerCase() : null;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getCustomTypeName() {
        return mCustomTypeName;
    }

    public void setCustomTypeName(String customTypeName) {
        mCustomTypeName = customTypeName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
