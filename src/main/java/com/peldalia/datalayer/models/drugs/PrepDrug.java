/*
 * Parcelable holder for one drug row: id, name, dosage id and name, dosage form and a visibility
 * mask, so the row can be passed between Android components. The column constants name the columns
 * matching each field. The parcel constructor and writeToParcel have to keep the same field order.
 */
package com.peldalia.datalayer.models.drugs;

import android.os.Parcel;
import android.os.Parcelable;

public class PrepDrug implements Parcelable {
    public static final String ID_COLUMN = "_id";
    public static final String DRUG_NAME_COLUMN = "name";
    public static final String DOSAGE_ID_COLUMN = "dosage_id";
    public static final String DOSAGE_COLUMN = "dosage";
    public static final String DOSAGE_FORM_COLUMN = "dosage_form";
    public static final String VISIBLE_MASK_COLUMN = "visible_mask";

    private String mId;
    private String mDrugName;
    private String mDosageId;
    private String mDosageName;
    private String mDosageForm;
    /**
     * The visibility bits are carried as a plain int and pass through the parcel unchanged.
     */
    private int mVisibleMask;

    public PrepDrug(){

    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then the int mask. A new
     * field must go in at the same position in both places, or every later value shifts.
     */
    protected PrepDrug(Parcel in) {
        mId = in.readString();
        mDrugName = in.readString();
        mDosageId = in.readString();
        mDosageName = in.readString();
        mDosageForm = in.readString();
        mVisibleMask = in.readInt();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDrugName() {
        return mDrugName;
    }

    public void setDrugName(String drugName) {
        mDrugName = drugName;
    }

    public String getDosageId() {
        return mDosageId;
    }

    public void setDosageId(String dosageId) {
        mDosageId = dosageId;
    }

    public String getDosageName() {
        return mDosageName;
    }

    public void setDosageName(String dosageName) {
        mDosageName = dosageName;
    }

    public String getDosageForm() {
        return mDosageForm;
    }

    public void setDosageForm(String dosageForm) {
        mDosageForm = dosageForm;
    }

    public int getVisibleMask() {
        return mVisibleMask;
    }

    public void setVisibleMask(int visibleMask) {
        mVisibleMask = visibleMask;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDrugName);
        dest.writeString(mDosageId);
        dest.writeString(mDosageName);
        dest.writeString(mDosageForm);
        dest.writeInt(mVisibleMask);
    }

    /**
     * Lets the platform rebuild single instances and typed arrays when unparcelling. newArray
     * returns an array of nulls for the platform to fill.
     */
    public static final Creator<PrepDrug> CREATOR = new Creator<PrepDrug>() {
        @Override
        public PrepDrug createFromParcel(Parcel in) {
            return new PrepDrug(in);
        }

        @Override
        public PrepDrug[] newArray(int size) {
            return new PrepDrug[size];
        }
    };
}
