/*
 * Turns each parameter list passed to update into a ChartData of per-parameter Entry series,
 * working on a computation thread. For each checked parameter it reads rows through the values
 * DAO, converts typed rows to the parameter's default unit, places them on whole-day X values and
 * records the series' min on the parameter. calculateParamsRatio then derives a scale ratio per
 * series from those mins, which is applied only when more than two parameters are checked. The
 * count of distinct days sets the initial visible range.
 */
package com.peldalia.ui.fragments.personal.tests.charts.tasks;

import com.github.mikephil.charting.data.Entry;
import com.peldalia.App;
import com.peldalia.datalayer.database.daos.tests.TestValuesDao;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;

import org.joda.time.DateTime;

public class TestChartValuesDataUpdated {

    public static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000L;
    private static final int MAX_AXES_COUNT = 2;
    private static final int ZOOM_COUNT = 10;
    /**
     * Holds the latest parameter list, so a subscriber that arrives later gets the last list
     * replayed and its own run of the mapping.
     */
    private BehaviorSubject<List<TestsChartParameter>> mSubject = BehaviorSubject.create();

    private Observable<ChartData> mObservable = mSubject
            .observeOn(Schedulers.computation())
            .subscribeOn(Schedulers.computation())
            .map(new Function<List<TestsChartParameter>, ChartData>() {
                @Override
                public ChartData apply(List<TestsChartParameter> parameters) throws Exception {

                    ChartData chartData = new ChartData();
                    // A null or empty list yields an empty ChartData with size 0 and range -1.
                    if (parameters == null || parameters.size() == 0) {
                        return chartData;
                    }

                    TestValuesDao dao = App.getInstance().getDatabaseManager().daos().getTestValuesDao();

                    Set<Float> xValuesSet = new HashSet<Float>();
                    Map<TestsChartParameter, List<Entry>> parametersMap = new HashMap<>();

                    for (TestsChartParameter testsChartParameter : parameters) {

                        if (!testsChartParameter.isChecked()) {
                            continue;
                        }

                        // A non-null name id marks a standard test, read by group id; a null one
                        // marks a custom test, read by name.
                        String testValueNameId = testsChartParameter.getTestValueNameId();
                        int testValueGroupId = testsChartParameter.getTestValueGroupId();
                        Cursor c;
                        if (testValueNameId != null) {
                            c = dao.getValuesForChartByGroupId(testValueGroupId);
                        } else {
                            c = dao.getValuesForChartByCustomName(testsChartParameter.getName());
                        }

                        if (c.moveToFirst()) {

                            List<Entry> entries = new ArrayList<>();

                            // Starts at the float maximum so the first kept row sets it. If no row
                            // has a type, it stays at that maximum and the series is empty.
                            float minValue = Float.MAX_VALUE;

                            do {

                                boolean valueBoolean = TestValuesDao.getBooleanColumn(c, "value_boolean");
                                String type = TestValuesDao.getStringColumn(c, "type");

                                TestValueName.Type typeEnum = null;
                                // Rows without a type produce no entry. An unknown type string
                                // makes valueOf throw IllegalArgumentException, which ends this
                                // emission with an error.
                                if (type != null) {
                                    typeEnum = TestValueName.Type.valueOf(type);
                                }

                                DateTime date = TestValuesDao.getDateColumn(c, "date");
                                // Truncating to midnight makes same-day rows share one X value.
                                date = date.withTime(0, 0, 0, 0);

                                Entry entry = new Entry();

                                if (typeEnum != null) {
                                    float value = TestValuesDao.getFloatColumn(c, "value");
                                    // For the float-plus-boolean type, a set boolean replaces the
                                    // number with 0.
                                    if (typeEnum.equals(TestValueName.Type.FLOAT_BOOLEAN_VALUE)) {
                                        if (valueBoolean) {
                                            value = 0;
                                        }
                                    }

                                    //INFO: report only about standard tests converting, not user custom test
                                    if (testValueNameId != null) {
                                        float ratio = TestValuesDao.getFloatColumn(c, "ratio");
                                        value = ValuesConvertor.convert(value, ratio, testsChartParameter.getDefaultMeasureRatio());
                                        // A stored ratio of 0 makes the conversion infinite, and
                                        // such a value is drawn as 0 instead.
                                        if (Float.isInfinite(value)) {
                                            value = 0;
                                        }
                                    }

                                    if (value < minValue) {
                                        minValue = value;
                                    }

                                    entry.setY(value);

                                    long millis = date.getMillis();
                                    // Long division gives a whole day count since the epoch; for
                                    // example 172,800,000 ms is day 2. The set collects the
                                    // distinct days across all series.
                                    float no = millis / MILLISECONDS_PER_DAY;

                                    entry.setX(no);
                                    xValuesSet.add(no);

                                    entries.add(entry);
                                }

                            } while (c.moveToNext());

                            testsChartParameter.setMaxValue(Float.MIN_VALUE);
                            testsChartParameter.setMinValue(minValue);

                            // Only parameters whose cursor had rows are put in the map, and a
                            // series can still be empty if every one of its rows lacked a type.
                            parametersMap.put(testsChartParameter, entries);
                        }
                        c.close();
                    }

                    // The count covers all checked parameters in the input, not only the ones with
                    // data.
                    int paramsCount = calculateParamsRatio(parameters);

                    Iterator<TestsChartParameter> iterator = parametersMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        TestsChartParameter parameter = iterator.next();
                        List<Entry> valuesList = parametersMap.get(parameter);

                        float ratio = parameter.getRatio();
                        // Up to two series keep their raw values, one per axis. With more, each
                        // series is scaled by its ratio.
                        if (paramsCount <= MAX_AXES_COUNT) {
                            ratio = 1.0f;
                        }

                        for (Entry entry : valuesList) {
                            entry.setY(entry.getY() * ratio);
                        }
                    }

                    float xRange;
                    if (xValuesSet.size() >= ZOOM_COUNT) {
                        List<Float> xValues = new ArrayList<>(xValuesSet);
                        Collections.sort(xValues);
                        // This is the span of the last ten distinct days: days 100 to 111 give 111
                        // minus 102, which is 9. Fewer than ten days gives -1.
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
            });

    /**
     * Sets each checked parameter's ratio to the reference min divided by its own min, treating a
     * min of 0 as 1, and returns the checked count, or 0 when none is checked. With a reference
     * min of 50 and an own min of 5 the ratio is 10, so a value of 6 is drawn as 60.
     */
    private int calculateParamsRatio(List<TestsChartParameter> parameters) {
        int parameterCount = 0;
        TestsChartParameter parameter = getMinParameter(parameters);

        if (parameter == null) {
            return 0;
        }

        float startValue = parameter.getMinValue();
        if (startValue == 0) {
            startValue = 1.0f;
        }

        for (TestsChartParameter param : parameters) {
            if (param.isChecked()) {
                float min = param.getMinValue();
                if (min == 0) {
                    min = 1.0f;
                }
                param.setRatio(startValue / min);
                parameterCount++;
            }
        }

        return parameterCount;
    }

    /**
     * Returns the checked parameter with the largest min value, keeping the earlier one on ties,
     * or null when none is checked.
     */
    private TestsChartParameter getMinParameter(List<TestsChartParameter> parameters) {
        TestsChartParameter param = null;
        for (TestsChartParameter p : parameters) {
            if (p.isChecked()) {
                if (param == null || param.getMinValue() < p.getMinValue()) {
                    param = p;
                }
            }
        }
        return param;
    }

    /**
     * Each call pushes a new list, which rebuilds the chart data for every current subscription.
     */
    public void update(List<TestsChartParameter> parameters) {
        mSubject.onNext(parameters);
    }

    public Observable<ChartData> getObservable() {
        return mObservable;
    }
}
