/*
 * Models one named test value received from the server and moves it three ways: Gson fills it from
 * JSON keys given by @SerializedName, toContentValues turns it into a database row using the
 * column constants, and writeToParcel with the Parcel constructor carries it between Android
 * components through CREATOR. Each path covers a different set of fields. The row holds locale and
 * the min and max values, which the parcel does not. Variant ids, the HIV flag and the male and
 * female bounds are filled only from JSON or setters. The nested Type enum says what kind of value
 * it is; both the row and the parcel store it by enum name, not by its numeric code.
 */
package com.peldalia.datalayer.models.tests;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

import java.util.List;

public class TestValueName extends ServerEntity implements Parcelable {
    public static final String TABLE_NAME = "TestValueNames";

    /**
     * Required by the Parcelable contract so Android can rebuild instances; createFromParcel hands
     * off to the Parcel constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<TestValueName> CREATOR = new Creator<TestValueName>() {
        @Override
        public TestValueName createFromParcel(Parcel in) {
            return new TestValueName(in);
        }

        @Override
        public TestValueName[] newArray(int size) {
            return new TestValueName[size];
        }
    };
    public static final String NAME_COLUMN = "name";
    public static final String MEASURE_COLUMN = "measure";
    /**
     * This column is called order, which is an SQL keyword, so any raw SQL that names it needs
     * quoting.
     */
    public static final String ORDER_COLUMN = "order";
    public static final String IS_REQUIRED_COLUMN = "is_required";
    public static final String LOCALE_COLUMN = "locale";
    public static final String MIN_VALUE_COLUMN = "min_value";
    public static final String MAX_VALUE_COLUMN = "max_value";
    public static final String IS_DEFAULT_COLUMN = "is_default";
    public static final String IS_CUSTOM_DEFAULT_COLUMN = "is_custom_default";
    public static final String RATIO_COLUMN = "ratio";
    public static final String TYPE_COLUMN = "type";
    public static final String GROUP_ID_COLUMN = "group_id";
    public static final String TEST_VALUE_NAME_GROUP_ID_COLUMN = "test_value_name_group_id";
    public static final String TEST_VALUE_NAME_ORDER_COLUMN = "test_value_name_order";
    public static final String IS_HIV_COLUMN = "is_hiv";

    public static final String MALE_MAX_TOP_COLUMN = "male_max_top";
    public static final String MALE_MAX_BOTTOM_COLUMN = "male_max_bottom";
    public static final String MALE_MIN_TOP_COLUMN = "male_min_top";
    public static final String MALE_MIN_BOTTOM_COLUMN = "male_min_bottom";
    public static final String MALE_MAX_ENABLED_COLUMN = "male_max_enabled";
    public static final String MALE_MIN_ENABLED_COLUMN = "male_min_enabled";

    public static final String FEMALE_MAX_TOP_COLUMN = "female_max_top";
    public static final String FEMALE_MAX_BOTTOM_COLUMN = "female_max_bottom";
    public static final String FEMALE_MIN_TOP_COLUMN = "female_min_top";
    public static final String FEMALE_MIN_BOTTOM_COLUMN = "female_min_bottom";
    public static final String FEMALE_MAX_ENABLED_COLUMN = "female_max_enabled";
    public static final String FEMALE_MIN_ENABLED_COLUMN = "female_min_enabled";

