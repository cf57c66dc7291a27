/*
 * Drives the personal tab dashboard, filling a button list and a doctors panel from local DAO
 * queries via RxJava. It reloads them on EventBus events, child-activity results and swipe
 * refresh; a refresh starts a personal-data sync whose loaded event triggers the reload. Guest
 * users get a registration prompt at most once a week, and a rate dialog can follow a month-long
 * wait. The view-scoped state (bound views, the disposables, the EventBus registration and both
 * dialogs) is set up in onCreateView and released in onDestroyView.
 */
package com.peldalia.ui.fragments.personal.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.personal.PersonalDao;
import com.peldalia.datalayer.database.daos.roles.DoctorsDao;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.events.AppLanguageChangedEvent;
import com.peldalia.datalayer.events.AttachmentsLoadingSettingsChangedEvent;
import com.peldalia.datalayer.events.ContentLanguageChangedEvent;
import com.peldalia.datalayer.events.CountryChangedEvent;
import com.peldalia.datalayer.events.DashboardRefreshEvent;
import com.peldalia.datalayer.events.DoctorDeletedEvent;
import com.peldalia.datalayer.events.LogoutEvent;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppUtils;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.doctors.AddDoctorActivity;
import com.peldalia.ui.activities.help.HelpActivity;
import com.peldalia.ui.activities.registration.RegistrationActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.activities.tools.discrimination.SendDiscriminationActivity;
import com.peldalia.ui.activities.tools.interraptions.SendInterruptionsActivity;
import com.peldalia.ui.activities.tools.messages.SendMessageActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.dashboard.adapters.DashboardButtonsAdapter;
import com.peldalia.ui.fragments.personal.dashboard.adapters.holders.DashboardButtonViewHolder;
import com.peldalia.ui.fragments.personal.dashboard.doctors.DoctorDetailsFragment;
import com.peldalia.ui.fragments.personal.dashboard.doctors.DoctorsListFragment;
import com.peldalia.ui.fragments.personal.dashboard.models.DashboardButtonsInfo;
import com.peldalia.ui.fragments.personal.invitations.InvitationsListFragment;
import com.peldalia.ui.fragments.personal.medicines.MedicinesMenuFragment;
import com.peldalia.ui.fragments.personal.preps.PrepsMenuFragment;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.view.panels.doctors.DoctorsPanel;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.Weeks;

