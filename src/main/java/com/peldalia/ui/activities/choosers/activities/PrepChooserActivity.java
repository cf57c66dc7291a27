/*
 * Lets the user pick a Prep drug name from the local database, in the app language. onCreate
 * reports the screen to analytics. loadData runs the query through RxJava, puts the result into
 * the adapter and passes any error to the inherited handleError. The chosen PrepDrug is returned
 * under the "result_arg" extra, where getPrepResult reads it back.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.drugs.PrepDrug;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.PrepChooserAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PrepChooserActivity extends ChooseActivity {

    private PrepChooserAdapter mAdapter;

    public static Intent getIntent(Context context) {
        // A plain intent with no extras, unlike the choosers that go through the inherited
        // getIntent helper.
        return new Intent(context, PrepChooserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_PREP_DRUG);
    }

    @Override
    protected void loadData(Bundle arguments) {
        // subscribeOn places the query on an IO thread wherever it sits in the chain. observeOn,
        // placed before subscribeWith, moves the callbacks to the main thread, so the adapter is
        // updated there.
        Disposable disposable = App.getInstance()
                .getDatabaseManager()
                .daos()
                .getDrugNamesDao()
                .getRxPrepDrugsNamesForChooser(PreferencesManager.getAppLanguage(this).getTag())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<List<PrepDrug>>() {
                    @Override
                    public void onSuccess(List<PrepDrug> prepList) {
                        // Uses the field directly, so getAdapter must have created the adapter
                        // before the query completes.
                        mAdapter.setAllItems(prepList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        // Lazily creates the adapter, giving one shared instance.
        if (mAdapter == null) {
            mAdapter = new PrepChooserAdapter(this);
        }
        return mAdapter;
    }

    /**
     * Returns null if the result intent has no "result_arg" extra.
     */
    public static PrepDrug getPrepResult(Intent intent) {
        return intent.getParcelableExtra("result_arg");
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_prep_title;
    }
}
