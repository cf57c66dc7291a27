/*
 * Models one measured value of a test. It links to its test by the local test id and to its value
 * name by server id, and holds a float, boolean, string or custom value. Gson fills it from JSON,
 * the notification constructor builds it with a given test id, and it can also be rebuilt from a
 * parcel; toContentValues turns it into a TestValues row. The deleted flag lives in this class,
 * overriding the parent's accessors, and is parceled but left out of the content values. The
 * transient fields are skipped by Gson but still travel through the parcel.
 */
package com.peldalia.datalayer.models.tests;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.tests.notification.TestValueNameNotificationData;
import com.peldalia.datalayer.models.tests.notification.TestValueNotificationData;

public class TestValue extends EditableEntity implements Parcelable {

    public static final String TABLE_NAME = "TestValues";

    public static final String TEST_ID_COLUMN = "test_id";
    public static final String TEST_VALUE_NAME_ID_COLUMN = "test_value_name_id";
    public static final String VALUE_COLUMN = "value";
    public static final String TEST_VALUE_NAME_NAME_COLUMN = "value_name";
    public static final String TEST_VALUE_NAME_MEASURE_COLUMN = "value_measure";
    public static final String CUSTOM_MEASURE_COLUMN = "custom_measure";
    public static final String CUSTOM_NAME_COLUMN = "custom_name";
    public static final String IS_POSITIVE_COLUMN = "is_positive";
    public static final String CUSTOM_VALUE_COLUMN = "custom_value";
    public static final String VALUE_BOOLEAN_COLUMN = "value_boolean";
    public static final String VALUE_STRING_COLUMN = "value_string";
    public static final String TEST_VALUE_NAME_GROUP_ID_COLUMN = "test_value_name_group_id";

    @SerializedName("testValueName")
    private String mTestValueNameId;
    @SerializedName("value")
    private float mValue;
    @SerializedName("valueBoolean")
    private boolean mValueBoolean;
    @SerializedName("valueString")
    private String mValueString;
    @SerializedName("customMeasure")
    private String mCustomMeasure;
    @SerializedName("customName")
    private String mCustomName;
    /**
     * Gson skips it, so JSON never sets it, yet it is parceled and written to is_positive.
     */
    private transient boolean mIsPositive;
    @SerializedName("customValue")
    private String mCustomValue;
    @SerializedName("testValueNameGroup")
    private String mTestValueNameGroupId;

    /**
     * Local row id of the owning test, not part of the JSON. The notification constructor and
     * setTestId set it, and toContentValues writes it to test_id.
     */
    private transient long mTestId;

    /**
     * Has no SerializedName and is not transient, so Gson maps it under the field name mIsDeleted
     * itself.
     */
    private boolean mIsDeleted;

    /**
     * Resolved name object set through setTestValueName. Gson skips it, but the parcel carries it,
     * including a null value.
     */
    private transient TestValueName mTestValueName;

    public TestValue() {
    }

    /**
     * testId is the local id of the owning test. The value name is optional and only its server id
     * is kept. getTestValueNameGroup() is used without a check, so a notification with no group
     * throws NullPointerException. This path sets the version to 0.
     */
    public TestValue(TestValueNotificationData notificationData, long testId) {
        setId(notificationData.getId());
        setServerId(notificationData.getServerId());
        // Goes through the overridden setDeleted, so it sets mIsDeleted.
        setDeleted(notificationData.isDeleted());
        setChanged(notificationData.isChanged());
        setTestId(testId);

        TestValueNameNotificationData valueName = notificationData.getTestValueName();
        if (valueName != null) {
            this.setTestValueNameId(valueName.getServerId());
        }

        setValue(notificationData.getValue());
        setCustomMeasure(notificationData.getCustomMeasure());
        setCustomName(notificationData.getCustomName());
        setCustomValue(notificationData.getCustomValue());
        setValueBoolean(notificationData.getValueBoolean());
        setValueString(notificationData.getValueString());
        setTestValueNameGroupId(notificationData.getTestValueNameGroup().getServerId());
        setVersion(0);
    }

