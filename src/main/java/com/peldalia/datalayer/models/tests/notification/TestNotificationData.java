/*
 * Carries one test notification: the doctor, a new-record flag, a DateTime, an optional custom
 * type name and a list of TestValueNotificationData entries. Gson maps each field to the key named
 * in its annotation. Identity fields are inherited from EditableEntity, and this class only stores
 * and returns references.
 */
package com.peldalia.datalayer.models.tests.notification;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.roles.Doctor;

import java.util.List;

import org.joda.time.DateTime;

public class TestNotificationData extends EditableEntity {
    @SerializedName("doctor")
    private Doctor mDoctor;
    @SerializedName("isNew")
    private boolean mIsNew;
    @SerializedName("values")
    private List<TestValueNotificationData> mValues;
    @SerializedName("date")
    private DateTime mDate;
    @SerializedName("customTypeName")
    private String mCustomTypeName;

    public Doctor getDoctor() {
        return mDoctor;
    }

    public void setDoctor(Doctor doctor) {
        mDoctor = doctor;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    public List<TestValueNotificationData> getValues() {
        return mValues;
    }

    public void setValues(List<TestValueNotificationData> values) {
        mValues = values;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public String getCustomTypeName() {
        return mCustomTypeName;
    }

    public void setCustomTypeName(String customTypeName) {
        mCustomTypeName = customTypeName;
    }
}
