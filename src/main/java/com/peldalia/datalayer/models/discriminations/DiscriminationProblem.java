package com.peldalia.datalayer.models.discriminations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A discrimination problem choice that Gson parses and that Android components pass around as a
 * Parcelable. Same shape as InterruptionProblem, without withMedicines.
 */
public class DiscriminationProblem implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    /**
     * Not transient: the saved draft (SavedDiscrimination) goes through Gson and must keep it. The
     * server never sends it, so parsed problems read false.
     */
    @SerializedName("isOther")
    private boolean mIsOther;


    /**
     * Used by Gson. It leaves isOther false.
     */
    public DiscriminationProblem() {
    }

    /**
     * Builds a locally made entry that is marked as other.
     */
    public DiscriminationProblem(String id, String name) {
        mId = id;
        mName = name;
        mIsOther = true;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, isOther.
     */
    protected DiscriminationProblem(Parcel in) {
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

    public void setName(String name) {
        this.mName = name;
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
    public static final Parcelable.Creator<DiscriminationProblem> CREATOR = new Parcelable.Creator<DiscriminationProblem>() {
        @Override
        public DiscriminationProblem createFromParcel(Parcel in) {
            return new DiscriminationProblem(in);
        }

        @Override
        public DiscriminationProblem[] newArray(int size) {
            return new DiscriminationProblem[size];
        }
    };
}
