/*
 * Stand-in for MPAndroidChart's Legend (v3.0.0 API): the chart library is not served here.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
