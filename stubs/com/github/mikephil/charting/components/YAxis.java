/*
 * Stand-in for MPAndroidChart's YAxis (v3.0.0 API): the chart library is not served here.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
