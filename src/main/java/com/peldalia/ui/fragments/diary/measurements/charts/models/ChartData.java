/*
 * Holds the chart series for each parameter and the x span to zoom to, as filled by
 * MeasuresChartValuesProcessor through package-private setters. Readers get null, or 0 from size,
 * when no map was set or after clean.
 */
package com.peldalia.ui.fragments.diary.measurements.charts.models;

import com.github.mikephil.charting.data.Entry;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasuresChartParameter;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChartData {

    private Map<MeasuresChartParameter, List<Entry>> mDataMap;

    /**
     * -1 means no zoom span. It stays -1 unless the processor sets a computed span.
     */
    private float mChartXRange = -1;


    void setDataMap(Map<MeasuresChartParameter, List<Entry>> data) {
        mDataMap = data;
    }

    public float getChartXRange() {
        return mChartXRange;
    }

    void setChartXRange(float chartRange) {
        mChartXRange = chartRange;
    }

    public List<Entry> getEntities(MeasuresChartParameter parameter) {
        return mDataMap != null ? mDataMap.get(parameter) : null;
    }

    public Set<MeasuresChartParameter> getParameters() {
        return mDataMap != null ? mDataMap.keySet() : null;
    }

    /**
     * Empties the held map itself, not just the reference, so any other holder of that same map
     * sees it cleared.
     */
    public void clean() {
        if (mDataMap != null) {
            mDataMap.clear();
            mDataMap = null;
        }
    }

    public int size() {
        return mDataMap != null ? mDataMap.size() : 0;
    }
}
