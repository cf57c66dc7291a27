/*
 * Stand-in for MPAndroidChart's ILineDataSet (v3.0.0 API): the chart library is not served here.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    float getLineWidth();
}
