/*
 * Plain mutable holder for one row shown under a TestGroupData. It combines a test value's ids,
 * its latest date, its value in float, boolean, string or selected-variant form, the measure,
 * ratio, name and type, and an add-button flag. No method derives one field from another, and each
 * field is set and read on its own.
 */
package com.peldalia.datalayer.models.tests;

import org.joda.time.DateTime;

public class TestParameterData {

    private long mTestValueId;
    private String mTestValueNameId;
    private int mTestValueNameOrder;
    /**
     * An int, unlike the string mTestValueGroupId below; the class does not keep the two in step.
     */
    private int mGroupId;

    private DateTime mLastDate;

    /**
     * Float, boolean, string and selected-variant values sit side by side. Nothing here chooses
     * among them by mType, so callers decide which one to read.
     */
    private float mValue;
    private boolean mValueBoolean;
    private String mValueString;
    private String mTestValueGroupId;
    private String mMeasure;
    private float mRatio;
    private String mName;
    private TestValueName.Type mType;
    private String mSelectedVariantId;
    private String mSelectedVariantValue;
    /**
     * Defaults to false and changes only through setAddButton; it is independent of every other
     * field.
     */
    private boolean mIsAddButton;

    public String getTestValueNameId() {
        return mTestValueNameId;
    }

    public void setTestValueNameId(String testValueNameId) {
        mTestValueNameId = testValueNameId;
    }

    public int getTestValueNameOrder() {
        return mTestValueNameOrder;
    }

    public void setTestValueNameOrder(int testValueNameOrder) {
        mTestValueNameOrder = testValueNameOrder;
    }

    public TestValueName.Type getType() {
        return mType;
    }

    public void setType(TestValueName.Type type) {
        this.mType = type;
    }

    public long getTestValueId() {
        return mTestValueId;
    }

    public void setTestValueId(long testValueId) {
        mTestValueId = testValueId;
    }

    public DateTime getLastDate() {
        return mLastDate;
    }

    public void setLastDate(DateTime lastDate) {
        mLastDate = lastDate;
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

    public String getTestValueGroupId() {
        return mTestValueGroupId;
    }

    public void setTestValueGroupId(String testValueGroupId) {
        mTestValueGroupId = testValueGroupId;
    }

    public String getMeasure() {
        return mMeasure;
    }

    public void setMeasure(String measure) {
        mMeasure = measure;
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSelectedVariantId() {
        return mSelectedVariantId;
    }

    public void setSelectedVariantId(String selectedVariantId) {
        mSelectedVariantId = selectedVariantId;
    }

    public boolean isAddButton() {
        return mIsAddButton;
    }

    public void setAddButton(boolean addButton) {
        mIsAddButton = addButton;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    /**
     * Returns only the type's enum name, or the text NULL when no type is set. Two rows of the
     * same type therefore print the same, so the string does not identify a row.
     */
    @Override
    public String toString() {
        return mType != null ? mType.name() : "NULL";
    }

    public String getSelectedVariantValue() {
        return mSelectedVariantValue;
    }

    public void setSelectedVariantValue(String selectedVariantValue) {
        mSelectedVariantValue = selectedVariantValue;
    }
}
