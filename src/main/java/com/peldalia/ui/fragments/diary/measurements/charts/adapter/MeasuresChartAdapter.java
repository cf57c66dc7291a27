/*
 * Turns a ChartData set into a CombinedChart. Parameters marked single-value become line series
 * and the rest become candle series, each coloured from its parameter. The chart is styled once in
 * the constructor. Each setData rebuilds the chart data, chooses which Y axes to show from the
 * data's size, scrolls to the last x value and then calls clean on the data. With one or two
 * series they are pinned to the left and right axes; with more, both Y axes are hidden.
 */
package com.peldalia.ui.fragments.diary.measurements.charts.adapter;

import android.content.Context;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.peldalia.R;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasuresChartParameter;
import com.peldalia.ui.fragments.diary.measurements.charts.models.ChartData;
import com.peldalia.utils.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

public class MeasuresChartAdapter {

    /**
     * Largest data size for which series get their own Y axis.
     */
    private static final int MAX_AXES = 2;

    private static final float BAR_SPACE = 0.3f;
    private static final float LINE_WIDTH = 1f;
    private static final float CIRCLE_RADIUS = 3f;
    private static final float SHADOW_WIDTH = 8;

    /**
     * Minimum scale factor of 1 on both axes, so the user cannot zoom out beyond the full view.
     */
    private static final float MIN_ZOOM = 1.f;

    private class XDateFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // X values are time in units of 1e8 milliseconds; for example, 17.0 becomes 1.7e9 ms
            // after the epoch before it is formatted as a chart date.
            DateTime dateTime = new DateTime((long) (value * 1e8f));
            return DateUtils.toMeasureChartDateString(mContext, dateTime);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    private Context mContext;
    private CombinedChart mChart;

    private ChartData mData;

    public MeasuresChartAdapter(Context context, CombinedChart chart) {
        mContext = context;
        mChart = chart;
        // Axis, border and legend styling is applied once here, before any data. setData only
        // replaces the data and the Y-axis visibility.
        configChart();
    }

    public void setData(ChartData data) {
        mData = data;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // An empty data set clears the chart and returns without calling clean.
        if (mData.size() == 0) {
            mChart.clear();
            return;
        }

        LineData lineData = null;
        CandleData candleData = null;

        CombinedData combinedData = new CombinedData();

        if (mData.getParameters() != null) {
            // i counts every parameter, line or candle alike, so the first parameter overall takes
            // the left axis and every later one takes the right.
            int i = 0;
            for (MeasuresChartParameter parameter : mData.getParameters()) {
                if (parameter.isSingleValue()) {
                    if (lineData == null) {
                        lineData = new LineData();
                    }

                    List<Entry> values = mData.getEntities(parameter);
                    LineDataSet dataSet = new LineDataSet(values, parameter.getType().name());
                    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                    dataSet.setLineWidth(LINE_WIDTH);
                    dataSet.setCircleRadius(CIRCLE_RADIUS);

                    int color = mChart.getResources().getColor(parameter.getColor().getColorRes());
                    dataSet.setColor(color);
                    dataSet.setCircleColor(color);
                    dataSet.setDrawCircleHole(false);
                    dataSet.setDrawValues(false);

                    // Above MAX_AXES the default axis dependency is kept, and both Y axes are
                    // disabled further down.
                    if (mData.size() <= MAX_AXES) {
                        dataSet.setAxisDependency(i == 0 ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
                    }

                    lineData.addDataSet(dataSet);
                } else {
                    if (candleData == null) {
                        candleData = new CandleData();
                    }

                    // A raw List lets the getEntities result be handed to CandleDataSet, which
                    // works on candle entries.
                    List values = mData.getEntities(parameter);
                    CandleDataSet dataSet = new CandleDataSet(values, parameter.getType().name());

                    int color = mChart.getResources().getColor(parameter.getColor().getColorRes());
                    dataSet.setDecreasingColor(color);
                    dataSet.setIncreasingColor(color);
                    dataSet.setShadowColor(color);
                    dataSet.setBarSpace(BAR_SPACE);
                    dataSet.setShowCandleBar(true);
                    dataSet.setShadowWidth(SHADOW_WIDTH);
                    dataSet.setDrawValues(false);
                    // Both directions use the same fill style and colour, so a candle does not
                    // show whether it rose or fell.
                    dataSet.setDecreasingPaintStyle(Paint.Style.FILL);
                    dataSet.setIncreasingPaintStyle(Paint.Style.FILL);

                    if (mData.size() <= MAX_AXES) {
                        dataSet.setAxisDependency(i == 0 ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
                    }

                    candleData.addDataSet(dataSet);
                }

                i += 1;
            }
        }

        // Only the kinds actually built are attached, so a chart with only single-value series
        // carries no candle data.
        if (lineData != null) {
            combinedData.setData(lineData);
        }

        if (candleData != null) {
            combinedData.setData(candleData);
        }

        // One series gets the left axis with grid lines. Two series get both axes without grid
        // lines, since they would follow two different scales. Three or more get no Y axis.
        switch (mData.size()) {
            case 1: {
                mChart.getAxisLeft().setEnabled(true);
                mChart.getAxisRight().setEnabled(false);
                mChart.getAxisLeft().setDrawGridLines(true);
                break;
            }
            case 2: {
                mChart.getAxisLeft().setEnabled(true);
                mChart.getAxisLeft().setDrawGridLines(false);

                mChart.getAxisRight().setEnabled(true);
                mChart.getAxisRight().setDrawGridLines(false);
                break;
            }
            default: {
                mChart.getAxisLeft().setEnabled(false);
                mChart.getAxisRight().setEnabled(false);
                break;
            }
        }

        mChart.setData(combinedData);
        mChart.notifyDataSetChanged();
        mChart.invalidate();

        // Applied after the data is loaded: it caps the visible window at the data's range and
        // scrolls to the largest x value. Skipped when that range is zero or less.
        float chartXMax = mData.getChartXRange();
        if (chartXMax > 0) {
            mChart.setVisibleXRangeMaximum(chartXMax);
            mChart.moveViewToX(combinedData.getXMax());
            mChart.setScaleMinima(MIN_ZOOM, MIN_ZOOM);
        }
        // Runs after every non-empty render, once the chart holds the new data.
        mData.clean();
    }

    private void configChart() {
        mChart.getXAxis().setValueFormatter(new XDateFormatter());
        mChart.getDescription().setEnabled(false);
        mChart.setDrawBorders(false);
        mChart.getLegend().setEnabled(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setTextColor(mChart.getResources().getColor(R.color.darkText));
    }

}
