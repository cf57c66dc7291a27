/*
 * Models one test record that Gson reads from JSON through the serialized field names and
 * toContentValues turns into a row of the Tests table. It can also be built from notification data
 * or passed between Android components as a Parcelable. Only the id and the custom type name cross
 * a parcel, so a receiver gets an object whose other fields hold their defaults. The linked
 * TestType and the list of TestValue objects are held here, but neither the parcel nor the content
 * values carry them.
 */
package com.peldalia.datalayer.models.tests;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.tests.notification.TestNotificationData;
import com.peldalia.utils.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

public class Test extends EditableEntity implements Parcelable, TestTypeName {

    public static final String TABLE_NAME = "Tests";

    public static final String TEST_TYPE_ID_COLUMN = "test_type_id";
    public static final String DOCTOR_ID_COLUMN = "doctor_id";
    public static final String DATE_COLUMN = "date";
    public static final String CONCLUSION_COLUMN = "conclusion";
    public static final String IS_HIDDEN_COLUMN = "is_hidden";
    public static final String CUSTOM_TYPE_NAME_COLUMN = "custom_type_name";
    public static final String CREATOR_COLUMN = "creator";
    public static final String DOCTOR_FIRST_NAME_COLUMN = "doctor_first_name";
    public static final String DOCTOR_MIDDLE_NAME_COLUMN = "doctor_middle_name";
    public static final String DOCTOR_LAST_NAME_COLUMN = "doctor_last_name";
    public static final String DOCTOR_PHOTO_COLUMN = "doctor_photo";
    public static final String TEST_TYPE_NAME_COLUMN = "test_type_name";
    /**
     * Stores mIsNew under the key is_unread, so the column name and the field name differ.
     */
    public static final String IS_NEW_COLUMN = "is_unread";


    @SerializedName("type")
    private String mTestTypeId;
    @SerializedName("doctor")
    private String mDoctorId;
    @SerializedName("date")
    private DateTime mDate;
    @SerializedName("conclusion")
    private String mConclusion;
    @SerializedName("hidden")
    private boolean mIsHidden;
    @SerializedName("customTypeName")
    private String mCustomTypeName;
    @SerializedName("creator")
    private String mCreator;
    @SerializedName("isNew")
    private boolean mIsNew;

    /**
     * Gson skips transient fields, so JSON never sets this; in the shown code only setTestType
     * fills it, and it is neither stored nor parceled.
     */
    private transient TestType mTestType;
    /**
     * Nested values from the JSON payload; toContentValues leaves them out and the parcel does not
     * carry them.
     */
    @SerializedName("values")
    private List<TestValue> mValues;

    public Test() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the id as a long, then the custom type
     * name. Every other field keeps its default, such as null for dates and ids and false for
     * flags.
     */
    public Test(Parcel in) {
        setId(in.readLong());
        mCustomTypeName = in.readString();
    }

    /**
     * Builds a downloaded, unchanged test from notification data. Both the doctor id and the
     * creator take the server id of the notification's doctor, so getDoctor() must not return
     * null. Test type id, conclusion, hidden flag and values are left unset.
     */
    public Test(TestNotificationData notificationData) {
        setId(notificationData.getId());
        setServerId(notificationData.getServerId());
        setVersion(getVersion());
        setDeleted(notificationData.isDeleted());

        setCustomTypeName(notificationData.getCustomTypeName());
        setDate(notificationData.getDate());
        setDoctorId(notificationData.getDoctor().getServerId());
        setCreator(notificationData.getDoctor().getServerId());
        setDownloaded(true);
        setNew(notificationData.isNew());
        setChanged(false);
        setDeleted(notificationData.isDeleted());
    }

    /**
     * Writes the two fields that Test(Parcel) reads back; a new field must be added at the same
     * position on both sides, or later reads shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(mCustomTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Test> CREATOR = new Creator<Test>() {
        @Override
        public Test createFromParcel(Parcel in) {
            return new Test(in);
        }

        @Override
        public Test[] newArray(int size) {
            return new Test[size];
        }
    };

    public String getDoctorId() {
        return mDoctorId;
    }

    public void setDoctorId(String doctorId) {
        mDoctorId = doctorId;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public String getConclusion() {
        return mConclusion;
    }

    public void setConclusion(String conclusion) {
        mConclusion = conclusion;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public void setHidden(boolean hidden) {
        mIsHidden = hidden;
    }

    public String getTestTypeId() {
        return mTestTypeId;
    }

    public void setTestTypeId(String testTypeId) {
        mTestTypeId = testTypeId;
    }

    public String getCustomTypeName() {
        return mCustomTypeName;
    }

    public void setCustomTypeName(String customTypeName) {
        mCustomTypeName = customTypeName;
    }

    public List<TestValue> getValues() {
        return mValues;
    }

    public void setValues(List<TestValue> values) {
        mValues = values;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    public TestType getTestType() {
        return mTestType;
    }

    public void setTestType(TestType testType) {
        mTestType = testType;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    /**
     * Starts from the columns the parent produces and adds this test's columns, with the date
     * converted by DateUtils.dateToDbString and the flags stored as Boolean values. It then drops
     * is_downloaded and _id so neither is written; ContentValues.remove does nothing when a key is
     * absent.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = super.toContentValues();
        cv.put(TEST_TYPE_ID_COLUMN, this.mTestTypeId);
        cv.put(DOCTOR_ID_COLUMN, this.mDoctorId);
        cv.put(DATE_COLUMN, DateUtils.dateToDbString(this.mDate));
        cv.put(CONCLUSION_COLUMN, this.mConclusion);
        cv.put(IS_HIDDEN_COLUMN, this.mIsHidden);
        cv.put(CUSTOM_TYPE_NAME_COLUMN, mCustomTypeName);
        cv.put(CREATOR_COLUMN, this.mCreator);
        cv.put(IS_NEW_COLUMN, this.mIsNew);
        cv.remove("is_downloaded");
        cv.remove("_id");
        return cv;
    }
}
