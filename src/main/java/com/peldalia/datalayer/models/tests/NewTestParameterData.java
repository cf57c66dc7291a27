/*
 * Holds one parameter of a test being entered: its identifiers, the value-name choices and
 * variants it may offer, the value the user gave, and whether it is custom. Fields are plain and
 * set through setters with no checks. NewTestData.validate reads isCustom, the custom name and
 * measure, and isInitialized, and writes the Error field; the Error enum maps each outcome to a
 * message resource.
 */
package com.peldalia.datalayer.models.tests;

import com.peldalia.R;

import java.util.List;

public class NewTestParameterData {

    private long mId;
    private String mServerId;
    private TestValueName.Type mType;
    /**
     * Setters for this and the other lists store the reference given without copying, so later
     * changes to the caller's list show here; every list stays null until set.
     */
    private List<TestValueName> mTestValueNames;
    /**
     * Three separate value slots; nothing in this class ties the meaningful one to mType, and
     * setting one leaves the others unchanged.
     */
    private boolean mValueBoolean;
    private String mValueString;
    private float mValue;
    /**
     * Read by NewTestData.validate and hasInitialized: for a custom parameter with a name, false
     * here yields EMPTY_VALUE.
     */
    private boolean isInitialized;
    private String mName;
    private List<TestValueNameVariant> mVariants;
    private List<String> mSelectedVariantIds;
    private String mSelectedTestValueNameId;
    private int mTestValueNameOrder;
    /**
     * Typed as int, unlike the String group ids on NewTestData and in mTestValueNameGroupId.
     */
    private int mGroupId;
    /**
     * Null until set; NewTestData.validate resets it to null when a custom parameter passes.
     */
    private Error mError;
    private boolean mIsCustom;
    /**
     * Primitive int, so it reads 0 until set; it is not bounds-checked against any list.
     */
    private int mSelectedMeasurePosition;
    private String mCustomMeasure;
    private String mCustomName;
    private String mTestValueNameGroupId;

    public Error getError() {
        return mError;
    }

    public void setError(Error error) {
        mError = error;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public TestValueName.Type getType() {
        return mType;
    }

    public void setType(TestValueName.Type type) {
        mType = type;
    }

    public List<TestValueName> getTestValueNames() {
        return mTestValueNames;
    }

    public void setTestValueNames(List<TestValueName> testValueNames) {
        mTestValueNames = testValueNames;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<TestValueNameVariant> getVariants() {
        return mVariants;
    }

    public void setVariants(List<TestValueNameVariant> variants) {
        mVariants = variants;
    }

    public List<String> getSelectedVariantIds() {
        return mSelectedVariantIds;
    }

    public void setSelectedVariantIds(List<String> selectedVariantIds) {
        mSelectedVariantIds = selectedVariantIds;
    }

    public String getSelectedTestValueNameId() {
        return mSelectedTestValueNameId;
    }

    public void setSelectedTestValueNameId(String selectedTestValueNameId) {
        mSelectedTestValueNameId = selectedTestValueNameId;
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

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public int getTestValueNameOrder() {
        return mTestValueNameOrder;
    }

    public void setTestValueNameOrder(int testValueNameOrder) {
        mTestValueNameOrder = testValueNameOrder;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public boolean isCustom() {
        return mIsCustom;
    }

    public void setCustom(boolean custom) {
        mIsCustom = custom;
    }

    public int getSelectedMeasurePosition() {
        return mSelectedMeasurePosition;
    }

    public void setSelectedMeasurePosition(int selectedMeasurePosition) {
        mSelectedMeasurePosition = selectedMeasurePosition;
    }

    public String getCustomMeasure() {
        return mCustomMeasure;
    }

    public void setCustomMeasure(String customMeasure) {
        mCustomMeasure = customMeasure;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setInitialized(boolean initialized) {
        isInitialized = initialized;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String customName) {
        mCustomName = customName;
    }

    public String getTestValueNameGroupId() {
        return mTestValueNameGroupId;
    }

    public void setTestValueNameGroupId(String testValueNameGroupId) {
        mTestValueNameGroupId = testValueNameGroupId;
    }

    public enum Error {
        /**
         * ALL_OK carries -1 instead of a resource id, so getMessageRes gives displayable text only
         * for the other constants.
         */
        ALL_OK(-1),
        EMPTY_NAME(R.string.parameter_name_is_empty_error_message),
        EMPTY_VALUE(R.string.value_is_empty_error_message),
        EMPTY_MEASURE(R.string.measure_is_empty_error_message),
        /**
         * Shares its message resource with EMPTY_VALUE, so both show the same text;
         * NewTestData.validate never returns it.
         */
        EMPTY_VARIANT(R.string.value_is_empty_error_message);

        private int mMessageRes;

        Error(int messageRes) {
            mMessageRes = messageRes;
        }

        public int getMessageRes() {
            return mMessageRes;
        }
    }

}
