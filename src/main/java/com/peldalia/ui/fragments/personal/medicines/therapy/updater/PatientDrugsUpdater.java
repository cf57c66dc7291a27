/*
 * Reloads the therapy drug list from the local database each time update() is called and publishes
 * the result as a PatientDrugsData stream. Calls to update() push a dummy item into a
 * BehaviorSubject, and the mapped chain turns each item into a fresh database query. Subscribers
 * get results through getObservable().
 */
package com.peldalia.ui.fragments.personal.medicines.therapy.updater;

import com.peldalia.App;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.personal.medicines.therapy.PatientDrugsData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class PatientDrugsUpdater {

    /**
     * Group masks passed to the DAO in this sequence: ARV, then HEPA, then AUX.
     */
    private static final int[] ORDER = new int[]{
            DrugName.Group.ARV.getMask(),
            DrugName.Group.HEPA.getMask(),
            DrugName.Group.AUX.getMask()};


    /**
     * A BehaviorSubject replays its latest item to new subscribers. A subscriber that attaches
     * after an update() still triggers one load. Before the first update() nothing is emitted.
     */
    private BehaviorSubject<Object> mSubject = BehaviorSubject.create();
    private Observable<PatientDrugsData> mObservable;
    private final String mLocale;

    public PatientDrugsUpdater(String locale) {
        mLocale = locale;
        init();
    }

    private void init() {
        // observeOn moves the map, and so the database query, onto a computation thread. Each
        // subscriber goes through its own map, so two subscribers run two queries for each
        // update().
        mObservable = mSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<Object, PatientDrugsData>() {
                    @Override
                    public PatientDrugsData apply(Object o) throws Exception {
                        PatientDrugsData patientDrugsData = App.getInstance().getDatabaseManager()
                                .daos()
                                .getPatientDrugsDao()
                                .getTherapyPatientDrugsData(mLocale, ORDER);

                        return patientDrugsData;
                    }
                });
    }

    public Observable<PatientDrugsData> getObservable() {
        return mObservable;
    }

    /**
     * The emitted object carries no data. It only signals that a reload should happen.
     */
    public void update() {
        mSubject.onNext(new Object());
    }
}
