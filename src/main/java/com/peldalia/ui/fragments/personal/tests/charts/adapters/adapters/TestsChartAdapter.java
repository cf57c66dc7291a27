/*
 * Turns a ChartData snapshot into MPAndroidChart line data on a LineChart and styles the chart
 * around it. The constructor applies fixed styling once, including a formatter that prints X
 * values as dates; setData stores the data and redraws through notifyDataSetChanged. Each
 * parameter becomes one smoothed line in its own color. With one or two parameters the lines are
 * split between the left and right Y axes, and with more the Y axes are hidden. A single parameter
 * also gets dashed reference lines from its gender-specific ranges once setGender has supplied a
 * gender; after drawing, the view scrolls to the newest X value and ChartData.clean is called.
 */
package com.peldalia.ui.fragments.personal.tests.charts.adapters.adapters;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.peldalia.R;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.ChartData;
import com.peldalia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TestsChartAdapter {

    /**
     * 24 h × 60 min × 60 s × 1000 ms; converts the day-based X values back to epoch milliseconds.
     */
    public static final long MILLISECONDS_PER_DAY = (long)86400000;

    /**
     * Largest parameter count for which each line is tied to its own Y axis.
     */
    private static final int MAX_AXES = 2;
    private static final float LINE_WIDTH = 1f;
    private static final float CIRCLE_RADIUS = 3f;
    /**
     * Used as the minimum scale on both axes, so the user cannot zoom out past the default view.
     */
    private static final float MIN_ZOOM = 1f;

    private static final float DASHED_LENGTH = 5;
    private static final float DASHED_SPACE = 5;
    private static final float DASHED_PHASE = 0;
    private static final float DASHED_WIDTH = 1f;

    private Context mContext;
    private LineChart mChart;
    private ChartData mData;
    /**
     * Null until setGender is called; while it is null, no reference lines are drawn.
     */
    private Patient.Gender mGender;

    public TestsChartAdapter(Context context, LineChart chart) {
        mContext = context;
        mChart = chart;
        configChart();
    }

    /**
     * data must be non-null, because notifyDataSetChanged dereferences mData at once.
     */
    public void setData(ChartData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(){

        // An empty selection clears the chart and skips all the styling below.
        if(mData.size() == 0) {
            mChart.clear();
            return;
        }

        YAxis yAxis = mChart.getAxisLeft();
        // Reference lines from the previous draw are removed so they do not pile up under the new
        // ones.
        yAxis.removeAllLimitLines();

        List<ILineDataSet> dataSets = new ArrayList<>();

        int size = mData.size();
        int i = 0;

        for (TestsChartParameter parameter : mData.gerParameters()) {
            List<Entry> data = mData.getEntities(parameter);
            LineDataSet dataSet = new LineDataSet(data, parameter.getName());
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSet.setLineWidth(LINE_WIDTH);
            dataSet.setCircleRadius(CIRCLE_RADIUS);

            int color = mChart.getResources().getColor(parameter.getColor().getColorRes());
            dataSet.setColor(color);
            dataSet.setCircleColor(color);
            dataSet.setDrawCircleHole(false);
            dataSet.setDrawValues(false);

            // With one parameter its line goes to the left axis. With two, the first (i = 0) goes
            // left and the second right, so each keeps its own scale. Beyond MAX_AXES the
            // dependency is left unset.
            if(mData.size() <= MAX_AXES) {
                YAxis.AxisDependency dependency = i == 0 ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT;
                dataSet.setAxisDependency(dependency);
            }
            dataSets.add(dataSet);

            // Reference lines are drawn only when one parameter owns the left axis. A MALE gender
            // uses the male ranges, and any other non-null gender uses the female ones. Each
            // enabled range adds two dashed lines, at its top and bottom, so one parameter can get
            // up to four lines.
            if(mGender != null && size == 1){
                if(mGender.equals(Patient.Gender.MALE)) {
                    if(parameter.isMaleMaxEnabled()){
                        float top = parameter.getMaleMaxTop();
                        float low = parameter.getMaleMaxBottom();
                        yAxis.addLimitLine(createLimitLine(top));
                        yAxis.addLimitLine(createLimitLine(low));
                    }
                    if(parameter.isMaleMinEnabled()){
                        float top = parameter.getMaleMinTop();
                        float low = parameter.getMaleMinBottom();
                        yAxis.addLimitLine(createLimitLine(top));
                        yAxis.addLimitLine(createLimitLine(low));
                    }

                } else {
                    if(parameter.isFemaleMaxEnabled()){
                        float top = parameter.getFemaleMaxTop();
                        float low = parameter.getFemaleMaxBottom();
                        yAxis.addLimitLine(createLimitLine(top));
                        yAxis.addLimitLine(createLimitLine(low));
                    }
                    if(parameter.isFemaleMinEnabled()){
                        float top = parameter.getFemaleMinTop();
                        float low = parameter.getFemaleMinBottom();
                        yAxis.addLimitLine(createLimitLine(top));
                        yAxis.addLimitLine(createLimitLine(low));
                    }
                }
            }
            i++;
        }

        LineData lineData = new LineData(dataSets);

        // Axis visibility follows the same split as the dependencies. One series shows only the
        // left axis, with grid lines; two show both axes without grid lines; three or more hide
        // both Y axes.
        switch (size) {
            case 1:
                mChart.getAxisLeft().setEnabled(true);
                mChart.getAxisRight().setEnabled(false);
                mChart.getAxisLeft().setDrawGridLines(true);
                break;
            case 2:
                mChart.getAxisLeft().setEnabled(true);
                mChart.getAxisLeft().setDrawGridLines(false);
                mChart.getAxisRight().setEnabled(true);
                mChart.getAxisRight().setDrawGridLines(false);
                break;
            default:
                mChart.getAxisLeft().setEnabled(false);
                mChart.getAxisRight().setEnabled(false);
        }

        mChart.setData(lineData);
        mChart.notifyDataSetChanged();
        mChart.invalidate();

        // Runs after setData, so the window and the scroll apply to the new data. The visible span
        // is capped at chartXRange days, the view moves to the largest X value so the newest
        // results show first, and zoom-out is limited to the default view. A range of zero or less
        // keeps the whole-data view.
        float chartXRange = mData.getChartXRange();
        if(chartXRange > 0) {
            mChart.setVisibleXRangeMaximum(chartXRange);
            mChart.moveViewToX(lineData.getXMax());
            mChart.setScaleMinima(MIN_ZOOM, MIN_ZOOM);
        }

        // Called last, after every read of mData for this draw.
        mData.clean();

    }

    /**
     * Builds one unlabeled, dashed red horizontal line at value on the Y scale.
     */
    private LimitLine createLimitLine(float value){
        LimitLine rangeLine = new LimitLine(value, null);
        rangeLine.setLineWidth(DASHED_WIDTH);
        rangeLine.enableDashedLine(DASHED_LENGTH, DASHED_SPACE, DASHED_PHASE);
        rangeLine.setLineColor(mChart.getResources().getColor(R.color.red_2));
        return rangeLine;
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

    public void setGender(Patient.Gender gender){
        mGender = gender;
    }

    private class XDateFormatter implements IAxisValueFormatter {

        // X values are days since the epoch
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Example: value 2.5 gives 2.5 × 86400000 = 216000000 ms, read as a UTC instant so the
            // label does not shift with the device time zone.
            long ms = (long)(value * MILLISECONDS_PER_DAY);
            DateTime date = new DateTime(ms, DateTimeZone.UTC);
            return DateUtils.toChartDateString(mContext, date);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }
}
