/*
 * Stand-in for MPAndroidChart's CombinedChart (v3.0.0 API): the chart library is not served here
 * and is a renderer; see BarLineChartBase for what this view keeps and draws.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