    @SerializedName("name")
    private String mName;
    @SerializedName("measure")
    private String mMeasure;
    @SerializedName("order")
    private int mOrder;
    /**
     * The JSON key testValueNameOrder differs from the column name test_value_name_order, so
     * renaming either side alone breaks the mapping.
     */
    @SerializedName("testValueNameOrder")
    private int mTestValueNameOrder;
    @SerializedName("required")
    private boolean mIsRequired;
    @SerializedName("locale")
    private String mLocale;
    @SerializedName("min")
    private float mMinValue;
    @SerializedName("max")
    private float mMaxValue;
    @SerializedName("isDefault")
    private boolean mIsDefault;
    private boolean mIsCustomDefault;
    @SerializedName("ratio")
    private float mRatio;
    /**
     * Read from the JSON key testValueType; it stays null when that key is missing, and the parcel
     * and row code both allow for a null type.
     */
    @SerializedName("testValueType")
    private Type mType;
    @SerializedName("groupId")
    private int mGroupId;
    /**
     * A String group id taken from the key testValueNameGroup, kept apart from the int mGroupId;
     * both are written to the row under separate columns.
     */
    @SerializedName("testValueNameGroup")
    private String mTestValueNameGroupId;
    /**
     * Filled only from JSON or setTestValueNameVariantIds; neither writeToParcel nor
     * toContentValues writes it, so it does not survive either path.
     */
    @SerializedName("testValueNameVariants")
    private List<String> mTestValueNameVariantIds;
    @SerializedName("isHiv")
    private boolean mIsHiv;

    /**
     * Male and female bounds each come as top and bottom floats for max and min, plus an enabled
     * flag per side; all twelve come only from JSON or setters and stay 0 or false after
     * unparcelling.
     */
    @SerializedName("maleMaxTop")
    private float mMaleMaxTop;
    @SerializedName("maleMaxBottom")
    private float mMaleMaxBottom;
    @SerializedName("maleMinTop")
    private float mMaleMinTop;
    @SerializedName("maleMinBottom")
    private float mMaleMinBottom;
    @SerializedName("maleMaxEnabled")
    private boolean mMaleMaxEnabled;
    @SerializedName("maleMinEnabled")
    private boolean mMaleMinEnabled;
    @SerializedName("femaleMaxTop")
    private float mFemaleMaxTop;
    @SerializedName("femaleMaxBottom")
    private float mFemaleMaxBottom;
    @SerializedName("femaleMinTop")
    private float mFemaleMinTop;
    @SerializedName("femaleMinBottom")
    private float mFemaleMinBottom;
    @SerializedName("femaleMaxEnabled")
    private boolean mFemaleMaxEnabled;
    @SerializedName("femaleMinEnabled")
    private boolean mFemaleMinEnabled;

    public TestValueName() {
        super();
    }

    /**
     * Reads values in the sequence writeToParcel writes them, starting with the server id. Fields
     * the parcel does not carry (locale, min and max, variant ids, HIV flag and the sex bounds)
     * keep their Java defaults of null, 0 or false.
     */
    protected TestValueName(Parcel in) {
        setServerId(in.readString());
        mName = in.readString();
        mMeasure = in.readString();
        mOrder = in.readInt();
        mTestValueNameOrder = in.readInt();
        mIsRequired = in.readByte() != 0;
        mIsDefault = in.readByte() != 0;
        mIsCustomDefault = in.readByte() != 0;
        mRatio = in.readFloat();
        mGroupId = in.readInt();
        mTestValueNameGroupId = in.readString();
        String typeString = in.readString();
        // A null string restores a null type. Type.valueOf throws IllegalArgumentException for a
        // name that no constant has, so a parcel written with a constant that was later renamed
        // fails here.
        mType = typeString != null ? Type.valueOf(typeString) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to the order or count of the writes below must be made in the Parcel
        // constructor as well, or every later read takes the wrong bytes.
        dest.writeString(getServerId());
        dest.writeString(mName);
        dest.writeString(mMeasure);
        dest.writeInt(mOrder);
        dest.writeInt(mTestValueNameOrder);
        dest.writeByte((byte) (mIsRequired ? 1 : 0));
        dest.writeInt(mIsDefault ? 1 : 0);
        dest.writeInt(mIsCustomDefault ? 1 : 0);
        dest.writeFloat(mRatio);
        dest.writeInt(mGroupId);
        dest.writeString(mTestValueNameGroupId);
        // Writes null when no type is set, so the reader can tell an unset type apart from a set
        // one.
        dest.writeString(mType != null ? mType.name() : null);
    }

