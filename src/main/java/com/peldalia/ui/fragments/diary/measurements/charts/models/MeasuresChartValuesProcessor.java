/*
 * Builds chart series for the checked measure parameters from the measures database. process first
 * runs calculateParamsRatioAndCount, which stores each checked parameter's minimum, counts the
 * checked ones, and sets a scaling ratio relative to the smallest minimum. It then walks each
 * checked type's rows through a cursor. Values are converted to display units, and each row
 * becomes a plain Entry for single-value parameters or a CandleEntry for two-value ones. The
 * distinct x values gathered on the way give the span of the latest ZOOM_COUNT dates. mContext is
 * released on every return path, and mCount is never reset.
 */
package com.peldalia.ui.fragments.diary.measurements.charts.models;

import android.content.Context;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.peldalia.App;
import com.peldalia.datalayer.database.daos.measurements.MeasuresDao;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasuresChartParameter;
import com.peldalia.ui.utils.UnitsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;

public class MeasuresChartValuesProcessor {

    private final List<MeasuresChartParameter> mParameters;

    private Context mContext;

    /**
     * Ratios are applied only when more than this many parameters are checked.
     */
    private static final int MAX_AXES_COUNT = 2;
    private static final float NO_RATIO = 1;
    private static final int ZOOM_COUNT = 10;

    /**
     * Constant. DateTime convert to x value.
     */
    public static final float DIVIDER = 100000000;

    /**
     * Count of checked parameters, added to by calculateParamsRatioAndCount.
     */
    private int mCount = 0;

    public MeasuresChartValuesProcessor(Context context, List<MeasuresChartParameter> parameters) {
        mContext = context;
        mParameters = parameters;
    }

    public ChartData process() {
        ChartData data = new ChartData();

        // With no parameters, the result has no map: size() is 0 and getParameters() returns null.
        if (mParameters == null || mParameters.size() == 0) {
            mContext = null;
            return data;
        }

        Set<Float> xValuesSet = new HashSet<>();

        Map<MeasuresChartParameter, List<Entry>> dataMap = new HashMap<>();

        // Must come before the loop, because it sets the ratios and mCount that the loop reads.
        calculateParamsRatioAndCount(mParameters);

        MeasuresDao dao = App.getInstance().getDatabaseManager().daos().getMeasuresDao();
        for (MeasuresChartParameter param : mParameters) {

            if (!param.isChecked()) {
                continue;
            }

            // Stays 1 unless more than MAX_AXES_COUNT parameters are checked. In that case every y
            // value is multiplied by the parameter's ratio.
            float ratio = 1;
            List<Entry> list = null;
            Cursor cursor = dao.getForChart(param.getType());
            // A type with no rows leaves list null, so that parameter gets no map entry.
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    Entry entry;

                    if (mCount > MAX_AXES_COUNT) {
                        ratio = param.getRatio();
                    }

                    float firstValue = MeasuresDao.getFloatColumn(cursor, "first_value");
                    // Epoch milliseconds divided by DIVIDER become the x value. For example,
                    // 1,500,000,000,000 ms gives 15000.0.
                    float dateValue = MeasuresDao.getDateColumn(cursor, "date").getMillis() / DIVIDER;

                    if (param.isSingleValue()) {
                        // The second value is passed as 0, and only value[0] is used.
                        float[] value = UnitsUtils.getConvertedValue(mContext, param.getType(),
                                firstValue, 0);

                        entry = new Entry();
                        entry.setY(value[0] * ratio);
                        entry.setX(dateValue);
                    } else {

                        float secondValue = MeasuresDao.getFloatColumn(cursor, "second_value");

                        float[] value = UnitsUtils.getConvertedValue(mContext, param.getType(),
                                firstValue, secondValue);


                        // MPAndroidChart's CandleEntry takes x, shadow high, shadow low, open,
                        // close. The candle therefore spans from the first converted value to the
                        // second, both scaled by the ratio.
                        entry = new CandleEntry(dateValue, value[0] * ratio, value[1] * ratio, value[0] * ratio, value[1] * ratio);
                    }

                    // A set, so dates shared by several parameters count once for the zoom span.
                    xValuesSet.add(dateValue);
                    list.add(entry);

                } while (cursor.moveToNext());
            }
            cursor.close();
            if (list != null) {
                dataMap.put(param, list);
            }
        }

        float zoomRange = -1;
        // With 12 distinct sorted x values, the span is x[11] - x[2], covering the latest 10. With
        // fewer than 10, the span stays -1.
        if (xValuesSet.size() >= ZOOM_COUNT) {
            List<Float> xValues = new ArrayList<>(xValuesSet);
            Collections.sort(xValues);
            int size = xValues.size();
            zoomRange = xValues.get(size - 1) - xValues.get(size - ZOOM_COUNT);
            xValuesSet.clear();
            xValues.clear();
        }

        // No checked parameter had rows, so an empty ChartData is returned without a map or range.
        if (dataMap.size() == 0) {
            mContext = null;
            return data;
        }

        data.setDataMap(dataMap);
        data.setChartXRange(zoomRange);
        mContext = null;
        return data;
    }

    /**
     * Stores dao.getMin for each checked parameter and counts them in mCount. Then each checked
     * ratio becomes smallest minimum / own minimum. For example, minimums 50 and 200 give ratios 1
     * and 0.25, so both scaled minimums equal 50.
     */
    private void calculateParamsRatioAndCount(List<MeasuresChartParameter> parameters) {
        MeasuresDao dao = App.getInstance().getDatabaseManager().daos().getMeasuresDao();
        for (MeasuresChartParameter parameter : parameters) {
            if (!parameter.isChecked()) {
                continue;
            }

            parameter.setMinValue(dao.getMin(parameter.getType()));
            mCount++;
        }

        // Only pairs where both parameters are checked compare by minimum. An unchecked one
        // compares as larger than a checked one, and two unchecked ones compare as equal.
        MeasuresChartParameter minParameter = Collections.min(mParameters,
                new Comparator<MeasuresChartParameter>() {
                    @Override
                    public int compare(MeasuresChartParameter paramA, MeasuresChartParameter paramB) {
                        if (paramA.isChecked() && paramB.isChecked()) {
                            if (paramA.getMinValue() > paramB.getMinValue()) {
                                return 1;
                            } else if (paramA.getMinValue() < paramB.getMinValue()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        } else {
                            return paramA.isChecked() ? -1 : (paramB.isChecked() ? 1 : 0);
                        }
                    }
                });
        // Checked parameters order before unchecked ones, so when any is checked, minParameter is
        // the checked one with the smallest minimum.
        float divider = minParameter.getMinValue();

        for (MeasuresChartParameter parameter : mParameters) {
            if (!parameter.isChecked()) {
                continue;
            }
            parameter.setRatio(divider / parameter.getMinValue());
        }
    }
}
