/*
 * Describes one test value series as a selectable chart parameter. Only the four fields with
 * SerializedName annotations (checked flag, value name id, group id, name) travel through Gson.
 * The transient fields are skipped by Gson and hold the measure, value range, ratios, colour, last
 * reading and the per-sex bound pairs, which callers fill with setters after loading. No method
 * derives, compares or validates anything; each accessor reads or writes one field.
 */
package com.peldalia.datalayer.models.tests.chart;

import com.google.gson.annotations.SerializedName;
import com.peldalia.ui.utils.Color;

import org.joda.time.DateTime;

public class TestsChartParameter {
    /**
     * Result column names kept as constants; they are not used inside this class and differ from
     * the JSON keys, for example group_id here against testValueGroupId in the annotation below.
     */
    public static final String TEST_VALUE_NAME_ID_COLUMN = "test_value_name_id";
    public static final String TEST_VALUE_GROUP_ID_COLUMN = "group_id";
    public static final String NAME_COLUMN = "name";
    public static final String MEASURE_COLUMN = "measure";
    public static final String IS_DEFAULT_COLUMN = "is_default";
    public static final String IS_CUSTOM_DEFAULT_COLUMN = "is_custom_default";
    public static final String VALUE_RATIO_COLUMN = "value_ratio";
    public static final String DEFAULT_MEASURE_RATIO_COLUMN = "default_ratio";
    public static final String LAST_DATE_COLUMN = "date";
    public static final String LAST_VALUE_COLUMN = "value";
    /**
     * The only boolean that Gson reads and writes; after deserialization every other flag starts
     * at false until a setter runs.
     */
    @SerializedName("is_checked")
    private boolean mIsChecked;
    @SerializedName("test_value_name_id")
    private String mTestValueNameId;
    @SerializedName("testValueGroupId")
    private int mTestValueGroupId = -1;
    @SerializedName("name")
    private String mName;
    /**
     * Gson neither writes nor reads transient fields. After deserialization they hold their Java
     * defaults or the initializers shown here until set.
     */
    private transient String mMeasure;
    /**
     * Starts at Float.MAX_VALUE rather than 0, so getMinValue returns that sentinel until
     * setMinValue is called.
     */
    private transient float mMinValue = Float.MAX_VALUE;
    private transient float mMaxValue = Float.MIN_VALUE;
    private transient float mRatio;
    private transient Color mColor;
    private transient float mDefaultMeasureRatio;
    private transient boolean mIsDefault;
    private transient boolean mIsCustomDefault;
    /**
     * Each enabled flag matches by name a top and bottom pair below. The class does not link them,
     * so clearing a flag leaves its bounds as they were, and readers must test the flag
     * themselves.
     */
    private transient boolean mMaleMaxEnabled;
    private transient boolean mMaleMinEnabled;
    private transient boolean mFemaleMaxEnabled;
    private transient boolean mFemaleMinEnabled;
    private transient float mMaleMaxTop;
    private transient float mMaleMaxBottom;
    private transient float mMaleMinTop;
    private transient float mMaleMinBottom;
    private transient float mFemaleMaxTop;
    private transient float mFemaleMaxBottom;
    private transient float mFemaleMinTop;
    private transient float mFemaleMinBottom;
    /**
     * getLastDate returns null until setLastDate runs, while getLastValue returns 0.0 then. Test
     * the date to tell a missing last reading from a real zero.
     */
    private transient DateTime mLastDate;
    private transient float mLastValue;

    /**
     * A declared no-arg constructor lets Gson create instances by calling it, so the -1 group id
     * and the MAX_VALUE minimum initializers take effect on deserialized objects.
     */
    public TestsChartParameter() {
    }

    public String getTestValueNameId() {
        return mTestValueNameId;
    }

    public void setTestValueNameId(String valueNameId) {
        mTestValueNameId = valueNameId;
    }

    public String getMeasure() {
        return mMeasure;
    }

    public void setMeasure(String measure) {
        mMeasure = measure;
    }

    public DateTime getLastDate() {
        return mLastDate;
    }

    public void setLastDate(DateTime lastDate) {
        mLastDate = lastDate;
    }

    public float getLastValue() {
        return mLastValue;
    }

    public void setLastValue(float lastValue) {
        mLastValue = lastValue;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Setting this changes the is_checked key in the JSON this object is written to.
     */
    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color color) {
        mColor = color;
    }

    public int getTestValueGroupId() {
        return mTestValueGroupId;
    }

    public void setTestValueGroupId(int testValueGroupId) {
        mTestValueGroupId = testValueGroupId;
    }

    public float getDefaultMeasureRatio() {
        return mDefaultMeasureRatio;
    }

    public void setDefaultMeasureRatio(float defaultMeasureRatio) {
        mDefaultMeasureRatio = defaultMeasureRatio;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean anDefault) {
        mIsDefault = anDefault;
    }

    public boolean isCustomDefault() {
        return mIsCustomDefault;
    }

    public void setCustomDefault(boolean customDefault) {
        mIsCustomDefault = customDefault;
    }

    public boolean isMaleMaxEnabled() {
        return mMaleMaxEnabled;
    }

    public void setMaleMaxEnabled(boolean maleMaxEnabled) {
        mMaleMaxEnabled = maleMaxEnabled;
    }

    public boolean isMaleMinEnabled() {
        return mMaleMinEnabled;
    }

    public void setMaleMinEnabled(boolean maleMinEnabled) {
        mMaleMinEnabled = maleMinEnabled;
    }

    public boolean isFemaleMaxEnabled() {
        return mFemaleMaxEnabled;
    }

    public void setFemaleMaxEnabled(boolean femaleMaxEnabled) {
        mFemaleMaxEnabled = femaleMaxEnabled;
    }

    public boolean isFemaleMinEnabled() {
        return mFemaleMinEnabled;
    }

    public void setFemaleMinEnabled(boolean femaleMinEnabled) {
        mFemaleMinEnabled = femaleMinEnabled;
    }

    public float getMaleMaxTop() {
        return mMaleMaxTop;
    }

    public void setMaleMaxTop(float maleMaxTop) {
        mMaleMaxTop = maleMaxTop;
    }

    public float getMaleMaxBottom() {
        return mMaleMaxBottom;
    }

    public void setMaleMaxBottom(float maleMaxBottom) {
        mMaleMaxBottom = maleMaxBottom;
    }

    public float getMaleMinTop() {
        return mMaleMinTop;
    }

    public void setMaleMinTop(float maleMinTop) {
        mMaleMinTop = maleMinTop;
    }

    public float getMaleMinBottom() {
        return mMaleMinBottom;
    }

    public void setMaleMinBottom(float maleMinBottom) {
        mMaleMinBottom = maleMinBottom;
    }

    public float getFemaleMaxTop() {
        return mFemaleMaxTop;
    }

    public void setFemaleMaxTop(float femaleMaxTop) {
        mFemaleMaxTop = femaleMaxTop;
    }

    public float getFemaleMaxBottom() {
        return mFemaleMaxBottom;
    }

    public void setFemaleMaxBottom(float femaleMaxBottom) {
        mFemaleMaxBottom = femaleMaxBottom;
    }

    public float getFemaleMinTop() {
        return mFemaleMinTop;
    }

    public void setFemaleMinTop(float femaleMinTop) {
        mFemaleMinTop = femaleMinTop;
    }

    public float getFemaleMinBottom() {
        return mFemaleMinBottom;
    }

    public void setFemaleMinBottom(float femaleMinBottom) {
        mFemaleMinBottom = femaleMinBottom;
    }
}
