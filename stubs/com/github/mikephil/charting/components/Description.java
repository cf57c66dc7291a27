/*
 * Stand-in for MPAndroidChart's Description (v3.0.0 API): the chart library is not served here.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
