/*
 * A receipt from a doctor, with its name, date, the doctor's server id, a new flag and the
 * prescribed drugs as an array. It is filled by Gson under the annotated JSON keys or built from
 * notification data. It is saved to the Receipts table keyed by its server id.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class Receipt extends EditableEntity{
    public static final String TABLE_NAME = "Receipts";

    public static final String NAME_COLUMN = "name";
    public static final String DATE_COLUMN = "date";
    public static final String DOCTOR_ID_COLUMN = "doctor_id";
    public static final String IS_NEW_COLUMN = "is_unread";

    @SerializedName("name")
    private String mName;
    @SerializedName("date")
    private DateTime mDate;
    /**
     * The drugs array exists for the JSON form only; toContentValues does not write it.
     */
    @SerializedName("drugs")
    private ReceiptDrug[] mDrugs;
    @SerializedName("doctor")
    private String mDoctorId;
    @SerializedName("isNew")
    private boolean mIsNew;

    public Receipt(){}

    /**
     * Copies the base flags and ids plus the receipt fields from notification data. It takes the
     * doctor's server id, so data.getDoctor() must return a doctor. Drugs are not copied, and the
     * version is reset to 0.
     */
    public Receipt(ReceiptNotificationData data){
        setId(data.getId());
        setServerId(data.getServerId());
        setDeleted(data.isDeleted());
        setChanged(data.isChanged());
        setName(data.getName());
        setDoctorId(data.getDoctor().getServerId());
        setDate(data.getDate());
        setNew(data.isNew());

        setVersion(0);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public String getDoctorId() {
        return mDoctorId;
    }

    public void setDoctorId(String doctorId) {
        mDoctorId = doctorId;
    }

    public ReceiptDrug[] getDrugs(){
        return mDrugs;
    }

    public void setDrugs(ReceiptDrug[] drugs){
        mDrugs = drugs;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean isNew) {
        mIsNew = isNew;
    }

    /**
     * Stores a null date as null and writes the new flag into the column named is_unread.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();

        values.put(NAME_COLUMN, mName);
        values.put(DATE_COLUMN, mDate != null ? DateUtils.dateToDbString(mDate) : null);
        values.put(DOCTOR_ID_COLUMN, mDoctorId);
        values.put(IS_NEW_COLUMN, mIsNew);

        // the server id becomes the local primary key
        values.remove("_id");
        // server_id and is_downloaded are dropped so the server id appears only under _id in the
        // written row.
        values.remove("server_id");
        values.remove("is_downloaded");
        values.put("_id", getServerId());

        return values;
    }
}
