/*
 * Loads one Measure by id off the main thread. load pushes an id into a BehaviorSubject, and the
 * exposed Observable maps each id to a DAO lookup on the computation scheduler. The subject
 * replays its latest id, so a subscriber that arrives after load still gets that measure.
 */
package com.peldalia.ui.fragments.diary.measurements.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.measurements.Measure;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class MeasureLoader {
    private BehaviorSubject<Long> mSubject = BehaviorSubject.create();

    /**
     * Each subscription runs its own database query for each emitted id, and nothing is cached
     * between them.
     */
    private Observable<Measure> mObservable = mSubject.observeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .map(new Function<Long, Measure>() {
                @Override
                public Measure apply(Long aLong) throws Exception {
                    return App.getInstance()
                            .getDatabaseManager()
                            .daos()
                            .getMeasuresDao()
                            .getById(aLong);
                }
            });

    public Observable<Measure> getObservable() {
        return mObservable;
    }

    public void load(long measureId) {
        mSubject.onNext(measureId);
    }
}
