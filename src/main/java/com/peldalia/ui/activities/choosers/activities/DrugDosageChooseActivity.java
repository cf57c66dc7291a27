/*
 * Lets the user pick a drug dosage and form from a list that is loaded off the main thread.
 * getIntent packs the group mask and an optional drug name id into the argument bundle. loadData
 * later reads that bundle, chooses the primary or auxiliary query by group, and passes the result
 * list to the adapter on the main thread. The chosen DrugDosage goes back to the caller as a
 * parcelable under the result_arg extra, which getDrugDosageAndFormResult reads.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.DrugDosagesDao;
import com.peldalia.datalayer.models.drugs.DrugDosage;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.DosageAndFormChooserAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DrugDosageChooseActivity extends ChooseActivity {

    private static final String GROUP_ARG = "group_arg";
    private static final String DRUG_NAME_ID_ARG = "drug_name_id_arg";

    private DosageAndFormChooserAdapter mAdapter;

    public static Intent getIntent(final Context context, final int group, final String drugNameId, final boolean forResult) {
        return ChooseActivity.getIntent(context, DrugDosageChooseActivity.class,
                createArguments(group, drugNameId), forResult);
    }

    /**
     * The group is stored as an int mask so that loadData can resolve it with
     * DrugName.Group.getByMask. A null drugNameId is left out of the bundle, so reading it back
     * yields null.
     */
    public static Bundle createArguments(final int group, final String drugNameId) {
        Bundle bundle = new Bundle();
        bundle.putInt(GROUP_ARG, group);
        if(drugNameId != null) {
            bundle.putString(DRUG_NAME_ID_ARG, drugNameId);
        }
        return bundle;
    }

    /**
     * Reads the parcelable stored under the result_arg key, the same key every chooser here uses.
     * It returns null if the extra is absent.
     */
    public static DrugDosage getDrugDosageAndFormResult(final Intent data) {
        return data.getParcelableExtra("result_arg");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_DOSAGE);
    }

    @Override
    protected void loadData(final Bundle arguments) {
        // A mask that matches no group gives null, and the screen stops with a RuntimeException
        // before any query runs.
        final DrugName.Group group = DrugName.Group.getByMask(arguments.getInt(GROUP_ARG));
        if (group == null) {
            throw new RuntimeException("Wrong type");
        }
        final DrugDosagesDao drugNamesDao = App.getInstance().getDatabaseManager().daos().getDrugDosagesDao();
        // Every group except AUX uses the primary query, filtered by drug name id and the app
        // language tag. AUX uses the secondary query, which takes no arguments, so the drug name
        // id is ignored for it.
        Single<List<DrugDosage>> drugNames = !group.equals(DrugName.Group.AUX) ?
                drugNamesDao.getRxPrimaryDrugDosageForChooser(arguments.getString(DRUG_NAME_ID_ARG),
                        PreferencesManager.getAppLanguage(this).getTag()) :
                drugNamesDao.getRxSecondaryDrugDosageForChooser();

        // The query runs on the io scheduler and its result is delivered on the main thread,
        // because onSuccess touches the adapter. The subscription is registered through
        // addDisposable, and errors go to handleError.
        addDisposable(drugNames.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<DrugDosage>>() {
                    @Override
                    public void onSuccess(final List<DrugDosage> drugNames) {
                        mAdapter.setAllItems(drugNames);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        DrugDosageChooseActivity.this.handleError(e);
                    }
                })
        );
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        // The adapter is created on the first call and then reused, so every call returns the same
        // instance that onSuccess fills.
        if (mAdapter == null) {
            mAdapter = new DosageAndFormChooserAdapter(this);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_dosage_and_form_caption;
    }
}
