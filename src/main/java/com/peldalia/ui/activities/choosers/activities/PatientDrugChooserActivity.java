/*
 * Lets the user pick one of the patient's drugs within a given drug group, reading the list from
 * the local database in the app language. The caller encodes the group as its integer mask in the
 * launch intent. onCreate decodes the mask into mGroup before the superclass setup runs. loadData
 * then queries on an IO thread and hands the list to the adapter on the main thread. The
 * subscription is registered through addDisposable, and the picked PatientDrugData comes back
 * under "result_arg".
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.drugs.DrugName.Group;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.PatientDrugChooserAdapter;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PatientDrugChooserActivity extends ChooseActivity {
    /**
     * Intent extra key that holds the group's integer mask.
     */
    private static final String GROUP_ARG = "group_arg";

    private PatientDrugChooserAdapter mAdapter;
    /**
     * Decoded from the intent in onCreate, then passed to the DAO query as the group filter.
     */
    private Group mGroup;

    public static Intent getIntent(Context context, Group group) {
        Intent intent = new Intent(context, PatientDrugChooserActivity.class);
        // Only the mask travels in the intent, so the receiving side rebuilds the group with
        // Group.getByMask.
        intent.putExtra(GROUP_ARG, group.getMask());
        return intent;
    }

    public static PatientDrugData getResult(Intent intent) {
        return intent.getParcelableExtra("result_arg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so mGroup is already filled if the superclass setup leads to
        // loadData. A missing extra is read as -1 and passed to getByMask unchanged.
        mGroup = Group.getByMask(getIntent().getIntExtra(GROUP_ARG, -1));
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_PATIENT_DRUG_FOR_LOG);
    }

    @Override
    protected void loadData(Bundle arguments) {
        // The query runs on an IO thread and its result is observed on the main thread, where the
        // adapter can be updated. The returned disposable is handed to addDisposable.
        Disposable disposable = App.getInstance()
                .getDatabaseManager()
                .daos()
                .getPatientDrugsDao()
                .getPatientDrugsDataListSingle(PreferencesManager.getAppLanguage(this).getTag(), mGroup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<PatientDrugData>>() {
                    @Override
                    public void onSuccess(List<PatientDrugData> patientDrugData) {
                        // Goes through getAdapter, so the adapter is created here if it does not
                        // exist yet.
                        getAdapter().setAllItems(patientDrugData);
                    }

                    @Override
                    public void onError(Throwable ignored) {

                    }
                });
        addDisposable(disposable);
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        // Lazily creates the adapter, giving one shared instance.
        if (mAdapter == null) {
            mAdapter = new PatientDrugChooserAdapter(PatientDrugChooserActivity.this);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_patient_drug_title;
    }
}
