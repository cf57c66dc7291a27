/*
 * Describes one receipt notification as Gson-mapped data. It holds a name, a date, a doctor and a
 * new flag, plus a list of per-drug entries that each carry their own doctor and new flag. The
 * accessors read or replace fields with no checks.
 */
package com.peldalia.datalayer.models.drugs;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.roles.Doctor;

import java.util.List;

import org.joda.time.DateTime;

public class ReceiptNotificationData extends EditableEntity {
    @SerializedName("name")
    private String mName;

    @SerializedName("doctor")
    private Doctor mDoctor;

    @SerializedName("date")
    private DateTime mDate;

    @SerializedName("drugs")
    private List<ReceiptDrugNotificationData> mDrugs;

    @SerializedName("isNew")
    private boolean mIsNew;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Doctor getDoctor() {
        return mDoctor;
    }

    public void setDoctor(Doctor doctor) {
        mDoctor = doctor;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object. It is null
     * when the drugs key was absent or setDrugs was given null.
     */
    public List<ReceiptDrugNotificationData> getDrugs() {
        return mDrugs;
    }

    public void setDrugs(List<ReceiptDrugNotificationData> drugs) {
        mDrugs = drugs;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }
}
