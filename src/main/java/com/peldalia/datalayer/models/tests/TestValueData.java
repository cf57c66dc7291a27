/*
 * Plain holder for one stored reading of a test value: its row id, date, measure, value name and
 * type, and its float, boolean and string values. It also keeps a custom flag with a custom name
 * and measure, a variant name and a display name. Its two column constants name the keys for the
 * test value name id and the variant value, and no method in the class reads them.
 */
package com.peldalia.datalayer.models.tests;

import org.joda.time.DateTime;

public class TestValueData {

    public static final String TEST_VALUE_NAME_ID_COLUMN = "test_value_name_id";
    public static final String VARIANT_NAME_COLUMN = "variant_value";
    private long mId;

    private DateTime mDate;

    private String mMeasure;
    private String mTestValueName;
    /**
     * Nothing here ties the type to one of the three value fields below. Each is set on its own,
     * so callers pick which one to read.
     */
    private TestValueName.Type mType;

    private float mValue;
    private boolean mValueBoolean;
    private String mValueString;
    /**
     * Changes only through setCustom; the custom name and measure are kept whether it is true or
     * false.
     */
    private boolean mIsCustom;
    private String mCustomName;
    private String mCustomMeasure;
    /**
     * Holds a variant name; the class itself does not fill it from VARIANT_NAME_COLUMN.
     */
    private String mTestValueNameVariantName;
    private String mName;

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public String getTestValueNameVariantName() {
        return mTestValueNameVariantName;
    }

    public void setTestValueNameVariantName(String testValueNameVariantName) {
        this.mTestValueNameVariantName = testValueNameVariantName;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getMeasure() {
        return mMeasure;
    }

    public void setMeasure(String measure) {
        mMeasure = measure;
    }

    public String getTestValueName() {
        return mTestValueName;
    }

    public void setTestValueName(String testValueName) {
        mTestValueName = testValueName;
    }

    public TestValueName.Type getType() {
        return mType;
    }

    public void setType(TestValueName.Type type) {
        mType = type;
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

    public boolean isCustom() {
        return mIsCustom;
    }

    public void setCustom(boolean custom) {
        mIsCustom = custom;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String customName) {
        mCustomName = customName;
    }

    public String getCustomMeasure() {
        return mCustomMeasure;
    }

    public void setCustomMeasure(String customMeasure) {
        mCustomMeasure = customMeasure;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
