/*
 * Shows the patient's drug stock list and lets the user change a drug's expiration date. Tapping
 * an item loads the drug through DrugUpdater and opens an edit dialog; tapping the date there
 * swaps it for a date picker, whose choice reopens the edit dialog, and confirming saves through
 * DrugUpdater. A save reloads the list through DrugsListUpdater and passes the drug id to the
 * alarms and sync services. Database work runs on background schedulers, while results are handled
 * on the main thread, where views and dialogs are touched.
 */
package com.peldalia.ui.fragments.personal.medicines.stock;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.stock.adapters.StockDrugsAdapter;
import com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders.StockDrugViewHolder;
import com.peldalia.ui.fragments.personal.medicines.therapy.PatientDrugsData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

public class StockOfMedicinesListFragment extends SubFragment implements StockDrugViewHolder.OnPatientDrugItemClickListener,
        DialogUtils.EditDrugExpirationDialogCallback {

    @BindView(R.id.layNoResultIcon)
    View layNoResultIcon;

    private StockDrugsAdapter mAdapter;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private DrugsListUpdater mDrugsListUpdater;
    private DrugUpdater mDrugUpdater;

    private static final int EDIT_EXPIRATION_DATE_REQUEST_CODE = 101;
    /**
     * Only answers the picker opened in onDateClicked, which sets mCurrentDrugId first, so the
     * reopened edit dialog carries the chosen date for that same drug.
     */
    private DialogUtils.OnDateSetListener mOnDateSetListener = new DialogUtils.OnDateSetListener() {
        @Override
        public void onDateSet(int requestCode, DateTime date) {
            if (requestCode == EDIT_EXPIRATION_DATE_REQUEST_CODE) {
                openEditExpirationDateDialog(mCurrentDrugId, date);
            }
        }
    };

    private AlertDialog mEditExpirationDateDialog;
    private DatePickerDialog mDatePickerDialog;

    /**
     * Carries the drug id across the date picker, whose callback gives back only the request code
     * and the date.
     */
    private long mCurrentDrugId;

    /**
     * The three drug groups the stock query is limited to.
     */
    private static final int[] MASKS = new int[]{
            DrugName.Group.ARV.getMask(),
            DrugName.Group.HEPA.getMask(),
            DrugName.Group.AUX.getMask()
    };

    public static StockOfMedicinesListFragment newInstance(TabFragment tabFragment) {
        StockOfMedicinesListFragment fragment = new StockOfMedicinesListFragment();
        fragment.setTabFragment(tabFragment);
        return fragment;
    }

    @Override
    public void configFragment(boolean selected) {
        showToolBar(true);
        setTitle(R.string.medications_list_stock_caption);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.DRUGS_STOCK);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isTabSelected())
            menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        View view = inflater.inflate(R.layout.fragemnt_stock_of_medicines, container, false);
        ButterKnife.bind(this, view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvDrugs);
        mAdapter = new StockDrugsAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        // initObservables must run before loadData, since loadData calls into the DrugsListUpdater
        // created there; a fresh pair of updaters and fresh subscriptions are built each time the
        // view is created.
        initObservables();
        loadData();

        return view;
    }

    private void initObservables() {
        mDrugUpdater = new DrugUpdater();
        // Each loaded drug opens the edit dialog, which is why results are observed on the main
        // thread.
        mDisposable.add(mDrugUpdater.getLoadingObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PatientDrug>() {
            @Override
            public void accept(PatientDrug drug) throws Exception {
                openPatientDrugExpirationDate(drug);
            }
        }));
        mDisposable.add(mDrugUpdater.getSavingObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long id) throws Exception {
                // The id arrives only after the new date has been written, so the reload and the
                // alarm update read the stored value.
                StockOfMedicinesListFragment.this.loadData();
                AlarmsProcessingService.updateExpirationDrug(StockOfMedicinesListFragment.this.getActivity(),  id,false);
                SynchronizationCommandService.syncPatientDrugs(getActivity());
            }
        }));

        AppLanguage language = PreferencesManager.getAppLanguage(getActivity());
        // The app language tag is read once here and fixed for this updater, so the list keeps
        // that locale until the view is rebuilt.
        mDrugsListUpdater = new DrugsListUpdater(language.getTag(), MASKS);
        mDisposable.add(mDrugsListUpdater.getObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PatientDrugsData>() {
            @Override
            public void accept(PatientDrugsData data) throws Exception {
                mAdapter.setData(data);
                // An empty result shows the no-result layout in place of the list.
                layNoResultIcon.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }));
    }

    private void loadData() {
        mDrugsListUpdater.update();
    }

    private void openPatientDrugExpirationDate(PatientDrug patientDrug) {
        long patientDrugId = patientDrug.getId();
        DateTime date = patientDrug.getExpirationDate();
        if (date == null)
            date = DateTime.now();
        openEditExpirationDateDialog(patientDrugId, date);
    }

    private void openEditExpirationDateDialog(long drugId, DateTime date) {
        mEditExpirationDateDialog = DialogUtils.createEditDrugExpirationDialog(getActivity(), drugId, date, this);
        mEditExpirationDateDialog.show();

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.EDIT_STOCK_DATE);
    }

    @Override
    public void onDestroyView() {
        // clear, unlike dispose, keeps the composite usable so the next onCreateView can add new
        // subscriptions to it; open dialogs are closed as well so none outlives the view.
        mDisposable.clear();
        if (mEditExpirationDateDialog != null && mEditExpirationDateDialog.isShowing())
            mEditExpirationDateDialog.dismiss();
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing())
            mDatePickerDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onStockDrugItemEdit(long id) {
        mDrugUpdater.loadPatientDrug(id);
    }

    @Override
    public void onDateClicked(long drugId, DateTime currentDate) {
        // The edit dialog exists here because this callback comes from it; it is closed while the
        // picker is shown and reopened by mOnDateSetListener.
        mEditExpirationDateDialog.dismiss();
        mCurrentDrugId = drugId;
        // A null date starts the picker at the current time.
        DateTime date = currentDate == null ? DateTime.now() : currentDate;
        mDatePickerDialog = DialogUtils.getDatePickerDialog(getActivity(), mOnDateSetListener, EDIT_EXPIRATION_DATE_REQUEST_CODE, date, null, null);
        mDatePickerDialog.show();
    }

    @Override
    public void onDateSelected(long drugId, DateTime date) {
        // Only queues the save; the list reload and service calls follow when the saving
        // observable emits the id.
        mDrugUpdater.updateExpirationDate(drugId, date);
    }
}
