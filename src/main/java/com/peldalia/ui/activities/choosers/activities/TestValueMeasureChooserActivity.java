/*
 * Lets the user pick a measure for one test value name group, loaded from the local database in
 * the app language. The caller builds the intent with the group id, which createArguments stores
 * in a bundle under a private key. loadData reads that id back from its arguments, queries the
 * measures on an IO thread and fills the adapter on the main thread. A missing id makes loadData
 * throw rather than load anything.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.tests.TestValuesNameDao;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.TestValueMeasuresChooseAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TestValueMeasureChooserActivity extends ChooseActivity {
    /**
     * Bundle key shared by createArguments and loadData; both sides must use it for the id to be
     * found.
     */
    private final static String TEST_VALUE_NAME_GROUP_ID_ARG = "test_value_name_group_id_arg";

    private TestValueMeasuresChooseAdapter mAdapter;

    public static Intent getIntent(Context context, int testValueNameGroupId) {
        // The bundle built by createArguments is handed to the inherited helper as its argument
        // bundle.
        return getIntent(context, TestValueMeasureChooserActivity.class, createArguments(testValueNameGroupId), false);
    }

    /**
     * The id is stored as an int. loadData checks only that the key exists, so an id of 0 or a
     * negative id is still accepted and queried.
     */
    public static Bundle createArguments(int testValueNameGroupId) {
        Bundle bundle = new Bundle();
        bundle.putInt(TEST_VALUE_NAME_GROUP_ID_ARG, testValueNameGroupId);
        return bundle;
    }

    @Override
    protected void loadData(Bundle arguments) {
        // The key's presence is checked rather than its value, because getInt returns 0 for a
        // missing key and would hide the absence.
        if (arguments != null && arguments.containsKey(TEST_VALUE_NAME_GROUP_ID_ARG)) {
            final AppLanguage appLanguage = PreferencesManager.getAppLanguage(this);
            TestValuesNameDao testValuesNameDao = App.getInstance().getDatabaseManager().daos().getTestValuesNameDao();
            // Safe to read as a plain int here, since the key was just confirmed to exist.
            int groupId = arguments.getInt(TEST_VALUE_NAME_GROUP_ID_ARG);
            Disposable disposable = testValuesNameDao.getRxMeasures(appLanguage.getTag(), groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<TestValue>>() {
                        @Override
                        public void onSuccess(List<TestValue> listTestValue) {
                            // Uses the field directly, so the adapter must already exist through
                            // getAdapter.
                            mAdapter.setAllItems(listTestValue);
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleError(e);
                        }
                    });
            addDisposable(disposable);
        } else {
            // With no arguments or no group id the activity throws instead of showing an empty
            // list, so every launch must supply the id through getIntent or createArguments.
            throw new RuntimeException("Undefined test value name");
        }
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        // Lazily creates the adapter, giving one shared instance.
        if (mAdapter == null) {
            mAdapter = new TestValueMeasuresChooseAdapter(this);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_test_value_measure_title;
    }
}
