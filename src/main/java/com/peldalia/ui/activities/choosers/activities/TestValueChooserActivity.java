/*
 * Lets the user pick a test value name from the local database in the app language, or return a
 * custom name as the class comment describes. loadData loads every name for the current language
 * tag on an IO thread, fills the adapter on the main thread and sends failures to handleError.
 * getTestValueResult turns the returned intent into a single TestValue, preferring the custom
 * string over the chosen item.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.TestValuesChooseAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Activity for choosing test names
 * "result_arg" - chosen value, TestValue structure
 * "custom_result_arg" - custom value or null, string
 */
public class TestValueChooserActivity extends ChooseActivity {
    /**
     * Created lazily in getAdapter; loadData's success callback writes to it directly.
     */
    private TestValuesChooseAdapter mAdapter;

    public static Intent getIntent(final Context context) {
        // Passes true as the last flag of the inherited helper, where the other choosers pass
        // false, and passes no argument bundle.
        return getIntent(context, TestValueChooserActivity.class, null, true);
    }

    public static TestValue getTestValueResult(Intent intent) {
        // A non-null custom string wins: the method returns a new TestValue holding only that
        // custom name and ignores any "result_arg" item. For example, custom_result_arg "X" yields
        // a TestValue whose custom name is "X".
        String customValue = intent.getStringExtra("custom_result_arg");
        if (customValue != null) {
            TestValue testValue = new TestValue();
            testValue.setCustomName(customValue);
            return testValue;
        } else {
            // Without a custom value, the chosen parcelable is returned, or null if that extra is
            // missing as well.
            return intent.getParcelableExtra("result_arg");
        }
    }

    @Override
    protected void loadData(Bundle arguments) {
        // The language is read once, and its tag selects which localized names the DAO returns.
        final AppLanguage appLanguage = PreferencesManager.getAppLanguage(this);
        Disposable disposable = App.getInstance()
                .getDatabaseManager()
                .daos()
                .getTestValuesNameDao()
                .getRxAllNames(appLanguage.getTag())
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
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        // Lazily creates the adapter, giving one shared instance.
        if (mAdapter == null) {
            mAdapter = new TestValuesChooseAdapter(this);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_test_value_type_title;
    }
}