public class PersonalDashboardFragment extends TabFragment
        implements DashboardButtonViewHolder.OnDashboardButtonClickedListener, SwipeRefreshLayout.OnRefreshListener,
        DoctorsPanel.PanelListener {

    public static final String TAG = PersonalDashboardFragment.class.getCanonicalName();

    /**
     * The request codes are distinct so that onActivityResult can route each returning activity to
     * its own branch.
     */
    private static final int SETTINGS_ACTIVITY_REQUEST_CODE = 101;
    private static final int ADD_DOCTOR_ACTIVITY_REQUEST_CODE = 202;
    private static final int REGISTRATION_ACTIVITY_REQUEST_CODE = 303;

    private DashboardButtonsAdapter mDashboardButtonsAdapter;

    @BindView(R.id.laySwipeRefresh)
    SwipeRefreshLayout laySwipeRefresh;
    @BindView(R.id.dpDoctors)
    DoctorsPanel dpDoctors;

    /**
     * Read when the view is created and re-read after registration succeeds. It decides whether
     * doctor actions open or show the registration prompt.
     */
    boolean mIsGuestUser;

    private AlertDialog mRegistrationDialog;
    private AlertDialog mRateDialog;

    /**
     * Starts true and is reset by each rate check. A false result stops further checks for this
     * fragment instance, and a shown dialog sets it false too.
     */
    private boolean mNeedRateDialogCheck = true;
    /**
     * Cleared rather than disposed in onDestroyView, so the same container can collect
     * subscriptions again if the view is recreated.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static PersonalDashboardFragment newInstance() {
        return new PersonalDashboardFragment();
    }

    /**
     * When isRecreated is false, the menu is invalidated and data reloaded. Toolbar setup and the
     * analytics screen event happen on every call.
     */
    @Override
    public void configFragment(boolean isRecreated) {
        if (!isRecreated) {
            invalidateOptionMenu();
            loadData();
        }
        enableBack(true);
        showToolBar(true);
        setTitle(R.string.tabbar_personal_title);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.PERSONAL_TAB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing true skips the menu invalidation and data load, which this method performs
        // itself after the views are bound.
        configFragment(true);
        View result = inflater.inflate(R.layout.fragment_personal_dashboard, container, false);
        // Binding must come before any use of laySwipeRefresh or dpDoctors below.
        ButterKnife.bind(this, result);

        mIsGuestUser = App.getInstance().getSession().isGuestUser();

        dpDoctors.setListener(this);
        laySwipeRefresh.setOnRefreshListener(this);

        RecyclerView rvButtons = (RecyclerView) result.findViewById(R.id.rvButtons);
        rvButtons.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDashboardButtonsAdapter = new DashboardButtonsAdapter(getActivity());
        mDashboardButtonsAdapter.setButtonClickedListener(this);
        rvButtons.setAdapter(mDashboardButtonsAdapter);

        // The queries start here, and the empty DashboardButtonsInfo that follows gives the
        // adapter placeholder data until a query result replaces it.
        loadData();
        updateButtonsData(new DashboardButtonsInfo());
        // Registration is paired with the unregister in onDestroyView, so event handlers only run
        // while the bound views exist.
        EventBus.getDefault().register(this);

        if (hasToShowRegistrationDialog()) {
            showRegistrationDialog(R.string.recommendation_description, true);
        }

        return result;
    }

    /**
     * True only for a guest who has never seen the prompt, or last saw it at least one whole week
     * ago. For example, six days ago gives weeksBetween 0 and false, while seven days gives 1 and
     * true.
     */
    private boolean hasToShowRegistrationDialog() {
        DateTime lastRegistrationDialogDate = PreferencesManager.getLastRegistrationDialogDate(getActivity());
        return mIsGuestUser &&
                (lastRegistrationDialogDate == null || Weeks.weeksBetween(lastRegistrationDialogDate, DateTime.now())
                        .getWeeks() >= 1);
    }

    /**
     * Does nothing while a registration dialog is already showing. Only the periodic prompt passes
     * saveDate true, so the prompts shown for blocked features do not reset the weekly timer.
     */
    private void showRegistrationDialog(int messageResId, final boolean saveDate) {
        if (mRegistrationDialog == null || !mRegistrationDialog.isShowing()) {
            mRegistrationDialog = DialogUtils.createRegistrationDialog(getActivity(), messageResId,
                    new DialogUtils.RegistrationDialogCallback() {

                        @Override
                        public void onRegistrationClick() {
                            String deviceId = App.getInstance().getSession().getIdentifier();
                            Intent intent = RegistrationActivity.getIntent(getActivity(), deviceId);
                            // The result returns to the REGISTRATION_ACTIVITY_REQUEST_CODE branch
                            // of onActivityResult.
                            startActivityForResult(intent, REGISTRATION_ACTIVITY_REQUEST_CODE);
                        }

                    });
            mRegistrationDialog.show();
            if (saveDate) {
                PreferencesManager.setLastRegistrationDialogDate(getActivity(), DateTime.now());
            }
            App.getInstance().getAnalyticsManager().send(getActivity(), Screen.RECOMMENDATION_TO_REGISTER);
        }
    }

    /**
     * Each button writes the new rate status to the local user record and then calls
     * syncPatientParams to send it. A second dialog is not created while one is showing.
     */
    public void showRateDialog() {
        if (mRateDialog == null || !mRateDialog.isShowing()) {
            mRateDialog = DialogUtils.createRateDialog(getActivity(), new DialogUtils.RateDialogCallback() {
                @Override
                public void onRateClicked() {
                    // Without a network it only shows an error, and the rate status is left
                    // unchanged.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ErrorHandler.showRestError(getActivity(), RestCallback.StatusCode.NO_INTERNET_ERROR, ErrorHandler.Target.PERSONAL_DASHBOARD);
                        return;
                    }
                    App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                            .updateRateStatus(Patient.RateStatus.RATED, true);
                    App.getInstance().getSyncManager().syncPatientParams();
                    AppUtils.openRateScreen(getActivity());
                }

                @Override
                public void onRemindMeClicked() {
                    // Stores DELAYED and uses the current time as the last attempt, so the monthly
                    // check in onPersonalDataLoadedEvent starts counting again from now.
                    App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                            .updateRateParams(Patient.RateStatus.DELAYED, DateTime.now(), true);
                    App.getInstance().getSyncManager().syncPatientParams();
                }

                @Override
                public void onNoThanksClicked() {
                    App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                            .updateRateStatus(Patient.RateStatus.CANCELED, true);
                    App.getInstance().getSyncManager().syncPatientParams();
                }
            });
            mRateDialog.show();
        }

    }

    @Override
    public void onDestroyView() {
        // Unregistering first keeps late events away from views that are about to go. Clearing the
        // disposables stops pending query callbacks from touching those views.
        EventBus.getDefault().unregister(this);
        mDisposables.clear();
        // Open dialogs are dismissed so that none outlives the view.
        if (mRegistrationDialog != null && mRegistrationDialog.isShowing()) mRegistrationDialog.dismiss();
        if (mRateDialog != null && mRateDialog.isShowing()) mRateDialog.dismiss();
        super.onDestroyView();
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner that onRefresh left running when the sync began.
                if (laySwipeRefresh.isRefreshing()) laySwipeRefresh.setRefreshing(false);
                loadData();
                // The rate check runs only on the selected tab and only while mNeedRateDialogCheck
                // is still true.
                if (isSelected() && mNeedRateDialogCheck) {
                    mDisposables.add(App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                            .getRxRateParams()
                            .map(new Function<LocalUserDao.RateParams, Boolean>() {
                                @Override
                                public Boolean apply(LocalUserDao.RateParams rateParams) throws Exception {
                                    Patient.RateStatus status = rateParams.getRateStatus();
                                    DateTime lastDate = rateParams.getLastRateAttempt();
                                    // Trace: with status DELAYED and no last date, the current
                                    // time is stored and synced and the result is false. If the
                                    // last date is five weeks old, monthsBetween is 1, so the
                                    // result is true. A CANCELED or RATED status always gives
                                    // false.
                                    boolean canBeAsked = status != Patient.RateStatus.CANCELED
                                            && status != Patient.RateStatus.RATED;
                                    if (canBeAsked) {
                                        if (lastDate == null) {
                                            App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                                                    .updateLastRateAttempt(DateTime.now(), true);
                                            App.getInstance().getSyncManager().syncPatientParams();
                                        } else {
                                            Months months = Months.monthsBetween(lastDate, DateTime.now());
                                            return months.getMonths() > 0;
                                        }
                                    }
                                    return false;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.computation())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // A false result ends further checks. A true result without a
                                    // network keeps the flag true, so the next loaded event checks
                                    // again. A true result with a network clears the flag and
                                    // shows the dialog.
                                    mNeedRateDialogCheck = aBoolean;
                                    if (aBoolean && NetworkUtils.isNetworkAvailable(getActivity())) {
                                        mNeedRateDialogCheck = false;
                                        showRateDialog();
                                    }
                                }
                            }));
                }

            }
        });
    }

    /**
     * The two queries are independent, and each updates its own part of the screen whenever it
     * completes.
     */
    private void loadData() {
        refreshDashboard();
        loadDoctors();
    }

    private void loadDoctors() {
        DoctorsDao doctorsDao = App.getInstance().getDatabaseManager().daos().getDoctorsDao();
        // A one-shot Single of all doctors. On error it only logs, and the panel keeps whatever
        // data it already had.
        mDisposables.add(doctorsDao.getRxAllDoctor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Doctor>>() {
                    @Override
                    public void onSuccess(List<Doctor> doctors) {
                        dpDoctors.setDoctorsData(doctors);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.e(TAG, throwable);
                    }
                }));
    }

    private void refreshDashboard() {
        PersonalDao personalDao = App.getInstance().getDatabaseManager().daos().getPersonalDao();
        // An Observable, so each emission refreshes the buttons. Completion needs no action, and
        // errors are only logged.
        mDisposables.add(personalDao
                .getDashboardInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DashboardButtonsInfo>() {
                    @Override
                    public void onNext(DashboardButtonsInfo dashboardInfo) {
                        updateButtonsData(dashboardInfo);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.e(TAG, throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the selected tab builds the menu. Clearing it first stops items from another tab's
        // menu from staying alongside these.
        if (isSelected()) {
            menu.clear();
            inflater.inflate(R.menu.pesonal_main_menu, menu);
        }
    }

    @Override
    public void onDashboardButtonClicked(DashboardButtonsAdapter.DashboardButton button) {
        // Each case pushes a child fragment created with this fragment as its argument. Buttons
        // not listed here do nothing.
        switch (button) {
            case MY_TESTS_BUTTON:
                addFragment(TestsFragment.newInstance(this), true);
                break;
            case MY_PREPS:
                addFragment(PrepsMenuFragment.newInstance(this), true);
                break;
            case MY_CALENDAR_BUTTON:
                addFragment(InvitationsListFragment.newInstance(this), true);
                break;
            case MY_MEDICINES_BUTTON:
                addFragment(MedicinesMenuFragment.newInstance(this), true);
                break;
        }
    }

    private void addDoctor() {
        Intent intent = AddDoctorActivity.getIntent(getActivity());
        startActivityForResult(intent, ADD_DOCTOR_ACTIVITY_REQUEST_CODE);
    }

    private void updateButtonsData(DashboardButtonsInfo dashboardInfo) {
        mDashboardButtonsAdapter.setData(dashboardInfo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. Any other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_discrimination:
                startActivity(SendDiscriminationActivity.getIntent(getActivity()));
                break;
            case R.id.action_send_message:
                startActivity(SendMessageActivity.getIntent(getActivity()));
                break;
            case R.id.action_interruptions:
                startActivity(SendInterruptionsActivity.getIntent(getActivity()));
                break;
            case R.id.action_help:
                startActivity(HelpActivity.getIntent(getActivity()));
                break;
            case R.id.action_settings:
                startActivityForResult(SettingsActivity.getIntent(getActivity()), SETTINGS_ACTIVITY_REQUEST_CODE);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Subscribe
    public void onDoctorsDeletedEvent(DoctorDeletedEvent event) {
        // Reloads both the dashboard buttons and the doctors panel.
        loadData();
    }

    @Subscribe
    public void onDashboardRefreshEvent(DashboardRefreshEvent event) {
        // Only the dashboard buttons are requeried, and the call is moved to the UI thread because
        // the event may be posted from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshDashboard();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here. Any other result code is passed to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SETTINGS_ACTIVITY_REQUEST_CODE:
                    // For a registered user with no saved default country, the account's country
                    // is stored as the default before LogoutEvent is posted. The return then skips
                    // every other settings event.
                    if (SettingsActivity.isLoggedOut(data)) {
                        showProgressDialog();
                        if (!App.getInstance().getSession().isGuestUser() &&
                                PreferencesManager.getDefaultCountry(getActivity()) == null) {
                            Country currentCountry = App.getInstance()
                                    .getDatabaseManager()
                                    .daos()
                                    .getLocalUserDao()
                                    .getCountry();
                            PreferencesManager.saveDefaultCountry(getActivity(), currentCountry);
                        }
                        EventBus.getDefault().post(new LogoutEvent());
                        return;
                    }

                    invalidateOptionMenu();

                    boolean isAttachmentLoadingChanged = SettingsActivity.isAttachmentLoadingChanged(data);
                    boolean isAttachmentStoreChanged = SettingsActivity.isAttachmentStoreChanged(data);
                    // One event carries both flags and is posted if either of them changed.
                    if (isAttachmentLoadingChanged || isAttachmentStoreChanged) {
                        EventBus.getDefault().post(new AttachmentsLoadingSettingsChangedEvent(
                                isAttachmentLoadingChanged, isAttachmentStoreChanged));
                    }

                    // A content language change posts only its own event. App language and country
                    // events are posted only when the content language is unchanged.
                    if (SettingsActivity.isContentLanguageChanged(data)) {
                        EventBus.getDefault().post(new ContentLanguageChangedEvent());
                    } else {
                        if (SettingsActivity.isAppLanguageChanged(data)) {
                            EventBus.getDefault().post(new AppLanguageChangedEvent());
                        }
                        if (SettingsActivity.isCountryChanged(data)) {
                            EventBus.getDefault().post(new CountryChangedEvent());
                        }
                    }
                    break;
                case ADD_DOCTOR_ACTIVITY_REQUEST_CODE:
                    // Only the doctors panel is reloaded after a doctor is added.
                    loadDoctors();
                    break;
                case REGISTRATION_ACTIVITY_REQUEST_CODE:
                    SynchronizationCommandService.syncAll(getActivity());
                    // A full sync follows registration, and the guest flag is re-read so doctor
                    // actions can open if the session is no longer a guest.
                    mIsGuestUser = App.getInstance().getSession().isGuestUser();
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        // Only starts a sync. The spinner is stopped when onPersonalDataLoadedEvent arrives.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }

    @Override
    public void onDoctorClicked(String doctorId) {
        // A null id is ignored.
        if (doctorId != null) {
            addFragment(DoctorDetailsFragment.newInstance(this, doctorId), true);
        }
    }

    @Override
    public void onAddDoctorClicked() {
        // Guests get the prompt without saving its date, so the weekly recommendation timer is not
        // affected.
        if (mIsGuestUser) {
            showRegistrationDialog(R.string.recommendation_description_inaccessible_function, false);
        } else {
            addDoctor();
        }
    }

    @Override
    public void onAllDoctorsClicked() {
        // Follows the same guest rule as onAddDoctorClicked: registered users open the full
        // doctors list, and guests see the prompt.
        if (mIsGuestUser) {
            showRegistrationDialog(R.string.recommendation_description_inaccessible_function, false);
        } else {
            addFragment(DoctorsListFragment.newInstance(this), true);
        }
    }
}
