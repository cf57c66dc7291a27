/*
 * Loads all measures of the one type fixed at construction. load emits a trigger into a
 * BehaviorSubject, and the Observable maps each trigger to a DAO query by that type on the
 * computation scheduler. The subject replays its last trigger, so subscribing after load still
 * yields the list, and each subscriber runs its own query.
 */
package com.peldalia.ui.fragments.diary.measurements.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.measurements.Measure;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class MeasuresListLoader {
    private BehaviorSubject<Object> mSubject = BehaviorSubject.create();
    private Measure.Type mType;
    private Observable<List<Measure>> mObservable;

    public MeasuresListLoader(Measure.Type type) {
        mType = type;
        // The chain is built here because it reads mType. Nothing is emitted until the first load
        // call.
        mObservable = mSubject.observeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<Object, List<Measure>>() {
                    @Override
                    public List<Measure> apply(Object o) throws Exception {
                        return App.getInstance()
                                .getDatabaseManager()
                                .daos()
                                .getMeasuresDao()
                                .getByType(mType);
                    }
                });
    }

    public Observable<List<Measure>> getObservable() {
        return mObservable;
    }

    public void load() {
        mSubject.onNext(new Object());
    }
}
