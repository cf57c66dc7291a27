/*
 * Maps a drug manufacturer (name, sort order, "other" flag) to Gson JSON, a Parcel and a
 * DrugManufacturers table row. Unlike the dosage classes, it has no locale, and identity rests on
 * the server id alone.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class DrugManufacturer extends ServerEntity implements Parcelable {

    public static final String TABLE_NAME = "DrugManufacturers";

    public static final String NAME_COLUMN = "name";
    /**
     * Brackets quote the name because ORDER is an SQL keyword; without them, SQL built from this
     * constant would fail to parse.
     */
    public static final String ORDER_COLUMN = "[order]";
    public static final String IS_OTHER_COLUMN = "is_other";

    @SerializedName("name")
    private String mName;

    @SerializedName("order")
    private int mOrder;

    @SerializedName("isOther")
    private boolean mIsOther;

    public DrugManufacturer() {
    }

    /**
     * Reads in write order (id, name, order, flag). The boolean travels as one byte, and any byte
     * other than 1 reads back as false.
     */
    protected DrugManufacturer(Parcel in) {
        setServerId(in.readString());
        mName = in.readString();
        mOrder = in.readInt();
        mIsOther = in.readByte() == 1;
    }

    public static final Creator<DrugManufacturer> CREATOR = new Creator<DrugManufacturer>() {
        @Override
        public DrugManufacturer createFromParcel(Parcel in) {
            return new DrugManufacturer(in);
        }

        @Override
        public DrugManufacturer[] newArray(int size) {
            return new DrugManufacturer[size];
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

    /**
     * Replaces the base keys so that "_id" carries the server id, and drops "server_id" and
     * "is_downloaded"; the flag goes through ContentValues' Boolean overload.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put(NAME_COLUMN, mName);
        values.put(ORDER_COLUMN, mOrder);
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
        dest.writeByte((byte) (mIsOther ? 1 : 0));
    }

    /**
     * Name, order and the other flag are ignored, so two records with the same server id are equal
     * even if their text differs.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof DrugManufacturer))
            return false;

        DrugManufacturer other = (DrugManufacturer) obj;

        return other.getServerId().equals(getServerId());
    }

    /**
     * Equals 31*17 + idHash, which is 527 + idHash, consistent with the id-only equals.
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