    @Override
    public int describeContents() {
        // No file descriptors are placed in the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the base class's values and then adds this table's columns on top of them.
        ContentValues cv = super.toContentValues();

        cv.put(NAME_COLUMN, mName);
        cv.put(MEASURE_COLUMN, mMeasure);
        cv.put(ORDER_COLUMN, mOrder);
        cv.put(TEST_VALUE_NAME_ORDER_COLUMN, mTestValueNameOrder);
        cv.put(IS_REQUIRED_COLUMN, mIsRequired);
        cv.put(LOCALE_COLUMN, mLocale);
        cv.put(MIN_VALUE_COLUMN, mMinValue);
        cv.put(MAX_VALUE_COLUMN, mMaxValue);
        cv.put(IS_DEFAULT_COLUMN, mIsDefault);
        cv.put(IS_CUSTOM_DEFAULT_COLUMN, mIsCustomDefault);
        cv.put(RATIO_COLUMN, mRatio);
        cv.put(GROUP_ID_COLUMN, mGroupId);
        cv.put(TEST_VALUE_NAME_GROUP_ID_COLUMN, mTestValueNameGroupId);
        // The type is stored by constant name, for example FLOAT_VALUE, not by its code 2, so
        // renaming a constant orphans rows that are already stored.
        cv.put(TYPE_COLUMN, mType != null ? mType.name() : null);

        // the server id is used as the local _id
        cv.remove("_id");
        // Drops the base keys server_id and is_downloaded so the row has neither column;
        // ContentValues.remove does nothing when a key is absent, so this holds whatever the base
        // put.
        cv.remove("server_id");
        cv.remove("is_downloaded");
        cv.put("_id", getServerId());

        return cv;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMeasure() {
        return mMeasure;
    }

    public void setMeasure(String measure) {
        mMeasure = measure;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public boolean isRequired() {
        return mIsRequired;
    }

    public void setRequired(boolean required) {
        mIsRequired = required;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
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

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean aDefault) {
        mIsDefault = aDefault;
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public boolean isCustomDefault() {
        return mIsCustomDefault;
    }

    public void setCustomDefault(boolean customDefault) {
        mIsCustomDefault = customDefault;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public String getTestValueNameGroupId() {
        return mTestValueNameGroupId;
    }

    public void setTestValueNameGroupId(String testValueNameGroupId) {
        mTestValueNameGroupId = testValueNameGroupId;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public List<String> getTestValueNameVariantIds() {
        return mTestValueNameVariantIds;
    }

    public void setTestValueNameVariantIds(List<String> testValueNameVariantIds) {
        mTestValueNameVariantIds = testValueNameVariantIds;
    }

    public int getTestValueNameOrder() {
        return mTestValueNameOrder;
    }

    public void setTestValueNameOrder(int testValueNameOrder) {
        mTestValueNameOrder = testValueNameOrder;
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

    public boolean isHiv() {
        return mIsHiv;
    }

    public void setHiv(boolean hiv) {
        mIsHiv = hiv;
    }

    /**
     * Each constant carries a fixed code from 1 to 9 in declaration order. Here the code is used
     * only by getCode and getByCode, while parcels and rows use the constant name.
     */
    public enum Type {
        BOOLEAN_VALUE(1),
        FLOAT_VALUE(2),
        FLOAT_BOOLEAN_VALUE(3),
        SINGLE_CHOICE_VALUE(4),
        MULTIPLE_CHOICE_VALUE(5),
        TEST_FOR_TROPISM(6),
        ABAKAVIR_HYPERSENSITIVITY_TEST(7),
        ARV_RESISTANCE_TEST(8),
        CUSTOM_MUTATIONS(9);

        private int mCode;

        Type(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Scans values() in order and returns the first constant whose code matches; a code with
         * no constant, such as 0 or 10, gives null, so callers must handle null.
         */
        public static Type getByCode(int code) {
            Type[] types = Type.values();
            for (Type type : types) {
                if (type.getCode() == code) return type;
            }
            return null;
        }
    }
}
