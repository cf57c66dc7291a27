/*
 * Recomputes the list of chartable test parameters on a computation thread each time update is
 * called. The subject carries only a trigger. The mapping step loads parameter names for the
 * locale, sets their actual measures, and then merges the latest stored value and date into each
 * matching parameter. Because a BehaviorSubject replays its last item, a subscriber added after
 * update still gets a result, and each subscription runs the database work for itself.
 */
package com.peldalia.ui.fragments.personal.tests.charts.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.tests.TestValuesDao;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TestChartParametersUpdater {

    private BehaviorSubject<Object> mSubject = BehaviorSubject.create();

    private Observable<List<TestsChartParameter>> mObservable;

    private String mLocale;

    public TestChartParametersUpdater(String locale) {
        mLocale = locale;
        mObservable = mSubject
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .map(new Function<Object, List<TestsChartParameter>>() {
                    @Override
                    public List<TestsChartParameter> apply(Object o) throws Exception {

                        TestValuesDao dao = App.getInstance().getDatabaseManager().daos().getTestValuesDao();

                        List<TestsChartParameter> empty = Collections.emptyList();
                        Map<String, TestsChartParameter> params = dao.getChartTestValuesNames(mLocale);
                        // When the locale has no names, an empty list is emitted and the remaining
                        // queries are skipped.
                        if (params.size() == 0) {
                            return empty;
                        }

                        dao.setupActualMeasure(params, mLocale);

                        List<TestsChartParameter> parameterList = dao.getLastValuesAndDatesForParams();

                        TestsChartParameter mainParam;
                        float convertedLastValue;
                        for (TestsChartParameter param : parameterList) {
                            // Last values are matched to parameters by name, and rows whose name
                            // has no match are ignored.
                            mainParam = params.get(param.getName());
                            if (mainParam == null) {
                                continue;
                            }
                            convertedLastValue = param.getLastValue();

                            String ratio;

                            if (mainParam.getTestValueNameId() != null) {
                                // A default ratio of 0 or less is replaced by 1, so the conversion
                                // cannot zero the last value or flip its sign.
                                float defaultRatio = mainParam.getDefaultMeasureRatio() > 0 ? mainParam.getDefaultMeasureRatio() : 1.0f;
                                convertedLastValue = ValuesConvertor.convert(convertedLastValue, param.getRatio(), defaultRatio);
                            } else {
                                ratio = mainParam.getMeasure();
                                mainParam.setMeasure(ratio);
                            }
                            mainParam.setLastValue(convertedLastValue);
                            mainParam.setLastDate(param.getLastDate());
                        }

                        // The values are copied before the clear, since clearing the map would
                        // also empty a view of its values.
                        List<TestsChartParameter> result = new ArrayList<>(params.values());

                        params.clear();

                        return result;
                    }
                });
    }

    public Observable<List<TestsChartParameter>> getObservable() {
        return mObservable;
    }

    /**
     * Emits a fresh trigger. Its content is unused; the map step only needs the signal.
     */
    public void update() {
        mSubject.onNext(new Object());
    }
}
