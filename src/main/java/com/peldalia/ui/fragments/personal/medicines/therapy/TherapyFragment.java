/*
 * Shows the patient's drugs as a sectioned list and lets the user add, edit, delete or archive a
 * drug, or pull to refresh. onCreateView builds the RecyclerView with a TherapyDrugsSwipeAdapter,
 * registers with EventBus and subscribes to the PatientDrugsUpdater observable, whose items are
 * produced on the io scheduler and handed to the adapter on the main thread. Each change path,
 * whether a result from the add/edit activity, a finished delete or archive task, or a
 * PersonalDataLoadedEvent, ends by calling update() on the updater. Pull to refresh only starts a
 * personal data sync, and the spinner is stopped when the loaded event arrives. onDestroyView
 * removes the EventBus registration and the subscription.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.drugs.AddEditPatientDrugActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.therapy.adapters.TherapyDrugsSwipeAdapter;
import com.peldalia.ui.fragments.personal.medicines.therapy.adapters.holders.TherapyDrugViewHolder;
import com.peldalia.ui.fragments.personal.medicines.therapy.tasks.PatientDrugChangeArchiveTask;
import com.peldalia.ui.fragments.personal.medicines.therapy.tasks.PatientDrugsDeletionTask;
import com.peldalia.ui.fragments.personal.medicines.therapy.updater.PatientDrugsUpdater;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TherapyFragment extends SubFragment implements TherapyDrugViewHolder.OnPatientDrugItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = TherapyFragment.class.getName();
    /**
     * One request code serves both the add and the edit launches, so onActivityResult handles both
     * the same way.
     */
    private static final int EDIT_EDIT_PATIENT_DRUG_ACTIVITY_REQUEST_CODE = 101;


    private TherapyDrugsSwipeAdapter mTherapyDrugsSwipeAdapter;
    private SwipeRefreshLayout laySwipeRefresh;
    private View layNoResultIconLayout;
    /**
     * Holds the updater subscription; clearing it in onDestroyView stops onNext from touching
     * views that no longer exist.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private PatientDrugsUpdater mUpdater;

    public TherapyFragment() {
    }

    public static TherapyFragment newInstance(TabFragment tabFragment) {
        TherapyFragment fragment = new TherapyFragment();
        fragment.setTabFragment(tabFragment);
        return fragment;
    }


    /**
     * Called from onCreateView, so the toolbar setup and the analytics screen hit happen each time
     * the view is created.
     */
    @Override
    public void configFragment(boolean intial) {
        showToolBar(true);
        setTitle(R.string.addinmedication_druginfotherapycell_placeholder);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.THERAPY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_therapy, container, false);
        RecyclerView rvDrugs = (RecyclerView) view.findViewById(R.id.rvDrugs);
        rvDrugs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvDrugs.setNestedScrollingEnabled(false);
        mTherapyDrugsSwipeAdapter = new TherapyDrugsSwipeAdapter(getActivity());
        mTherapyDrugsSwipeAdapter.setItemClickListener(this);
        rvDrugs.setAdapter(mTherapyDrugsSwipeAdapter);
        layNoResultIconLayout = view.findViewById(R.id.layNoResultIcon);
        laySwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);
        // Paired with the unregister in onDestroyView, so events are received only while this view
        // exists.
        EventBus.getDefault().register(this);
        // Must come after the adapter and the empty-state view are assigned, because onNext uses
        // both.
        subscribeData();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the selected tab replaces the menu with the add item; otherwise the menu is left
        // untouched.
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.add_patient_drug_menu, menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_patient_drug) {
            startActivityForResult(AddEditPatientDrugActivity.getIntentForAddNew(getActivity()), EDIT_EDIT_PATIENT_DRUG_ACTIVITY_REQUEST_CODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void subscribeData() {
        // The language is read once here, so a later change is not passed to the updater until
        // subscribeData runs again on the next view creation.
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(getActivity());
        mUpdater = new PatientDrugsUpdater(appLanguage.getTag());
        mDisposable.add(mUpdater.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PatientDrugsData>() {
                    @Override
                    public void onNext(PatientDrugsData patientDrugs) {
                        mTherapyDrugsSwipeAdapter.setData(patientDrugs);
                        // Uses size(), the sum of the four counts, so the empty-state icon shows
                        // exactly when every count is zero.
                        layNoResultIconLayout.setVisibility((patientDrugs.size() > 0) ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; under the RxJava contract this observer gets no
                        // further items afterwards, so the list stops changing until the view is
                        // recreated.
                        Logger.e(TAG, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
        // The first update() is requested only once the subscription is in place.
        updateDrugsData();
    }


    private void updateDrugsData() {
        mUpdater.update();
    }


    @Override
    public void onDestroyView() {
        // Undoes the registration from onCreateView before the subscription is dropped.
        EventBus.getDefault().unregister(this);
        mDisposable.clear();
        super.onDestroyView();
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        // An EventBus handler with the default thread mode runs on the posting thread, so view
        // work is moved onto the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends any pull-to-refresh spinner, whatever started the load, and then reloads
                // the list.
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                mUpdater.update();
            }
        });
    }

    @Override
    public void onPatientDrugItemDeleted(final long patientDrugId) {
        // The application context is taken now because the callback may run after the fragment has
        // left its activity.
        final Context appContext = getActivity().getApplicationContext();
        (new PatientDrugsDeletionTask(patientDrugId) {
            @Override
            protected void onPostExecute(Pair<Boolean, Boolean> results) {
                // Success is decided by the second flag of the result pair alone; on success the
                // list is reloaded, reminders are synced and the expiration alarm for this drug is
                // updated.
                if (results.second) {
                    updateDrugsData();
                    SynchronizationCommandService.syncReminders(appContext);
                    AlarmsProcessingService.updateExpirationDrug(appContext, patientDrugId, true);
                } else {
                    showMessage(R.string.general_error_message);
                }
            }
        }).execute();

    }


    @Override
    public void onPatientDrugItemEdit(long patientDrugId) {
        startActivityForResult(AddEditPatientDrugActivity.getIntentForEdit(getActivity(), patientDrugId), EDIT_EDIT_PATIENT_DRUG_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onPatientDrugItemArchive(final long patientDrugId, boolean archiveFlag) {
        final Context appContext = getActivity().getApplicationContext();
        (new PatientDrugChangeArchiveTask(patientDrugId, !archiveFlag) {

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    updateDrugsData();
                    SynchronizationCommandService.syncReminders(appContext);
                    AlarmsProcessingService.updateExpirationDrug(appContext, patientDrugId, true);
                } else {
                    showMessage(R.string.general_error_message);
                }
            }
        }).execute();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result code, including a cancel, reloads the list for this request code; other codes
        // go to the base class.
        if (requestCode == EDIT_EDIT_PATIENT_DRUG_ACTIVITY_REQUEST_CODE) {
           updateDrugsData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until onPersonalDataLoadedEvent turns it off.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }
}
