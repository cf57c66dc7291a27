/*
 * Shows one prescription's details: its receipt data and its drugs grouped by PrEP, ARV, HEPA and
 * AUX. The receipt id must come in the fragment arguments. loadData() starts two independent
 * database queries whose results reach the adapter separately. Data is reloaded when the fragment
 * is shown again, and when the add-drug screen returns.
 */
package com.peldalia.ui.fragments.personal.preps;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.ReceiptDrugDao;
import com.peldalia.datalayer.database.daos.drugs.ReceiptsDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.ReceiptDrugsData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.preps.PrepRemindersActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.appointments.ReceiptDetailsFragment;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.ui.fragments.personal.preps.adapters.PrepReceiptDrugsAdapter;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class PrepReceiptDetailsFragment extends SubFragment implements PrepReceiptDrugsAdapter.OnReceiptDrugClickListener {
    private static final String TAG = ReceiptDetailsFragment.class.getName();
    private static final String RECEIPT_ID_ARG = "receipt_id_arg";
    private static final int CHANGE_PREP_PATIENT_DRUG_ACTIVITY_REQUEST_CODE = 101;
    private AppLanguage mAppLanguage;

    private String mReceiptId;
    private PrepReceiptDrugsAdapter mAdapter;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * A null receiptId leaves the fragment without arguments, and onCreateView then throws.
     */
    public static PrepReceiptDetailsFragment newInstance(TabFragment pMainFragment, String receiptId) {

        PrepReceiptDetailsFragment fragment = new PrepReceiptDetailsFragment();
        fragment.setTabFragment(pMainFragment);
        if (receiptId != null) {
            Bundle bundle = new Bundle();
            bundle.putString(RECEIPT_ID_ARG, receiptId);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called with true, so no load happens here. This matters because mReceiptId and
        // mAppLanguage are not yet set at this point, and loadData() needs both.
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_prep_receipt_details, container, false);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(RECEIPT_ID_ARG)) {
            mReceiptId = bundle.getString(RECEIPT_ID_ARG);
        } else {
            // Fails fast instead of querying with no id.
            throw new RuntimeException("Undefined receipt id");
        }

        mAppLanguage = PreferencesManager.getAppLanguage(getActivity());
        RecyclerView rvDrugs = (RecyclerView) view.findViewById(R.id.rvDrugs);
        mAdapter = new PrepReceiptDrugsAdapter(getActivity());
        mAdapter.setReceiptDrugClickListener(this);
        rvDrugs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvDrugs.setAdapter(mAdapter);

        // Runs only after the id, language and adapter are all set.
        loadData();
        return view;
    }

    @Override
    public void configFragment(boolean isFirstTimeLoad) {
        setTitle(R.string.appointments_title);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        showToolBar(true);
        // Only later re-configurations, where isFirstTimeLoad is false, reload data. The first
        // load comes from onCreateView.
        if (!isFirstTimeLoad) {
            loadData();

        }
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.PRESCRIPTION_DETAIL);
    }

    @Override
    public void onDestroyView() {
        mDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isTabSelected()) {
            menu.clear();
        }
    }

    private void loadData() {
        ReceiptDrugDao receiptDrugDao = App.getInstance().getDatabaseManager().daos().getReceiptDrugDao();
        // The group list is passed to the DAO in this sequence: PREP, then ARV, HEPA and AUX.
        DrugName.Group[] groups = new DrugName.Group[]{DrugName.Group.PREP, DrugName.Group.ARV, DrugName.Group.HEPA, DrugName.Group.AUX};
        // The drugs query and the receipt query run in parallel, so either adapter setter may be
        // called first. Errors in either query are only logged, and the adapter keeps whatever it
        // had.
        mDisposable.add(receiptDrugDao.getRxReceiptDrugsData(mReceiptId, groups, mAppLanguage.getTag())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<ReceiptDrugsData>() {
                    @Override
                    public void onSuccess(ReceiptDrugsData pReceiptDrugsData) {
                        mAdapter.setReceiptDrugsData(pReceiptDrugsData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                })
        );

        ReceiptsDao receiptsDao = App.getInstance().getDatabaseManager().daos().getReceiptsDao();
        mDisposable.add(receiptsDao.getRxReceipt(mReceiptId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<ReceiptData>() {
                    @Override
                    public void onSuccess(ReceiptData pReceiptData) {
                        mAdapter.setReceiptData(pReceiptData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                })
        );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result code, including cancel, since the other screen may have changed
        // PrEP drugs before it closed.
        if (requestCode == CHANGE_PREP_PATIENT_DRUG_ACTIVITY_REQUEST_CODE) {
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReceiptDrugAddClicked(String drugGroup) {
        // The drug group from the adapter is passed on unchanged. The reload happens in
        // onActivityResult.
        startActivityForResult(PrepRemindersActivity.getIntent(getActivity(), drugGroup), CHANGE_PREP_PATIENT_DRUG_ACTIVITY_REQUEST_CODE);
    }
}
