/*
 * Stand-in for MPAndroidChart's CandleData (v3.0.0 API): the chart library is not served here.
 */
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {

    public CandleData() {
        super();
    }
}