    /**
     * Reads fourteen items in the same order writeToParcel writes them. Each boolean is one byte,
     * and any nonzero byte reads as true. The nested TestValueName is rebuilt with that class's
     * loader.
     */
    protected TestValue(Parcel in) {
        setId(in.readLong());
        setServerId(in.readString());
        mTestId = in.readLong();
        mTestValueNameId = in.readString();
        mValue = in.readFloat();
        mValueBoolean = in.readByte() != 0;
        mValueString = in.readString();
        mCustomMeasure = in.readString();
        mCustomName = in.readString();
        mIsPositive = in.readByte() != 0;
        mCustomValue = in.readString();
        mTestValueName = in.readParcelable(TestValueName.class.getClassLoader());
        mTestValueNameGroupId = in.readString();
        mIsDeleted = in.readByte() != 0;
    }

    /**
     * Writes booleans as 1 or 0 and writes the nested name with flags 0. A new field must be added
     * at the matching position in the Parcel constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getServerId());
        dest.writeLong(mTestId);
        dest.writeString(mTestValueNameId);
        dest.writeFloat(mValue);
        dest.writeByte((byte) (mValueBoolean ? 1 : 0));
        dest.writeString(mValueString);
        dest.writeString(mCustomMeasure);
        dest.writeString(mCustomName);
        dest.writeByte((byte) (mIsPositive ? 1 : 0));
        dest.writeString(mCustomValue);
        dest.writeParcelable(mTestValueName, 0);
        dest.writeString(mTestValueNameGroupId);
        dest.writeByte((byte) (mIsDeleted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestValue> CREATOR = new Creator<TestValue>() {
        @Override
        public TestValue createFromParcel(Parcel in) {
            return new TestValue(in);
        }

        @Override
        public TestValue[] newArray(int size) {
            return new TestValue[size];
        }
    };

    public long getTestId() {
        return mTestId;
    }

    public void setTestId(long testId) {
        this.mTestId = testId;
    }

    public String getTestValueNameId() {
        return mTestValueNameId;
    }

    public void setTestValueNameId(String testValueNameId) {
        this.mTestValueNameId = testValueNameId;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    public String getCustomMeasure() {
        return mCustomMeasure;
    }

    public void setCustomMeasure(String customMeasure) {
        this.mCustomMeasure = customMeasure;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String customName) {
        mCustomName = customName;
    }

    public boolean isPositive() {
        return mIsPositive;
    }

    public void setPositive(boolean positive) {
        mIsPositive = positive;
    }

    public String getCustomValue() {
        return mCustomValue;
    }

    public void setCustomValue(String customValue) {
        mCustomValue = customValue;
    }

    public TestValueName getTestValueName() {
        return mTestValueName;
    }

    public void setTestValueName(TestValueName testValueName) {
        mTestValueName = testValueName;
    }

    public boolean getValueBoolean() {
        return mValueBoolean;
    }

    public void setValueBoolean(boolean valueBoolean) {
        mValueBoolean = valueBoolean;
    }

    public String getValueString() {
        return mValueString;
    }

    public void setValueString(String valueString) {
        mValueString = valueString;
    }

    public String getTestValueNameGroupId() {
        return mTestValueNameGroupId;
    }

    public void setTestValueNameGroupId(String testValueNameGroupId) {
        mTestValueNameGroupId = testValueNameGroupId;
    }

    /**
     * Overrides both accessors so the deleted state is read from and written to mIsDeleted here.
     */
    @Override
    public boolean isDeleted() {
        return mIsDeleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    /**
     * Adds every column of this class to the parent's set, with booleans as Boolean values. It
     * then removes is_downloaded, is_deleted, is_changed and _id, so these values never carry
     * deletion or change state or a row id.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = super.toContentValues();
        cv.put(TEST_ID_COLUMN, this.mTestId);
        cv.put(TEST_VALUE_NAME_ID_COLUMN, this.mTestValueNameId);
        cv.put(VALUE_COLUMN, this.mValue);
        cv.put(VALUE_BOOLEAN_COLUMN, this.mValueBoolean);
        cv.put(VALUE_STRING_COLUMN, this.mValueString);
        cv.put(CUSTOM_MEASURE_COLUMN, this.mCustomMeasure);
        cv.put(CUSTOM_NAME_COLUMN, this.mCustomName);
        cv.put(IS_POSITIVE_COLUMN, this.mIsPositive);
        cv.put(CUSTOM_VALUE_COLUMN, this.mCustomValue);
        cv.put(TEST_VALUE_NAME_GROUP_ID_COLUMN, this.mTestValueNameGroupId);
        cv.remove("is_downloaded");
        cv.remove("is_deleted");
        cv.remove("is_changed");
        cv.remove("_id");
        return cv;
    }
}
