/*
 * Shows the drugs of one receipt (prescription) along with the receipt's own data. onCreateView
 * reads the receipt id and a show-all flag from the arguments and builds the adapter, and then
 * loadData runs two independent database queries whose results fill separate parts of that
 * adapter. Tapping a drug's add action opens either the PrEP reminders screen or the add-drug
 * screen. A RESULT_OK from either screen reloads both queries, and so does configFragment(false)
 * when the fragment is shown again. All subscriptions share one CompositeDisposable, which is
 * cleared before each reload and when the view is destroyed.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments;

import android.app.Activity;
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
import com.peldalia.ui.activities.drugs.AddEditPatientDrugActivity;
import com.peldalia.ui.activities.preps.PrepRemindersActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.appointments.adapters.ReceiptDrugsAdapter;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class ReceiptDetailsFragment extends SubFragment implements ReceiptDrugsAdapter.OnReceiptDrugClickListener {
    private static final String TAG = ReceiptDetailsFragment.class.getCanonicalName();

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String RECEIPT_ID_ARG = "receipt_id_arg";
    private static final String SHOW_ALL_ARG = "show_all_arg";

    /**
     * These two request codes tell onActivityResult which results belong to this fragment; any
     * other code goes to the superclass.
     */
    private static final int CHANGE_PREP_PATIENT_DRUG_ACTIVITY_REQUEST_CODE = 101;
    private static final int ADD_PATIENT_DRUG_ACTIVITY_REQUEST_CODE = 102;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    private String mReceiptId;
    private ReceiptDrugsAdapter mAdapter;

    private AppLanguage mAppLanguage;

    /**
     * Opens the receipt with showAll set to false.
     */
    public static ReceiptDetailsFragment newInstance(TabFragment tabFragment, String receiptId) {
        return newInstance(tabFragment, receiptId, false);
    }

    public static ReceiptDetailsFragment newInstance(TabFragment tabFragment, String receiptId, boolean showAll) {
        ReceiptDetailsFragment fragment = new ReceiptDetailsFragment();
        fragment.setTabFragment(tabFragment);
        // A null receiptId leaves the fragment without arguments, so onCreateView throws
        // "Undefined receipt id" instead of querying with a null id.
        if (receiptId != null) {
            Bundle args = new Bundle();
            args.putString(RECEIPT_ID_ARG, receiptId);
            args.putBoolean(SHOW_ALL_ARG, showAll);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing true skips the reload inside configFragment, because the adapter does not exist
        // yet and loadData runs further down.
        configFragment(true);

        View rootView = inflater.inflate(R.layout.fragment_receipt_details, container, false);
        ButterKnife.bind(this, rootView);

        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey(RECEIPT_ID_ARG))
            throw new RuntimeException("Undefined receipt id");

        // Defaults to false, and the adapter takes the flag unchanged at construction.
        boolean showAll = arguments.getBoolean(SHOW_ALL_ARG, false);
        mReceiptId = arguments.getString(RECEIPT_ID_ARG);

        // Read once per view creation, and its tag picks the language of the drug names in the
        // query.
        mAppLanguage = PreferencesManager.getAppLanguage(getActivity());

        RecyclerView rvReceiptDrugs = rootView.findViewById(R.id.rvDrugs);
        mAdapter = new ReceiptDrugsAdapter(getActivity(), showAll);
        mAdapter.setReceiptDrugClickListener(this);
        rvReceiptDrugs.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvReceiptDrugs.setAdapter(mAdapter);

        loadData();

        return rootView;
    }

    @Override
    public void configFragment(boolean onCreate) {
        setTitle(R.string.appointments_title);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        showToolBar(true);

        // This is the way to prevent double loading on creation
        if (!onCreate)
            loadData();

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.PRESCRIPTION_DETAIL);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes the menu items only while this fragment's tab is the selected one.
        if (isTabSelected())
            menu.clear();
    }

    @Override
    public void onDestroyView() {
        // Stops any query still in flight so that its result is never delivered to an adapter
        // whose view is gone.
        mDisposable.clear();
        super.onDestroyView();
    }

    private void loadData() {
        // Clearing first drops results from an earlier load, so two loads cannot overwrite the
        // adapter out of order.
        mDisposable.clear();
        ReceiptDrugDao receiptDrugDao = App.getInstance().getDatabaseManager().daos().getReceiptDrugDao();
        // All four groups are queried here, PREP included, unlike the receipt list, which leaves
        // PREP out of its mask.
        DrugName.Group[] groups = new DrugName.Group[]{DrugName.Group.ARV, DrugName.Group.HEPA, DrugName.Group.AUX, DrugName.Group.PREP};
        Single<ReceiptDrugsData> receiptDrugsData = receiptDrugDao.getRxReceiptDrugsData(mReceiptId, groups, mAppLanguage.getTag());
        // The query runs on the io scheduler and its result arrives on the main thread, so
        // touching the adapter in onSuccess is allowed; a failure is only logged and the adapter
        // keeps its previous data.
        mDisposable.add(receiptDrugsData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<ReceiptDrugsData>() {
                    @Override
                    public void onSuccess(ReceiptDrugsData receiptDrugsData) {
                        mAdapter.setReceiptDrugsData(receiptDrugsData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));

        // Loads the receipt itself independently of the drug query, so either half can reach the
        // adapter first.
        ReceiptsDao receiptsDao = App.getInstance().getDatabaseManager().daos().getReceiptsDao();
        Single<ReceiptData> rxReceipt = receiptsDao.getRxReceipt(mReceiptId);
        mDisposable.add(rxReceipt
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<ReceiptData>() {
                    @Override
                    public void onSuccess(ReceiptData receiptData) {
                        mAdapter.setReceiptData(receiptData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onReceiptDrugAddClicked(String receiptDrugId, int group) {
        Class clazz;
        // If the group carries the PREP bit, as judged by BitwiseUtils.check, the drug opens
        // PrepRemindersActivity; any other group opens AddEditPatientDrugActivity in add mode.
        if (BitwiseUtils.check(group, DrugName.Group.PREP.getMask())) {
            clazz = PrepRemindersActivity.class;
            Intent intent = PrepRemindersActivity.getIntent(getActivity(), receiptDrugId);
            startActivityForResult(intent, CHANGE_PREP_PATIENT_DRUG_ACTIVITY_REQUEST_CODE);
        } else {
            clazz = AddEditPatientDrugActivity.class;
            Intent intent = AddEditPatientDrugActivity.getIntentForAddReceiptDrug(getActivity(), receiptDrugId);
            startActivityForResult(intent, ADD_PATIENT_DRUG_ACTIVITY_REQUEST_CODE);
        }
        // In a modal host the class name of the started activity is recorded on the base activity.
        if (getBaseActivity().isModal())
            getBaseActivity().setSubActivityName(clazz.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHANGE_PREP_PATIENT_DRUG_ACTIVITY_REQUEST_CODE ||
                requestCode == ADD_PATIENT_DRUG_ACTIVITY_REQUEST_CODE) {
            // A cancelled screen leaves the data as it was, so only RESULT_OK triggers a reload.
            if (resultCode == Activity.RESULT_OK)
                loadData();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
