/*
 * Builds chart series from stored test values for each checked parameter. It reads rows through
 * the values DAO and turns each row into an Entry whose X is a whole day number and whose Y is the
 * value in the parameter's default unit, and it writes each series' min and max back onto its
 * parameter. calculateParamsRatio then uses those mins to rescale every series when more than two
 * parameters are checked, and the distinct X days set the visible range stored in the returned
 * ChartData.
 */
package com.peldalia.ui.fragments.personal.tests.charts.adapters.models;

import com.github.mikephil.charting.data.Entry;
import com.peldalia.App;
import com.peldalia.datalayer.database.daos.tests.TestValuesDao;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.ChartData;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.ValuesConvertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;

import org.joda.time.DateTime;

@Deprecated
public class TestsChartDataProcessor {

    public static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000L;
    private static final int MAX_AXES_COUNT = 2;
    private static final int ZOOM_COUNT = 10;
    private final List<TestsChartParameter> mParameters;
    /**
     * Orders checked parameters by their min value. Unchecked parameters rank after checked ones.
     */
    private final Comparator<TestsChartParameter> mComparator = new Comparator<TestsChartParameter>() {
        @Override
        public int compare(TestsChartParameter lhs, TestsChartParameter rhs) {
            if (lhs.isChecked() && rhs.isChecked()) {
                if (lhs.getMinValue() > rhs.getMinValue()) {
                    return 1;
                }
                if (lhs.getMinValue() < rhs.getMinValue()) {
                    return -1;
                }
                return 0;
            }
            if (lhs.isChecked() != rhs.isChecked()) {
                return lhs.isChecked() ? -1 : 1;
            }
            // Two unchecked parameters always compare as 1, whatever their values.
            return 1;
        }
    };

    public TestsChartDataProcessor(List<TestsChartParameter> parameters) {
        mParameters = parameters;
    }

    /**
     * Returns an empty ChartData, with size 0 and range -1, when there are no parameters or no
     * checked parameter has rows. It mutates the parameters it is given: min and max are written
     * for checked parameters with rows, and calculateParamsRatio writes a ratio for every checked
     * one.
     */
    public ChartData process() {
        ChartData chartData = new ChartData();
        if (mParameters == null || mParameters.size() == 0) {
            return chartData;
        }

        Set<Float> xValuesSet = new HashSet<Float>();
        Map<TestsChartParameter, List<Entry>> parametersMap = new HashMap<>();

        TestValuesDao dao = App.getInstance().getDatabaseManager().daos().getTestValuesDao();
        for (TestsChartParameter testsChartParameter : mParameters) {

            if (!testsChartParameter.isChecked()) {
                continue;
            }

            String testValueNameId = testsChartParameter.getTestValueNameId();
            int testValueGroupId = testsChartParameter.getTestValueGroupId();
            Cursor c;
            // A non-null name id marks a standard test, which is read by group id; otherwise the
            // parameter is a user custom test looked up by its name.
            if (testValueNameId != null) {
                c = dao.getValuesForChartByGroupId(testValueGroupId);
            } else {
                c = dao.getValuesForChartByCustomName(testsChartParameter.getName());
            }

            if (c.moveToFirst()) {

                List<Entry> entries = new ArrayList<>();

                // Starting at the float extremes lets the first row set both bounds.
                float minValue = Float.MAX_VALUE;
                float maxValue = -Float.MAX_VALUE;

                do {

                    float value = TestValuesDao.getFloatColumn(c, "value");

                    //INFO: report only about standard tests converting, not user custom test

                    if (testValueNameId != null) {
                        float ratio = TestValuesDao.getFloatColumn(c, "ratio");
                        // Brings the row from its stored unit ratio to the parameter's default
                        // ratio, using value times default ratio divided by stored ratio.
                        value = ValuesConvertor.convert(value, ratio, testsChartParameter.getDefaultMeasureRatio());
                    }

                    if (value > maxValue) {
                        maxValue = value;
                    }

                    if (value < minValue) {
                        minValue = value;
                    }

                    DateTime date = TestValuesDao.getDateColumn(c, "date");
                    // Truncating to midnight makes all rows from the same day share one X value.
                    date = date.withTime(0, 0, 0, 0);

                    Entry entry = new Entry();
                    entry.setY(value);

                    long millis = date.getMillis();
                    // Long division truncates, so X is a whole day count since the epoch; for
                    // example 172,800,000 ms gives 2. The shared set keeps each day once across
                    // all series.
                    float no = millis / MILLISECONDS_PER_DAY;

                    entry.setX(no);
                    xValuesSet.add(no);

                    entries.add(entry);
                } while (c.moveToNext());

                testsChartParameter.setMaxValue(maxValue);
                testsChartParameter.setMinValue(minValue);

                // Only parameters whose cursor returned rows get a map entry, so checked
                // parameters without data are absent from the result.
                parametersMap.put(testsChartParameter, entries);
            }
            c.close();
        }

        // The count covers every checked parameter, including those with no rows, so the axis test
        // below uses the checked count and not the number of series.
        int paramsCount = calculateParamsRatio(mParameters);

        Iterator<TestsChartParameter> iterator = parametersMap.keySet().iterator();
        while (iterator.hasNext()) {
            TestsChartParameter parameter = iterator.next();
            List<Entry> valuesList = parametersMap.get(parameter);

            float ratio = parameter.getRatio();
            // Up to two series keep their raw values, one per axis. With more, each series is
            // multiplied by its ratio so all of them share one scale.
            if (paramsCount <= MAX_AXES_COUNT) {
                ratio = 1.0f;
            }

            for (Entry entry : valuesList) {
                entry.setY(entry.getY() * ratio);
            }
        }

        float xRange;
        // The range is the span of the last ten distinct days: for days 100 to 111, sorted, it is
        // 111 minus 102, which is 9. Fewer than ten distinct days gives -1.
        if (xValuesSet.size() >= ZOOM_COUNT) {
            List<Float> xValues = new ArrayList<>(xValuesSet);
            Collections.sort(xValues);
            xRange = xValues.get(xValues.size() - 1) - xValues.get(xValues.size() - ZOOM_COUNT);
            xValuesSet.clear();
            xValues.clear();
        } else {
            xRange = -1;
        }

        if (parametersMap.size() == 0) {
            return chartData;
        }
        chartData.setDataMap(parametersMap);
        chartData.setChartXRange(xRange);
        return chartData;
    }

    /**
     * Sets each checked parameter's ratio to the smallest checked min divided by its own min, or 1
     * when its own min is 0, and returns the checked count. For mins 5 and 50 the ratios are 1 and
     * 0.1, so a value of 60 in the second series is drawn as 6. It reads whatever min is stored on
     * each parameter, and process refreshes that min only for parameters with rows.
     */
    private int calculateParamsRatio(List<TestsChartParameter> parameters) {
        int parameterCount = 0;
        // The comparator ranks checked parameters first, so when any is checked the min element is
        // the checked one with the smallest min value.
        float minXValue = Collections.min(parameters, mComparator).getMinValue();
        for (TestsChartParameter parameter : parameters) {
            if (parameter.isChecked()) {
                parameter.setRatio(parameter.getMinValue() != 0 ? minXValue / parameter.getMinValue() : 1.0f);
                parameterCount++;
            }
        }
        return parameterCount;
    }
}
