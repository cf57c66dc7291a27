/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (v3.0.0 API): the chart library is not
 * served here; only what the app implements is declared.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);

    int getDecimalDigits();
}
