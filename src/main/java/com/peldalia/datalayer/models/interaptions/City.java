package com.peldalia.datalayer.models.interaptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A city choice that Gson parses and that Android components pass around as a Parcelable. Same
 * shape as InterruptionProblem.
 */
public class City implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    /**
     * Transient, so Gson neither reads nor writes it. It survives only through the Parcel.
     */
    private transient boolean mIsOther;


    /**
     * Used by Gson. It leaves isOther false.
     */
    public City() {
    }

    /**
     * Builds a locally made entry that is marked as other.
     */
    public City(String id, String name) {
        mId = id;
        mName = name;
        mIsOther = true;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, isOther.
     */
    protected City(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mIsOther = in.readByte() != 0;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isOther() {
        return mIsOther;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeByte((byte) (mIsOther ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
