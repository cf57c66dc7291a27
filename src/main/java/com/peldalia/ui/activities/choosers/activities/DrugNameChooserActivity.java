/*
 * Lets the user pick a drug name within one therapy group. Unlike the other choosers, the group
 * travels as the name string of its enum constant. loadData parses that string back with valueOf
 * and stores it in mGroup before the query runs. Names are loaded for the app language tag and the
 * group on the io scheduler, then delivered to the adapter on the main thread. The choice comes
 * back as a DrugName under result_arg.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.DrugNameChooserAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DrugNameChooserActivity extends ChooseActivity {

    private static final String GROUP_ARG = "group_arg";

    private DrugNameChooserAdapter mAdapter;

    /**
     * Set only in loadData. getAdapter reads it to decide the adapter's second constructor
     * argument.
     */
    private DrugName.Group mGroup;

    public static Intent getIntent(final Context context, final DrugName.Group group, final boolean forResult) {
        return ChooseActivity.getIntent(context, DrugNameChooserActivity.class, createArguments(group), forResult);
    }

    /**
     * Stores group.name() so that valueOf can rebuild the same constant. A null group throws here,
     * at the name() call.
     */
    public static Bundle createArguments(final DrugName.Group group) {
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_ARG, group.name());
        return bundle;
    }

    public static DrugName getDrugNameResult(final Intent data) {
        return data.getParcelableExtra("result_arg");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_DRUG);
    }

    @Override
    protected void loadData(final Bundle arguments) {
        // A missing entry throws a RuntimeException. A string that names no constant makes valueOf
        // throw IllegalArgumentException.
        final String groupString = arguments.getString(GROUP_ARG);
        if (groupString != null){
            mGroup = DrugName.Group.valueOf(groupString);
        } else {
            throw new RuntimeException("Wrong type");
        }

        // The query is filtered by the app language tag and the parsed group, and it runs on the
        // io scheduler. Its result reaches the adapter on the main thread.
        addDisposable(App.getInstance().getDatabaseManager().daos().getDrugNamesDao()
                .getRxDrugNamesForChooser(PreferencesManager.getAppLanguage(this).getTag(), mGroup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<DrugName>>() {
                    @Override
                    public void onSuccess(final List<DrugName> drugNames) {
                        mAdapter.setAllItems(drugNames);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        DrugNameChooserActivity.this.handleError(e);
                    }
                })
        );
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null) {
            // The second argument is true for every group except AUX. If the adapter is built
            // before loadData sets mGroup, then mGroup is null and the flag is true.
            mAdapter = new DrugNameChooserAdapter(this, mGroup != DrugName.Group.AUX);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_drug_name_caption;
    }
}
