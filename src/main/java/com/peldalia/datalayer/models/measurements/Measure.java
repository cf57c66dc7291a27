/*
 * Measure model: a dated reading of one kind of body measurement, with up to two float values, a
 * creator string and a Type. Gson maps JSON keys to the fields, and toContentValues turns the
 * object into a database row. Values come in from JSON or the setters and leave through
 * toContentValues, which extends the superclass row and strips two of its keys. The nested unit
 * enums pair each display unit with a caption string resource. Type gives each kind a code, a list
 * order, a caption and min/max bounds.
 */
package com.peldalia.datalayer.models.measurements;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.R;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class Measure extends EditableEntity {

    public static final String TABLE_NAME = "Measures";

    /**
     * These column names are the keys toContentValues writes, and they differ from the JSON keys:
     * JSON firstValue is stored under first_value.
     */
    public static final String CREATOR_COLUMN = "creator";
    public static final String FIRST_VALUE_COLUMN = "first_value";
    public static final String SECOND_VALUE_COLUMN = "second_value";
    public static final String TYPE_COLUMN = "type";
    public static final String DATE_COLUMN = "date";

    @SerializedName("creator")
    private String mCreator;
    @SerializedName("firstValue")
    private float mFirstValue;
    @SerializedName("secondValue")
    private float mSecondValue;
    @SerializedName("type")
    private Type mType;
    @SerializedName("date")
    private DateTime mDate;

    /**
     * Marking these transient keeps them out of Gson serialization, and toContentValues does not
     * write them, so they exist only on the in-memory object.
     */
    private transient boolean mIsNew;
    private transient boolean hasValue;

    /**
     * The five unit enums share one pattern: each constant holds the string resource id of its
     * caption, set at construction and readable through getUnitCaptionRes.
     */
    public enum TemperatureUnit {
        CELSIUS(R.string.units_temperature_symbol_celsius),
        FAHRENHEIT(R.string.units_temperature_symbol_fahrenheit);

        private int mUnitCaptionRes;

        TemperatureUnit(int mUnitCaptionRes) {
            this.mUnitCaptionRes = mUnitCaptionRes;
        }

        public int getUnitCaptionRes() {
            return mUnitCaptionRes;
        }

        /**
         * An enum constant is a single shared instance, so this change is seen by every use of the
         * constant for the rest of the process.
         */
        public void setUnitCaptionRes(int unitCaptionRes) {
            this.mUnitCaptionRes = unitCaptionRes;
        }
    }

    public enum PressureUnit {
        MM_HG(R.string.mmhg_caption),
        KPA(R.string.kpa_caption),
        IN_HG(R.string.units_pressure_symbol_inchesofmercury);

        private int mUnitCaptionRes;

        PressureUnit(int mUnitCaptionRes) {
            this.mUnitCaptionRes = mUnitCaptionRes;
        }

        public int getUnitCaptionRes() {
            return mUnitCaptionRes;
        }

        public void setUnitCaptionRes(int unitCaptionRes) {
            this.mUnitCaptionRes = unitCaptionRes;
        }
    }

    public enum BodyParamsUnit {
        CENTIMETERS(R.string.centimeters_unit_caption),
        INCHES(R.string.units_length_symbol_inch);

        private int mUnitCaptionRes;

        BodyParamsUnit(int mUnitCaptionRes) {
            this.mUnitCaptionRes = mUnitCaptionRes;
        }

        public int getUnitCaptionRes() {
            return mUnitCaptionRes;
        }

        public void setUnitCaptionRes(int unitCaptionRes) {
            this.mUnitCaptionRes = unitCaptionRes;
        }
    }

    public enum HeightUnit {
        /**
         * This constant and BodyParamsUnit.CENTIMETERS point at the same caption resource, but
         * they are distinct constants of different enums.
         */
        CENTIMETERS(R.string.centimeters_unit_caption),
        FEET_AND_INCHES(R.string.feet_and_inches_unit_caption);

        private int mUnitCaptionRes;

        HeightUnit(int mUnitCaptionRes) {
            this.mUnitCaptionRes = mUnitCaptionRes;
        }

        public int getUnitCaptionRes() {
            return mUnitCaptionRes;
        }

        public void setUnitCaptionRes(int unitCaptionRes) {
            this.mUnitCaptionRes = unitCaptionRes;
        }
    }

    public enum WeightUnit {
        KILOGRAMS(R.string.kilograms_unit_caption),
        POUNDS(R.string.units_mass_symbol_pound),
        STONE(R.string.units_mass_symbol_stone);

        private int mUnitCaptionRes;

        WeightUnit(int mUnitCaptionRes) {
            this.mUnitCaptionRes = mUnitCaptionRes;
        }

        public int getUnitCaptionRes() {
            return mUnitCaptionRes;
        }

        public void setUnitCaptionRes(int unitCaptionRes) {
            this.mUnitCaptionRes = unitCaptionRes;
        }
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        this.mCreator = creator;
    }

    public float getFirstValue() {
        return mFirstValue;
    }

    public void setFirstValue(float firstValue) {
        this.mFirstValue = firstValue;
    }

    public float getSecondValue() {
        return mSecondValue;
    }

    public void setSecondValue(float secondValue) {
        this.mSecondValue = secondValue;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        this.mDate = date;
    }

    public boolean hasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put(CREATOR_COLUMN, mCreator);
        values.put(FIRST_VALUE_COLUMN, mFirstValue);
        values.put(SECOND_VALUE_COLUMN, mSecondValue);
        // This stores the enum name, such as "WEIGHT", not getCode(), so the text matches
        // Type.valueOf rather than getByCode. mType must be set, or name() throws a
        // NullPointerException.
        values.put(TYPE_COLUMN, mType.name());
        values.put(DATE_COLUMN, DateUtils.dateToDbString(mDate));
        // These removals come after the superclass call, so they strip any is_downloaded and _id
        // entries the superclass added and leave those keys out of the written row.
        values.remove("is_downloaded");
        values.remove("_id");
        return values;
    }


    /**
     * Code and order differ for some constants: HEIGHT has code 1 but order 6, while
     * BLOOD_PRESSURE has code 6 but order 1. Looking a value up by code therefore does not give
     * its position in the list.
     */
    public enum Type {
        WEIGHT(0, 0, R.string.measurementmodel_typename_weight,
                new float[] {100f}, new float[] {750000f}),
        BLOOD_PRESSURE(6, 1, R.string.measurements_collectionview_cell_pressuretitle,
                new float[] {5332.9f, 2666.45f}, new float[] {46662.8f, 26664.5f}),
        NECK_SIZE(2, 2, R.string.measurements_collectionview_cell_necktitle,
                new float[] {0.01f}, new float[] {5f}),
        CHEST(3, 3, R.string.measurements_collectionview_cell_breasttitle,
                new float[] {0.01f}, new float[] {5f}),
        WAIST(4, 4, R.string.measurements_collectionview_cell_waisttitle,
                new float[] {0.01f}, new float[] {5f}),
        HIPS(5, 5, R.string.linearmeasure_navigation_title_hips,
                new float[] {0.01f}, new float[] {5f}),
        HEIGHT(1, 6, R.string.height_caption, new float[] {0.01f}, new float[] {5f}),
        TEMPERATURE(7, 7, R.string.temperature_units_caption,
                new float[] {26.5f}, new float[] {42f});

        private int mCode;
        private int mOrder;
        private int mCaptionRes;
        /**
         * Bounds hold one entry per value, and BLOOD_PRESSURE alone has two, so min[1] pairs with
         * max[1] for the second value. Final fixes only the array reference, and the getters
         * return this same array, so writing into it changes the bounds for every caller.
         */
        private final float[] mMin;
        private final float[] mMax;

        Type(int code, int order, int captionRes, float[] min, float[] max) {
            mCode = code;
            mOrder = order;
            mCaptionRes = captionRes;
            mMin = min;
            mMax = max;
        }

        public int getCode() {
            return mCode;
        }

        public int getCaptionRes() {
            return mCaptionRes;
        }

        public float[] getMin() {
            return mMin;
        }

        public float[] getMax() {
            return mMax;
        }

        /**
         * Linear scan over values(): getByCode(1) returns HEIGHT, and a code with no constant,
         * such as 9, returns null, so callers must handle null.
         */
        public static Type getByCode(int code) {
            for (Type value : Type.values()) {
                if (value.getCode() == code) {
                    return value;
                }
            }
            return null;
        }

        public int getOrder() {
            return mOrder;
        }
    }
}
