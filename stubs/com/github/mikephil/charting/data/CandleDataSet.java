/*
 * Stand-in for MPAndroidChart's CandleDataSet (v3.0.0 API): the chart library is not served here.
 * Keeps the candle settings; the stand-in chart draws each candle as its shadow line.
 */
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    /**
     * Body colours, bar space, candle-bar flag and paint styles are only stored, with no getter,
     * so they change nothing drawn here, unlike MPAndroidChart, whose renderer draws candle bodies
     * from them.
     */
    private int mDecreasingColor;
    private int mIncreasingColor;
    private int mShadowColor;
    private float mBarSpace = 0.1f;
    private boolean mShowCandleBar = true;
    private float mShadowWidth = 3f;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
        mShadowColor = getColor();
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (CandleEntry e : getValues()) {
            min = Math.min(min, e.getLow());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (CandleEntry e : getValues()) {
            max = Math.max(max, e.getHigh());
        }
        return max;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setBarSpace(float space) {
        mBarSpace = space;
    }

    public void setShowCandleBar(boolean showCandleBar) {
        mShowCandleBar = showCandleBar;
    }

    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }
}
