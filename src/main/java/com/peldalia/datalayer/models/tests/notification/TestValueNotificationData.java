/*
 * Builds the notification form of one TestValue. The copy constructor takes identifiers, the
 * custom name, measure and value, and the numeric, boolean and string readings. It wraps the
 * linked TestValueName in a TestValueNameNotificationData. TestNotificationData holds a list of
 * these objects. Gson maps every field to its annotated key, while isNew and the group object are
 * left for callers or deserialization to fill.
 */
package com.peldalia.datalayer.models.tests.notification;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.models.tests.TestValueName;

public class TestValueNotificationData extends EditableEntity {
    @SerializedName("isNew")
    private boolean mIsNew;
    @SerializedName("customName")
    private String mCustomName;
    @SerializedName("customMeasure")
    private String mCustomMeasure;
    @SerializedName("customValue")
    private String mCustomValue;
    /**
     * value and valueBoolean are primitives, so Gson writes them on every serialization, as 0.0
     * and false when unused. valueString is a reference and is left out when null under Gson's
     * default settings.
     */
    @SerializedName("value")
    private float mValue;
    @SerializedName("valueBoolean")
    private boolean mValueBoolean;
    @SerializedName("valueString")
    private String mValueString;
    @SerializedName("testValueName")
    private TestValueNameNotificationData mTestValueName;
    /**
     * Separate from any group inside mTestValueName. The copy constructor sets neither this field
     * nor that nested one, so both stay null unless set later.
     */
    @SerializedName("testValueNameGroup")
    private TestValueNameGroupNotificationData mTestValueNameGroup;

    /**
     * Empty constructor that Gson and callers use to build an instance before filling it with
     * setters.
     */
    public TestValueNotificationData() {
    }

    /**
     * Requires a non-null testValue, which is dereferenced at once. The three custom strings are
     * copied before the name, and the readings after it.
     */
    public TestValueNotificationData(TestValue testValue) {
        setId(testValue.getId());
        setServerId(testValue.getServerId());
        setCustomMeasure(testValue.getCustomMeasure());
        setCustomName(testValue.getCustomName());
        setCustomValue(testValue.getCustomValue());
        // A TestValue with no linked name leaves mTestValueName null. Passing null on would make
        // the nested constructor throw when it reads the id.
        TestValueName testValueName = testValue.getTestValueName();
        if (testValueName != null) {
            // The nested copy takes only scalar fields, so the name's variants and group are
            // absent from this notification.
            setTestValueName(new TestValueNameNotificationData(testValueName));
        }
        setValue(testValue.getValue());
        setValueBoolean(testValue.getValueBoolean());
        setValueString(testValue.getValueString());
    }

    public String getCustomMeasure() {
        return mCustomMeasure;
    }

    public void setCustomMeasure(String customMeasure) {
        mCustomMeasure = customMeasure;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String customName) {
        mCustomName = customName;
    }

    public String getCustomValue() {
        return mCustomValue;
    }

    public void setCustomValue(String customValue) {
        mCustomValue = customValue;
    }

    public TestValueNameNotificationData getTestValueName() {
        return mTestValueName;
    }

    public void setTestValueName(TestValueNameNotificationData testValueName) {
        mTestValueName = testValueName;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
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

    public TestValueNameGroupNotificationData getTestValueNameGroup() {
        return mTestValueNameGroup;
    }

    public void setTestValueNameGroup(TestValueNameGroupNotificationData testValueNameGroup) {
        mTestValueNameGroup = testValueNameGroup;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }
}
