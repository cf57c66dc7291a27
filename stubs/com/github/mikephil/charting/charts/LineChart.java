/*
 * Stand-in for MPAndroidChart's LineChart (v3.0.0 API): the chart library is not served here and
 * is a renderer; see BarLineChartBase for what this view keeps and draws.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
