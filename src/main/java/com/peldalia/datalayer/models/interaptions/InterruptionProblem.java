/*
 * Describes a selectable problem type that travels both as JSON through Gson and between Android
 * components as a Parcelable. The flag behind isOther is transient, so Gson neither writes nor
 * reads it, yet writeToParcel and the Parcel constructor carry it along with the id, the name and
 * the medicine flag.
 */
package com.peldalia.datalayer.models.interaptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InterruptionProblem implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("withMedicines")
    private boolean mWithMedicines;

    private transient boolean mIsOther;


    public InterruptionProblem() {
    }

    /**
     * Builds a locally made entry: it is marked as the other choice and always allows medicines.
     */
    public InterruptionProblem(String id, String name) {
        mId = id;
        mName = name;
        mIsOther = true;
        mWithMedicines = true;
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; changing one order without the
     * other mixes up the values. Each boolean arrives as a byte, and any nonzero value means true.
     */
    protected InterruptionProblem(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mWithMedicines = in.readByte() != 0;
        mIsOther = in.readByte() != 0;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isWithMedicines() {
        return mWithMedicines;
    }

    public void setWithMedicines(boolean withMedicines) {
        this.mWithMedicines = withMedicines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeByte((byte) (mWithMedicines ? 1 : 0));
        dest.writeByte((byte) (mIsOther ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<InterruptionProblem> CREATOR = new Parcelable.Creator<InterruptionProblem>() {
        @Override
        public InterruptionProblem createFromParcel(Parcel in) {
            return new InterruptionProblem(in);
        }

        @Override
        public InterruptionProblem[] newArray(int size) {
            return new InterruptionProblem[size];
        }
    };

    public boolean isOther() {
        return mIsOther;
    }

    public void setOther(boolean isOther) {
        mIsOther = isOther;
    }
}
