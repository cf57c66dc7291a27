/*
 * Loads institution marker data for a locale, for every category or for one category id, and emits
 * copies of the list to an RxJava emitter. It acts as a cache: the first subscription queries the
 * DAO, later ones re-emit the stored list, and update() reloads and emits to the latest emitter.
 * update() does nothing before any subscription.
 */
package com.peldalia.ui.fragments.clinics.observables;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.institutions.InstitutionsDao;
import com.peldalia.ui.fragments.clinics.models.MarkerData;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class MapDataObservableOnSubscribe implements ObservableOnSubscribe<List<MarkerData>> {

    private List<MarkerData> mData;
    private final String mCategoryId;
    private final String mLocale;
    private ObservableEmitter<List<MarkerData>> mEmitter;

    public MapDataObservableOnSubscribe(String locale) {
        mLocale = locale;
        mCategoryId = null;
    }

    public MapDataObservableOnSubscribe(String locale, String institutionCategoryId) {
        mLocale = locale;
        mCategoryId = institutionCategoryId;
    }

    @Override
    public void subscribe(ObservableEmitter<List<MarkerData>> emitter) throws Exception {
        mEmitter = emitter;
        if (mData == null) {
            updateData(mLocale);
        } else {
            emitter.onNext(new ArrayList<>(mData));
        }
    }

    private void updateData(String locale) {
        if (mData != null) {
            mData.clear();
        }
        InstitutionsDao institutionsDao = App.getInstance().getDatabaseManager().daos()
                .getInstitutionsDao();
        // A null category id, which the one-argument constructor sets, selects institutions across
        // all categories instead of filtering by one.
        if (mCategoryId == null) {
            mData = institutionsDao.getInstitutionsForAllCategories(locale);
        } else {
            mData = institutionsDao.getInstitutionsForCategory(mCategoryId, locale);
        }
        mEmitter.onNext(new ArrayList<>(mData));
    }

    public void update() {
        if (mEmitter != null) {
            updateData(mLocale);
        }
    }

}
