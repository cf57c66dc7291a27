/*
 * Wraps the series map built by the chart builders together with its X range. Every reader returns
 * null or 0 while no map is set, and clean returns the object to that state.
 */
package com.peldalia.ui.fragments.personal.tests.charts.tasks;

import com.github.mikephil.charting.data.Entry;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Result of one chart build: the entries for each parameter plus the visible X range.
 */
public class ChartData {

    private Map<TestsChartParameter, List<Entry>> mDataMap = null;
    /**
     * -1 is what the builders store when fewer than ten distinct days were found.
     */
    private float mChartXRange = -1;

    public void setDataMap(Map<TestsChartParameter, List<Entry>> dataMap) {
        mDataMap = dataMap;
    }

    public float getChartXRange() {
        return mChartXRange;
    }

    public void setChartXRange(float range) {
        mChartXRange = range;
    }

    public List<Entry> getEntities(TestsChartParameter parameter) {
        if (mDataMap != null) {
            return mDataMap.get(parameter);
        }
        return null;
    }

    /**
     * Returns the map's live key set, so removing a key through it also removes that series.
     */
    public Set<TestsChartParameter> gerParameters() {
        if (mDataMap != null) {
            return mDataMap.keySet();
        }
        return null;
    }

    /**
     * Clears the map instance itself, so any other holder of the same map sees it empty as well.
     */
    public void clean() {
        if (mDataMap != null) {
            mDataMap.clear();
            mDataMap = null;
        }
    }

    public int size() {
        if (mDataMap != null) {
            return mDataMap.size();
        }
        return 0;
    }
}
