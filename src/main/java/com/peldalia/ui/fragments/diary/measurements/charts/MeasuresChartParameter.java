/*
 * Describes one chart series. Gson writes only its measure type and checked flag, because every
 * other field is transient. The remaining fields are display state filled in at run time: colour,
 * date, last values, ratio, minimum, and whether the series plots one value or two.
 * MeasuresChartAdapter draws single-value series as lines and all others as candles.
 */
package com.peldalia.ui.fragments.diary.measurements.charts;

import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.ui.utils.Color;

import org.joda.time.DateTime;

public class MeasuresChartParameter {

    /**
     * Transient, so it is left out of JSON and stays unset after fromJson until it is assigned
     * again.
     */
    private transient DateTime mDate;
    /**
     * Identity of the parameter: MeasureChartParameters and ChartParametersAdapter compare entries
     * by this type alone.
     */
    private Measure.Type mType;
    private boolean mIsChecked;

    private transient Color mColor;

    private transient float mLastFirstValue;

    private transient float mLastSecondValue;

    /**
     * True sends the series to the line data, false to the candle data.
     */
    private transient boolean mSingleValue;

    private transient float mRatio;

    private transient float mMinValue;

    public float getLastSecondValue() {
        return mLastSecondValue;
    }

    public void setLastSecondValue(float lastSecondValue) {
        mLastSecondValue = lastSecondValue;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public Measure.Type getType() {
        return mType;
    }

    public void setType(Measure.Type type) {
        mType = type;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color color) {
        mColor = color;
    }

    public boolean isSingleValue() {
        return mSingleValue;
    }

    public void setSingleValue(boolean singleValue) {
        mSingleValue = singleValue;
    }

    public float getLastFirstValue() {
        return mLastFirstValue;
    }

    public void setLastFirstValue(float lastFirstValue) {
        mLastFirstValue = lastFirstValue;
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;
    }
}
