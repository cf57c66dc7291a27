/*
 * Lets the user pick a region within one country from the regions the regions DAO reports as used,
 * with an extra first row meaning the whole country. getIntent carries the country code, which
 * initData requires, and the selected region's server id. getRegion reads the chosen Region back
 * as a Parcelable. The query runs asynchronously, and setSelected applies the preselection after
 * the adapter is filled. onDestroy clears the subscription.
 */
package com.peldalia.ui.activities.dropdown.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.help.RegionsDao;
import com.peldalia.datalayer.models.help.Region;
import com.peldalia.ui.activities.dropdown.adapters.BaseDropDownAdapter;
import com.peldalia.ui.activities.dropdown.adapters.HelpRegionDropDownAdapter;
import com.peldalia.ui.utils.Country;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HelpRegionDropDownActivity extends BaseDropDownActivity {
    private static final String TAG = HelpRegionDropDownActivity.class.getName();
    private static final String COUNTRY_ARG = "country";
    private HelpRegionDropDownAdapter mAdapter;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static Intent getIntent(Context context, Country country, Region selected) {
        Intent intent = new Intent(context, HelpRegionDropDownActivity.class);
        if (selected != null) {
            // The server id is passed rather than the Region object, and setSelected later matches
            // rows by this string.
            intent.putExtra("selected_value_arg", selected.getServerId());
        }
        if (country != null) {
            intent.putExtra(COUNTRY_ARG, country.getCode());
        }
        return intent;
    }

    public static Region getRegion(Intent data) {
        // Returns the Parcelable Region stored under value_result_arg, or null if the extra is
        // absent.
        return data.getParcelableExtra("value_result_arg");
    }

    public static Region getAllCountryRegion(Context context) {
        // Builds the whole-country row from the localized caption alone; onSuccess inserts it at
        // index 0 of the loaded list.
        return new Region(context.getString(R.string.help_all_country_caption));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_HELP_REGION);
    }

    @Override
    protected int getTitleRes() {
        return R.string.help_region_caption;
    }

    @Override
    protected void initData() {
        String countryCode = getIntent().getStringExtra(COUNTRY_ARG);
        // Without a country there is nothing to filter regions by, so a launch that omitted it
        // fails at once with a RuntimeException.
        if (countryCode == null) {
            throw new RuntimeException("Country is null");
        }
        Country country = Country.getByCode(countryCode);
        RegionsDao regionsDao = App.getInstance().getDatabaseManager().daos().getRegionsDao();
        mDisposable.add(
                regionsDao.getUsedRegionIds(country)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<Region>>() {
                            @Override
                            public void onSuccess(List<Region> regionNames) {
                                // Prepends the whole-country row so it comes first, which needs
                                // the list returned by the DAO to accept add. Position 0 is
                                // therefore never a DAO region.
                                regionNames.add(0, getAllCountryRegion(HelpRegionDropDownActivity.this));
                                mAdapter.setItems(regionNames);
                                setSelected();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only logged; the list stays empty and nothing is selected.
                                Logger.e(TAG, e);
                            }
                        })
        );
    }


    private void setSelected() {
        String regionId = getIntent().getStringExtra("selected_value_arg");
        if (regionId == null) return;
        // Positions count the whole-country row, so the first DAO region sits at 1. A negative
        // result leaves nothing selected.
        int selectedPosition = mAdapter.getPosition(regionId);
        if (selectedPosition >= 0) {
            setSelectedPosition(selectedPosition);
        }
    }

    @Override
    protected int getSelectedItemPosition() {
        // Always -1 because the real position is known only after the query; setSelected applies
        // it then.
        return -1;
    }

    @Override
    protected void onDestroy() {
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    protected BaseDropDownAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new HelpRegionDropDownAdapter(this);
        }
        return mAdapter;
    }
}
