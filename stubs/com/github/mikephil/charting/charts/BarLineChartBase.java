/*
 * Stand-in for MPAndroidChart's chart base classes (Chart/BarLineChartBase, v3.0.0 API): the
 * chart library is not served here and is a renderer. This view keeps the data and settings it is
 * given and draws them plainly: one polyline per line set, one vertical shadow line per candle,
 * the left axis' limit lines and a few x labels from the x axis' formatter.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    private static final int X_LABELS = 3;

    private T mData;
    private String mNoDataText = "No chart data available.";
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * Description and legend only hold settings here; neither is drawn, while the library draws
     * both.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mDrawBorders = false;
    private float mVisibleXRangeMaximum = -1;
    private float mViewX = Float.NaN;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * The library uses this to stop zooming out past this x range; here it only fixes the width of
     * the drawn window, which moveViewToX places.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    public void moveViewToX(float xValue) {
        mViewX = xValue;
        invalidate();
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        // Zooming is not drawn by this stand-in.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }

        float textHeight = mPaint.getTextSize();
        RectF content = new RectF(textHeight, textHeight, getWidth() - textHeight, getHeight() - 2 * textHeight);

        // The visible window: the whole x range, or a window of at most mVisibleXRangeMaximum
        // starting at the x moved to, kept inside the data.
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (mVisibleXRangeMaximum > 0 && xMax - xMin > mVisibleXRangeMaximum) {
            float left = Float.isNaN(mViewX) ? xMin : mViewX;
            xMin = Math.max(xMin, Math.min(left, xMax - mVisibleXRangeMaximum));
            xMax = xMin + mVisibleXRangeMaximum;
        }
        float[] left = yRange(YAxis.AxisDependency.LEFT);
        float[] right = yRange(YAxis.AxisDependency.RIGHT);

        canvas.save();
        canvas.clipRect(content);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? right : left;
            mPaint.setColor(set.getColor());
            if (set instanceof CandleDataSet) {
                CandleDataSet candles = (CandleDataSet) set;
                mPaint.setColor(candles.getShadowColor());
                mPaint.setStrokeWidth(candles.getShadowWidth());
                for (int i = 0; i < candles.getEntryCount(); i++) {
                    CandleEntry e = candles.getEntryForIndex(i);
                    float x = toPixel(e.getX(), xMin, xMax, content.left, content.right);
                    canvas.drawLine(x, toPixel(e.getHigh(), range[0], range[1], content.bottom, content.top),
                            x, toPixel(e.getLow(), range[0], range[1], content.bottom, content.top), mPaint);
                }
            } else {
                // Circles and value texts are not drawn for any set, though the library draws both
                // by default.
                mPaint.setStrokeWidth(set instanceof ILineDataSet ? ((ILineDataSet) set).getLineWidth() : 1f);
                for (int i = 1; i < set.getEntryCount(); i++) {
                    Entry a = set.getEntryForIndex(i - 1);
                    Entry b = set.getEntryForIndex(i);
                    canvas.drawLine(toPixel(a.getX(), xMin, xMax, content.left, content.right),
                            toPixel(a.getY(), range[0], range[1], content.bottom, content.top),
                            toPixel(b.getX(), xMin, xMax, content.left, content.right),
                            toPixel(b.getY(), range[0], range[1], content.bottom, content.top), mPaint);
                }
            }
        }
        // Only the left axis' limit lines are drawn, without labels; the library also draws the
        // right axis' lines and each line's label.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float y = toPixel(line.getLimit(), left[0], left[1], content.bottom, content.top);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(line.getLineWidth());
            mPaint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(content.left, y, content.right, y, mPaint);
        }
        mPaint.setPathEffect(null);
        canvas.restore();

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(1f);
            canvas.drawRect(content, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }

        // Three evenly spaced x labels stand in for the library's computed ones; no y labels or
        // grid lines are drawn, though the library draws them by default.
        if (mXAxis.isEnabled() && mXAxis.getValueFormatter() != null) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - textHeight / 2 : textHeight;
            for (int i = 0; i < X_LABELS; i++) {
                float value = xMin + (xMax - xMin) * i / (X_LABELS - 1);
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(value, mXAxis),
                        toPixel(value, xMin, xMax, content.left, content.right), y, mPaint);
            }
        }
    }

    /**
     * The y range of the sets on one axis (the left one also spans its limit lines); an axis with
     * no sets takes the range of the other.
     */
    private float[] yRange(YAxis.AxisDependency axis) {
        float min = mData.getYMin(axis);
        float max = mData.getYMax(axis);
        if (axis == YAxis.AxisDependency.LEFT) {
            for (LimitLine line : mAxisLeft.getLimitLines()) {
                min = Math.min(min, line.getLimit());
                max = Math.max(max, line.getLimit());
            }
        }
        if (min > max) {
            YAxis.AxisDependency other = axis == YAxis.AxisDependency.LEFT ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT;
            min = mData.getYMin(other);
            max = mData.getYMax(other);
        }
        return new float[]{min, max};
    }

    private static float toPixel(float value, float min, float max, float from, float to) {
        if (max <= min) {
            return (from + to) / 2;
        }
        return from + (value - min) / (max - min) * (to - from);
    }
}
