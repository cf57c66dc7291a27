/*
 * Stand-in for MPAndroidChart's CombinedData (v3.0.0 API): the chart library is not served here.
 * Keeps the line and candle data it is given; its data sets are those of both.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private LineData mLineData;
    private CandleData mCandleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        collectDataSets();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        collectDataSets();
    }

    private void collectDataSets() {
        mDataSets.clear();
        if (mLineData != null) {
            mDataSets.addAll(mLineData.getDataSets());
        }
        if (mCandleData != null) {
            mDataSets.addAll(mCandleData.getDataSets());
        }
    }
}
