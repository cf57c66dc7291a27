/*
 * Models a row of the Resistance table that points to a drug name id. It builds its ContentValues
 * for a database write by starting from the base entity's values, taking out the _id key and
 * adding the drug_name_id column.
 */
package com.peldalia.datalayer.models.resistance;

import android.content.ContentValues;

import com.peldalia.datalayer.models.BaseEntity;

public class Resistance extends BaseEntity {

    public static final String TABLE_NAME = "Resistance";

    public static final String NAME_COLUMN = "name";
    public static final String DRUG_NAME_ID_COLUMN = "drug_name_id";

    private String mDrugNameId;

    public Resistance() {
    }

    public Resistance(String drugNameId) {
        mDrugNameId = drugNameId;
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        this.mDrugNameId = drugNameId;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = super.toContentValues();
        // Removes any _id entry the base class put in, so these values never carry an _id key; if
        // there is none, the remove does nothing.
        contentValues.remove("_id");
        contentValues.put(DRUG_NAME_ID_COLUMN, mDrugNameId);
        return contentValues;
    }
}
