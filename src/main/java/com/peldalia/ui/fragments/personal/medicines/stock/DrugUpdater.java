/*
 * Turns two kinds of request into background database work: loading one patient drug by id, and
 * saving a new expiration date for it. Callers push requests with loadPatientDrug or
 * updateExpirationDate and subscribe to the matching observable, which runs the DAO call on the
 * computation scheduler and emits the loaded drug or the saved id. Both chains read from
 * BehaviorSubjects, so a subscriber that attaches after a request still receives the latest one.
 */
package com.peldalia.ui.fragments.personal.medicines.stock;

import android.util.Pair;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.models.drugs.PatientDrug;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import org.joda.time.DateTime;

public class DrugUpdater {

    /**
     * Holds the most recently requested drug id; each subscriber to the loading chain runs its own
     * lookup for each id it receives.
     */
    private BehaviorSubject<Long> mLoadingSubject = BehaviorSubject.create();
    /**
     * Pairs the drug id with the date to store, so the saving chain gets both in one emission.
     */
    private BehaviorSubject<Pair<Long, DateTime>> mSavingSubject = BehaviorSubject.create();

    private Observable<PatientDrug> mLoadingObservable = mLoadingSubject
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .flatMapMaybe(new Function<Long, MaybeSource<PatientDrug>>() {
                @Override
                public MaybeSource<PatientDrug> apply(Long id) throws Exception {
                    PatientDrugsDao patientDrugsDao = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao();
                    // A drug gone since the list was shown gives no item, and later clicks still load.
                    PatientDrug drug = patientDrugsDao.getPatientDrugForAlarm(id);
                    return drug != null ? Maybe.just(drug) : Maybe.<PatientDrug>empty();
                }
            });

    private Observable<Long> mSavingObservable = mSavingSubject
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .map(new Function<Pair<Long, DateTime>, Long>() {
                @Override
                public Long apply(Pair<Long, DateTime> pair) throws Exception {
                    PatientDrugsDao patientDrugsDao = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao();
                    long id = pair.first;
                    patientDrugsDao.updateExpirationDate(id, pair.second);
                    // The id is emitted only after the update has returned, so a subscriber that
                    // reloads on it reads the new date.
                    return id;
                }
            });

    public void loadPatientDrug(long id) {
        mLoadingSubject.onNext(id);
    }

    public void updateExpirationDate(long id, DateTime expirationDate) {
        mSavingSubject.onNext(new Pair<>(id, expirationDate));
    }

    public Observable<PatientDrug> getLoadingObservable() {
        return mLoadingObservable;
    }

    public Observable<Long> getSavingObservable() {
        return mSavingObservable;
    }
}
