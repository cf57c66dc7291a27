/*
 * Lets the user pick a drug manufacturer, optionally narrowed by a drug name id and a trade name
 * id. getIntent packs the group mask and both ids into the argument bundle. loadData resolves the
 * group, runs the primary or auxiliary query on the io scheduler, and hands the list to the
 * adapter on the main thread. For primary groups, each entry flagged as other gets a localized
 * display name before it reaches the adapter. The picked DrugManufacturer is returned to the
 * caller under the result_arg extra.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.DrugManufacturersDao;
import com.peldalia.datalayer.models.drugs.DrugManufacturer;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.DrugManufacturerChooserAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DrugManufacturerChooserActivity extends ChooseActivity {

    private static final String GROUP_ARG = "group_arg";
    private static final String DRUG_NAME_ID_ARG = "drug_name_id_arg";
    private static final String TRADE_NAME_ID_ARG = "trade_name_id_arg";

    private DrugManufacturerChooserAdapter mAdapter;

    public static Intent getIntent(final Context context, final int group, final String drugNameId,
                                   final String tradeNameId, final boolean forResult) {
        return ChooseActivity.getIntent(context, DrugManufacturerChooserActivity.class,
                createArguments(group, drugNameId, tradeNameId), forResult);
    }

    /**
     * Null ids are not stored, so loadData reads them back as null. The int group must be a mask
     * that DrugName.Group.getByMask recognises, or loading fails.
     */
    public static Bundle createArguments(final int group, final String drugNameId,
                                         final String tradeNameId) {
        Bundle bundle = new Bundle();
        bundle.putInt(GROUP_ARG, group);
        if(drugNameId != null) {
            bundle.putString(DRUG_NAME_ID_ARG, drugNameId);
        }
        if(tradeNameId != null) {
            bundle.putString(TRADE_NAME_ID_ARG, tradeNameId);
        }
        return bundle;
    }

    /**
     * Reads the parcelable under result_arg, or returns null when the extra is absent.
     */
    public static DrugManufacturer getDrugManufacturerResult(final Intent data) {
        return data.getParcelableExtra("result_arg");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_MANUFACTURER_NAME);
    }

    @Override
    protected void loadData(final Bundle arguments) {
        // An unknown mask yields null, and the screen stops with a RuntimeException before any
        // query runs.
        final DrugName.Group group = DrugName.Group.getByMask(arguments.getInt(GROUP_ARG));
        if (group == null) {
            throw new RuntimeException("Wrong type");
        }
        final DrugManufacturersDao drugNamesDao = App.getInstance().getDatabaseManager().daos().getDrugManufacturersDao();
        // Non-AUX groups query by the app language plus both ids, and either id may be null when
        // the caller left it out. Note that the language object itself is passed here, not its
        // tag. AUX uses the unfiltered secondary query and skips the renaming step.
        Single<List<DrugManufacturer>> drugNames = !group.equals(DrugName.Group.AUX) ?
                drugNamesDao.getRxPrimaryDrugManufacturersForChooser(PreferencesManager.getAppLanguage(this),
                        arguments.getString(DRUG_NAME_ID_ARG), arguments.getString(TRADE_NAME_ID_ARG))
                        .map(new Function<List<DrugManufacturer>, List<DrugManufacturer>>() {
                            @Override
                            public List<DrugManufacturer> apply(List<DrugManufacturer> drugManufacturers) throws Exception {
                                // This map step runs on the io thread together with the query,
                                // because map sits before observeOn. Each entry whose isOther is
                                // true has its name replaced in place by the
                                // is_other_manufacturer_key string, and the same list is returned.
                                // For example, in a list of three where only the last entry is
                                // other, the first two keep their names and the third shows the
                                // localized caption.
                                for(DrugManufacturer manufacturer : drugManufacturers) {
                                    if(manufacturer.isOther()) {
                                        manufacturer.setName(getString(R.string.is_other_manufacturer_key));
                                    }
                                }
                                return drugManufacturers;
                            }
                        }) :
                drugNamesDao.getRxSecondaryDrugManufacturersForChooser();

        // Results are switched to the main thread before onSuccess touches the adapter, and any
        // error is passed to handleError.
        addDisposable(drugNames.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<DrugManufacturer>>() {
                    @Override
                    public void onSuccess(final List<DrugManufacturer> drugNames) {
                        mAdapter.setAllItems(drugNames);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        DrugManufacturerChooserActivity.this.handleError(e);
                    }
                })
        );
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        // The adapter is created on the first call and reused afterwards, so the list filled in
        // onSuccess belongs to the instance this method returns.
        if (mAdapter == null) {
            mAdapter = new DrugManufacturerChooserAdapter(this);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_drug_manufacturer_caption;
    }
}
