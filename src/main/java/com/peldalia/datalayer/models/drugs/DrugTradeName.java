/*
 * Maps a drug trade name to JSON, a Parcel and a DrugTradeNames table row. It links to its drug
 * name either by an id or by a parceled DrugName object, and its JSON form nests an array of
 * manufacturers. Identity rests on the server id alone.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class DrugTradeName extends ServerEntity implements Parcelable {

    public static final String TABLE_NAME = "DrugTradeNames";

    public static final String NAME_COLUMN = "name";
    /**
     * Bracketed because ORDER is an SQL keyword.
     */
    public static final String ORDER_COLUMN = "[order]";
    public static final String DRUG_NAME_ID_COLUMN = "drug_name_id";
    public static final String DRUG_NAME_NAME_COLUMN = "drug_name_name";
    public static final String IS_OTHER_COLUMN = "is_other";

    @SerializedName("name")
    private String mName;

    @SerializedName("order")
    private int mOrder;

    /**
     * The object and the id are independent: setDrugName does not update mDrugNameId, and only the
     * id reaches the table row.
     */
    private DrugName mDrugName;
    private String mDrugNameId;

    /**
     * Filled from JSON only; the array is neither parceled nor written into this row.
     */
    @SerializedName("manufacturers")
    private DrugManufacturer[] mDrugManufacturers;

    @SerializedName("isOther")
    private boolean mIsOther;

    public DrugTradeName() {
    }

    /**
     * Reads in write order: id, name, order, nested DrugName, drug name id, flag byte. The nested
     * DrugName comes back with just its name and server id.
     */
    protected DrugTradeName(Parcel in) {
        setServerId(in.readString());
        mName = in.readString();
        mOrder = in.readInt();
        mDrugName = in.readParcelable(DrugName.class.getClassLoader());
        mDrugNameId = in.readString();
        mIsOther = in.readByte() == 1;
    }

    public static final Creator<DrugTradeName> CREATOR = new Creator<DrugTradeName>() {
        @Override
        public DrugTradeName createFromParcel(Parcel in) {
            return new DrugTradeName(in);
        }

        @Override
        public DrugTradeName[] newArray(int size) {
            return new DrugTradeName[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        this.mDrugNameId = drugNameId;
    }

    public DrugManufacturer[] getDrugManufacturers() {
        return mDrugManufacturers;
    }

    public void setDrugManufacturers(DrugManufacturer[] drugManufacturers) {
        this.mDrugManufacturers = drugManufacturers;
    }

    public DrugName getDrugName() {
        return mDrugName;
    }

    public void setDrugName(DrugName drugName) {
        this.mDrugName = drugName;
    }

    /**
     * Rebuilds the base keys so "_id" is the server id, and removes "server_id" and
     * "is_downloaded"; the drug name id links this row to its name.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put(NAME_COLUMN, mName);
        values.put(ORDER_COLUMN, mOrder);
        values.put(DRUG_NAME_ID_COLUMN, mDrugNameId);
        values.put(IS_OTHER_COLUMN, mIsOther);
        values.remove("_id");
        values.remove("server_id");
        values.remove("is_downloaded");
        values.put("_id", getServerId());

        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getServerId());
        dest.writeString(mName);
        dest.writeInt(mOrder);
        dest.writeParcelable(mDrugName, flags);
        dest.writeString(mDrugNameId);
        dest.writeByte((byte) (mIsOther ? 1 : 0));
    }

    /**
     * Identity is the server id only; name, order and the linked drug name do not affect it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof DrugTradeName))
            return false;

        DrugTradeName other = (DrugTradeName) obj;

        return other.getServerId().equals(getServerId());
    }

    /**
     * Returns 527 + idHash, in line with equals.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 17;
        result = prime * result + getServerId().hashCode();
        return result;
    }

    public boolean isOther() {
        return mIsOther;
    }

    public void setOther(boolean isOther) {
        this.mIsOther = isOther;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
