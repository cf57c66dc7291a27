/*
 * Link record pairing a trade name id with a manufacturer id, kept in the
 * DrugsTradeNamesManufacturers table. Its database row is the base entity's values plus the two id
 * columns. Equality and hashing rest on the id pair alone, so two links to the same pair match
 * whatever their deleted flag.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;

import com.peldalia.datalayer.models.Entity;

public class DrugTradeNameManufacturer extends Entity{
    public static final String TABLE_NAME = "DrugsTradeNamesManufacturers";

    public static final String TRADE_NAME_ID_COLUMN = "trade_name_id";
    public static final String MANUFACTURER_ID_COLUMN = "manufacturer_id";

    private String mTradeNameId;
    private String mManufacturerId;
    /**
     * Held on the object and passed through the constructor, but neither written to the row nor
     * used in equals or hashCode.
     */
    private boolean mIsDeleted;

    public DrugTradeNameManufacturer(String tradeNameId, String manufacturerId, boolean isDeleted){
        mTradeNameId = tradeNameId;
        mManufacturerId = manufacturerId;
        mIsDeleted = isDeleted;
    }

    public String getTradeNameId() {
        return mTradeNameId;
    }

    public void setTradeNameId(String tradeNameId) {
        mTradeNameId = tradeNameId;
    }

    public String getManufacturerId() {
        return mManufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        mManufacturerId = manufacturerId;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    /**
     * Starts from the base entity's values and adds the trade name and manufacturer id columns on
     * top.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();

        values.put(TRADE_NAME_ID_COLUMN, mTradeNameId);
        values.put(MANUFACTURER_ID_COLUMN, mManufacturerId);

        return values;
    }

    /**
     * Two links are equal when both ids match; base fields are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof  DrugTradeNameManufacturer)) return false;

        DrugTradeNameManufacturer rhs = (DrugTradeNameManufacturer)obj;

        return rhs.getManufacturerId().equals(getManufacturerId())
                && rhs.getTradeNameId().equals(getTradeNameId());
    }

    /**
     * Mixes the same two ids that equals compares, so equal links hash alike. For example,
     * manufacturer "a" (97) and trade name "b" (98) give 31*(31*17+97)+98 = 19442.
     */
    @Override
    public int hashCode() {
        int hashCode = 17;
        hashCode = 31 * hashCode + getManufacturerId().hashCode();
        hashCode = 31 * hashCode + getTradeNameId().hashCode();

        return hashCode;
    }
}
