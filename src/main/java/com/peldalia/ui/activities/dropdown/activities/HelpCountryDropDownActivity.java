/*
 * Lets the user pick one country from those the help items DAO reports as used, and hands the
 * choice back to the caller. getIntent passes the current country code as selected_value_arg, and
 * getCountry decodes the reply. The countries load asynchronously, so the preselection is applied
 * by setSelected once the adapter holds them, not through getSelectedItemPosition. onDestroy
 * clears the pending query.
 */
package com.peldalia.ui.activities.dropdown.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.help.HelpItemsDao;
import com.peldalia.ui.activities.dropdown.adapters.BaseDropDownAdapter;
import com.peldalia.ui.activities.dropdown.adapters.HelpCountryDropDownAdapter;
import com.peldalia.ui.utils.Country;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HelpCountryDropDownActivity extends BaseDropDownActivity {
    private static final String TAG = HelpCountryDropDownActivity.class.getName();
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private HelpCountryDropDownAdapter mAdapter;

    public static Intent getIntent(Context context, Country selected) {
        Intent intent = new Intent(context, HelpCountryDropDownActivity.class);
        if (selected != null) {
            intent.putExtra("selected_value_arg", selected.getCode());
        }
        return intent;
    }

    /**
     * Maps the code under value_result_arg back to a Country; the outcome for a missing or unknown
     * code depends on Country.getByCode.
     */
    public static Country getCountry(Intent data) {
        return Country.getByCode(data.getStringExtra("value_result_arg"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_HELP_COUNTRY);
    }

    @Override
    protected int getTitleRes() {
        return R.string.help_country_caption;
    }

    @Override
    protected void initData() {
        HelpItemsDao helpItemsDao = App.getInstance().getDatabaseManager().daos().getHelpItemsDao();
        // Runs the query on the io scheduler and delivers on the main thread, where the adapter is
        // touched. Errors are only logged, leaving the list empty and nothing selected.
        mDisposable.add(
                helpItemsDao.getUsedCountries(this)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<Country>>() {
                            @Override
                            public void onSuccess(List<Country> countries) {
                                // mAdapter is created only in getAdapter, so this relies on
                                // getAdapter having run before the query completes.
                                mAdapter.setItems(countries);
                                setSelected();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(TAG, e);
                            }
                        })
        );

    }

    /**
     * A missing extra returns before any lookup. A negative position from the adapter, for a
     * country absent from the used list, leaves nothing selected.
     */
    private void setSelected() {
        String countryCode = getIntent().getStringExtra("selected_value_arg");
        if (countryCode == null) return;
        Country selected = Country.getByCode(countryCode);
        int selectedPosition = mAdapter.getPosition(selected);
        if (selectedPosition >= 0) {
            setSelectedPosition(selectedPosition);
        }
    }

    @Override
    protected int getSelectedItemPosition() {
        // Always -1 because the list is still empty at this point; setSelected applies the real
        // position once the items arrive.
        return -1;
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending query so onSuccess cannot run against a destroyed activity.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    protected BaseDropDownAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new HelpCountryDropDownAdapter(this);
        }
        return mAdapter;
    }
}
