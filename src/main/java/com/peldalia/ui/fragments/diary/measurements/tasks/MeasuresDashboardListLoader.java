/*
 * Fetches the dashboard measures as a Type-to-Measure map. Each load call pushes a dummy object
 * into a BehaviorSubject, and the exposed Observable maps every such trigger to a fresh DAO query
 * on the computation scheduler. Late subscribers still get a result for the last trigger because
 * the subject replays it.
 */
package com.peldalia.ui.fragments.diary.measurements.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.measurements.Measure;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public class MeasuresDashboardListLoader {
    private BehaviorSubject<Object> mSubject = BehaviorSubject.create();
    private Observable<Map<Measure.Type, Measure>> mObservable = mSubject.observeOn(Schedulers.computation())
            .subscribeOn(Schedulers.computation())
            .map(new Function<Object, Map<Measure.Type, Measure>>() {
                @Override
                public Map<Measure.Type, Measure> apply(Object o) throws Exception {
                    return App.getInstance()
                            .getDatabaseManager()
                            .daos()
                            .getMeasuresDao()
                            .getMeasuresForDashboard();
                }
            });

    public void load() {
        // Only the emission matters here, and the object's value is never read.
        mSubject.onNext(new Object());
    }

    public Observable<Map<Measure.Type, Measure>> getObservable() {
        return mObservable;
    }
}
