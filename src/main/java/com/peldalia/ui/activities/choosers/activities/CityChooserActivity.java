/*
 * Lets the user pick a city within one region, fetching the cities from the REST service. The
 * caller passes the region id through getIntent or createArguments. loadData requires that id,
 * shows a progress dialog, and on success fills the adapter. On failure it reports the error and
 * closes the screen. getCityResult reads the chosen City back from the result intent.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.interaptions.City;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.CitiesChooserAdapter;
import com.peldalia.ui.utils.ErrorHandler;

import java.util.List;

public class CityChooserActivity extends ChooseActivity {

    private static final String REGION_ID_ARG = "region_id_arg";

    private CitiesChooserAdapter mAdapter;

    public static Intent getIntent(Context context, String regionId) {
        Bundle args = createArguments(regionId);

        return getIntent(context, CityChooserActivity.class, args, false);
    }

    public static City getCityResult(Intent intent) {
        return intent.getParcelableExtra("result_arg");
    }

    /**
     * The key is always written, even when regionId is null, so a null id passes the check in
     * loadData and is sent to getCities as null.
     */
    public static Bundle createArguments(String regionId) {
        Bundle args = new Bundle();

        args.putString(REGION_ID_ARG, regionId);

        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_INTERRUPTION_CITY);
    }

    @Override
    protected void loadData(Bundle extras) {
        // The arguments bundle must contain the region id; without it the screen fails at once
        // with a RuntimeException instead of loading.
        if (extras == null || !extras.containsKey(REGION_ID_ARG))
            throw new RuntimeException("Undefined region id");

        showProgressDialog();
        String regionId = extras.getString(REGION_ID_ARG);

        // The callback runs later, so the progress dialog stays up until one of its two branches
        // hides it.
        App.getInstance().getRestServiceManager().getCities(regionId, new SimpleRestCallback<List<City>>() {
            @Override
            public void onSuccess(List<City> data) {
                mAdapter.setAllItems(data);

                hideProgressDialog();
            }

            @Override
            public void onFail(RestCallback.StatusCode code) {
                // After the error is shown the activity finishes, so the user is returned to the
                // caller instead of seeing an empty list.
                ErrorHandler.showRestError(CityChooserActivity.this, code, ErrorHandler.Target.CITIES_LOADING);
                hideProgressDialog();
                finish();
            }
        });
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new CitiesChooserAdapter(this);

        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.interruptions_city_caption;
    }
}
