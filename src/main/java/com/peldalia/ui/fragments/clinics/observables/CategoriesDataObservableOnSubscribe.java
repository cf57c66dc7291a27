/*
 * Loads the institution categories for a fixed locale from the database and pushes them to an
 * RxJava emitter, always as a fresh ArrayList copy. The first subscription queries the DAO, and
 * later subscriptions re-emit the cached list without a query. update() re-queries and emits to
 * the most recent emitter only. It does nothing until some subscriber has arrived.
 */
package com.peldalia.ui.fragments.clinics.observables;

import com.peldalia.App;
import com.peldalia.ui.fragments.clinics.adapters.CategoriesAdapter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class CategoriesDataObservableOnSubscribe implements ObservableOnSubscribe<List<CategoriesAdapter.CategoryItem>> {

    private List<CategoriesAdapter.CategoryItem> mData;
    private String mLocale;
    private ObservableEmitter<List<CategoriesAdapter.CategoryItem>> mEmitter;

    public CategoriesDataObservableOnSubscribe(String locale) {
        mLocale = locale;
    }

    @Override
    public void subscribe(ObservableEmitter<List<CategoriesAdapter.CategoryItem>> emitter) throws Exception {
        mEmitter = emitter;
        if (mData == null) {
            updateData(mLocale);
        } else {
            emitter.onNext(new ArrayList<>(mData));
        }
    }

    private void updateData(String locale) {
        if (mData != null) {
            // The old list is emptied in place before the field is replaced; copies already
            // emitted are separate lists and keep their items.
            mData.clear();
        }
        mData = App.getInstance().getDatabaseManager().daos()
                .getInstitutionCategoriesDao()
                .getCategories(locale);
        mEmitter.onNext(new ArrayList<>(mData));
    }

    public void update() {
        if (mEmitter != null) {
            updateData(mLocale);
        }
    }

}
