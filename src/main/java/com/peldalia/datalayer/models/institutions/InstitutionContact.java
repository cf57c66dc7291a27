/*
 * Contact entry of an institution, parsed from JSON by Gson and converted to an
 * InstitutionsContacts row, with the enum type stored as its constant name and the owning
 * institution linked through institution_id.
 */
package com.peldalia.datalayer.models.institutions;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;
import com.peldalia.datalayer.models.enums.ContactType;

public class InstitutionContact extends ServerEntity {
    public static final String TABLE_NAME = "InstitutionsContacts";
    public static final String VALUE_COLUMN = "value";
    public static final String CUSTOM_NAME_COLUMN = "custom_name";
    public static final String TYPE_COLUMN = "type";
    public static final String INSTITUTION_ID_COLUMN = "institution_id";
    public static final String ORDER_COLUMN = "order";

    @SerializedName("value")
    private String mValue;
    @SerializedName("customName")
    private String mCustomName;
    @SerializedName("type")
    private ContactType mType;
    /**
     * Has no SerializedName key, so Gson matches it only under the field name itself; the owning
     * institution id is set through setInstitutionId.
     */
    private String mInstitutionId;
    /**
     * Primitive int, so an order absent from the JSON reads as 0.
     */
    @SerializedName("order")
    private int mOrder;

    public ContactType getType() {
        return mType;
    }

    public void setType(ContactType mType) {
        this.mType = mType;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String mCustomName) {
        this.mCustomName = mCustomName;
    }

    public String getInstitutionId() {
        return mInstitutionId;
    }

    public void setInstitutionId(String mInstitutionId) {
        this.mInstitutionId = mInstitutionId;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues contentValues = super.toContentValues();
        // Stores mType.name(), the exact enum constant name; a null type writes null instead of
        // throwing.
        contentValues.put(TYPE_COLUMN, mType != null ? mType.name() : null);
        contentValues.put(VALUE_COLUMN,mValue);
        contentValues.put(CUSTOM_NAME_COLUMN,mCustomName);
        contentValues.put(INSTITUTION_ID_COLUMN,mInstitutionId);
        // order is an SQL keyword, so the column name is wrapped in double quotes to be usable as
        // an identifier.
        contentValues.put("\"" + ORDER_COLUMN + "\"", mOrder);
        // The superclass _id and server_id entries are left as they are here.
        return contentValues;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }
}
