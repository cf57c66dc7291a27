/*
 * Lets the user pick a therapy group from a fixed set instead of from the database. loadData
 * builds the three wrappers inside Single.fromCallable, so the same pipeline the database choosers
 * use, running on io and delivering on the main thread, fills the adapter. getIntent launches with
 * no arguments and with forResult false. getGroupResult unwraps the chosen Drug.GroupWrapper back
 * into a DrugName.Group.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.drugs.Drug;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.GroupChooserAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GroupChooserActivity extends ChooseActivity {

    private GroupChooserAdapter mAdapter;

    public static Intent getIntent(final Context context) {
        return ChooseActivity.getIntent(context, GroupChooserActivity.class, null, false);
    }

    /**
     * Casts the result_arg parcelable to Drug.GroupWrapper. A missing extra therefore throws
     * NullPointerException at getGroup, and a parcelable of any other type throws
     * ClassCastException.
     */
    public static DrugName.Group getGroupResult(final Intent data) {
        return ((Drug.GroupWrapper) data.getParcelableExtra("result_arg")).getGroup();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_THERAPY);
    }

    @Override
    protected void loadData(final Bundle arguments) {
        // The list is built lazily when the Single is subscribed, on the io scheduler. The add
        // order ARV, HEPA, AUX is the order the adapter receives.
        Single<List<Drug.GroupWrapper>> groups = Single.fromCallable(new Callable<List<Drug.GroupWrapper>>() {
            @Override
            public List<Drug.GroupWrapper> call() throws Exception {
                List<Drug.GroupWrapper> groups = new ArrayList<>();
                groups.add(new Drug.GroupWrapper(DrugName.Group.ARV));
                groups.add(new Drug.GroupWrapper(DrugName.Group.HEPA));
                groups.add(new Drug.GroupWrapper(DrugName.Group.AUX));
                return groups;
            }
        });
        // onSuccess runs on the main thread, where the adapter is updated, and failures go to
        // handleError.
        addDisposable(groups.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Drug.GroupWrapper>>() {
                    @Override
                    public void onSuccess(final List<Drug.GroupWrapper> strings) {
                        mAdapter.setAllItems(strings);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        GroupChooserActivity.this.handleError(e);
                    }
                }));
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new GroupChooserAdapter(this);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_therapy_type_caption;
    }
}
