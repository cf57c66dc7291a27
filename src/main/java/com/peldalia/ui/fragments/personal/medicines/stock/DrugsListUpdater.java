/*
 * Reloads the stock drug list on demand: each update call pushes a trigger through a
 * BehaviorSubject, and the chain queries the patient drugs DAO on the computation scheduler and
 * emits the result as PatientDrugsData. The locale and group masks are captured at construction
 * and stay fixed for the instance.
 */
package com.peldalia.ui.fragments.personal.medicines.stock;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.ui.fragments.personal.medicines.therapy.PatientDrugsData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class DrugsListUpdater {

    private BehaviorSubject<Object> mSubject = BehaviorSubject.create();

    private Observable<PatientDrugsData> mObservable;

    public DrugsListUpdater(final String locale, final int[] masks)
    {
        mObservable = mSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<Object, PatientDrugsData>() {
                    @Override
                    public PatientDrugsData apply(Object id) throws Exception {
                        PatientDrugsDao patientDrugsDao = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao();
                        return patientDrugsDao.getStockPatientDrugsData(locale, masks);
                    }
                });
    }

    public void update() {
        // The map ignores the value and only needs an emission; since the subject replays it, a
        // subscriber that attaches after this call still gets a load.
        mSubject.onNext(new Object());
    }

    public Observable<PatientDrugsData> getObservable() {
        return mObservable;
    }
}
