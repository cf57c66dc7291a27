/*
 * Shows the patient's medicine reminders as an expandable list and lets the user switch each
 * reminder type on or off per drug. onCreateView builds the adapter and the swipe-refresh layout,
 * then initObservables wires two Rx streams. DataUpdater emits reminder lists that are delivered
 * on the main thread to the adapter. ReminderUpdater emits after a drug's reminder mask is saved,
 * which triggers a reload and a reminder sync. Pull-to-refresh starts a personal data sync, and
 * the PersonalDataLoadedEvent that follows stops the spinner and reloads; a RESULT_OK return from
 * the add-drug or settings screens also reloads.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders;

import static android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.drugs.AddEditPatientDrugActivity;
import com.peldalia.ui.activities.settings.ReminderSettingsActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.reminders.adapters.RemindersExpandedAdapter;
import com.peldalia.ui.fragments.personal.medicines.reminders.updaters.DataUpdater;
import com.peldalia.ui.fragments.personal.medicines.reminders.updaters.ReminderUpdater;
import com.peldalia.utils.BitwiseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RemindersListFragment extends SubFragment implements SwipeRefreshLayout.OnRefreshListener, RemindersExpandedAdapter.OnRemindersListChangedListener {

    //region CONSTANTS
    private static final String TAG = RemindersListFragment.class.getName();

    /**
     * Request codes let onActivityResult recognise results from the screens this fragment opens;
     * both codes are handled the same way.
     */
    private static final int ADD_PATIENT_DRUG_ACTIVITY_REQUEST_CODE = 101;
    private static final int REMINDERS_SETTINGS_ACTIVITY_REQUEST_CODE = 202;

    //endregion
    //region FIELDS
    private SwipeRefreshLayout laySwipeRefresh;

    /**
     * Null until initObservables runs inside onCreateView, so updateData and configFragment(false)
     * rely on the view having been created first.
     */
    private DataUpdater mDataUpdater;
    private ReminderUpdater mReminderUpdater;

    private RemindersExpandedAdapter mRemindersAdapter;


    private final int mGroups = BitwiseUtils.initBits(new int[] {
            DrugName.Group.ARV.getMask(), DrugName.Group.AUX.getMask()
    });
    //endregion

    //region PROPERTIES
    private CompositeDisposable mDisposable = new CompositeDisposable();
    //endregion

    //region LIFECYCLE
    public static RemindersListFragment newInstance(TabFragment tabFragment) {
        // Stores the owning tab so that isTabSelected can decide whether this fragment owns the
        // options menu.
        RemindersListFragment fragment = new RemindersListFragment();
        fragment.setTabFragment(tabFragment);
        return fragment;
    }

    /**
     * Called with true from onCreateView and otherwise with false; the analytics screen event is
     * sent on every call.
     */
    @Override
    public void configFragment(boolean isFragmentInit) {

        showToolBar(true);
        setTitle(R.string.reminderssettings_navigation_title);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        // The init call is skipped because mDataUpdater does not exist yet at that point, and
        // initObservables performs the first load itself.
        if (!isFragmentInit) {
            updateData();
        }

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.REMINDERS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        configFragment(true);

        View view = inflater.inflate(R.layout.fragment_reminders_list, container, false);

        // -- Lista de recordatorios ---------------------------------------------------------

        RecyclerView rvReminders = view.findViewById(R.id.rvReminders);
        rvReminders.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The fragment registers as listener so that checkbox toggles in the list come back
        // through onDrugChecked.
        mRemindersAdapter = new RemindersExpandedAdapter(getActivity());
        mRemindersAdapter.setListener(this);
        rvReminders.setAdapter(mRemindersAdapter);

        // --- SWIPE REFRESH ----------------------------------------------------------

        laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        // ----------------------------------------------------------------------------

        initObservables();

        // Registration is tied to the view lifecycle and undone in onDestroyView, so events only
        // arrive while laySwipeRefresh exists.
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * Declared as a field initializer because AndroidX requires activity-result launchers to be
     * registered before the fragment is created; the grant result is not acted on.
     */
    private ActivityResultLauncher<String> notificationPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean aBoolean) {
        }
    });

    private void requestNotificationPermission() {
        // Launches the system prompt only when POST_NOTIFICATIONS is not already granted.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }


    private void checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, and the prompt is skipped
        // when notifications are already enabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if  (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                requestNotificationPermission();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per view creation, unlike the exact-alarm check, which repeats on every
        // resume.
        checkNotificationPermission();
    }

    private void checkAndRequestExactAlarmPermission() {
        // canScheduleExactAlarms exists from API 31, so older devices never see the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Activity activity = getActivity();
            if (activity != null) {
                AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
                if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                    showExactAlarmPermissionDialog();
                }
            }
        }
    }

    private void requestExactAlarmPermission() {
        // Opens the system exact-alarm settings page for this package; no result is awaited
        // because onResume checks the permission again when the user comes back.
        startActivity(new Intent(ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + requireActivity().getPackageName())));
    }

    private AlertDialog mExactAlarmPermissionDialog;

    private void showExactAlarmPermissionDialog() {
        // onResume can run many times, so an already visible dialog is reused instead of being
        // stacked.
        if ((mExactAlarmPermissionDialog != null) && (mExactAlarmPermissionDialog.isShowing())) {
            return;
        }

        // The positive button dismisses the dialog and opens the settings page; the negative
        // button only dismisses it.
        mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(getContext(),
                (dialog, which) -> {
                    mExactAlarmPermissionDialog.dismiss();
                    requestExactAlarmPermission();
                }, (dialog, which) -> {
                    mExactAlarmPermissionDialog.dismiss();
                });

        mExactAlarmPermissionDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeating the check on each resume makes the dialog stop appearing once the user has
        // granted the permission in settings.
        checkAndRequestExactAlarmPermission();
    }

    private void initObservables() {

        AppLanguage appLanguage = PreferencesManager.getAppLanguage(getActivity());
        // Loads data for three drug groups (ARV, HEPA, AUX), with names in the current app
        // language.
        mDataUpdater = new DataUpdater(appLanguage.getTag(), new int[]{
                DrugName.Group.ARV.getMask(),
                DrugName.Group.HEPA.getMask(),
                DrugName.Group.AUX.getMask()
        });

        // Loading runs on the io scheduler, while the adapter is only touched on the main thread.
        mDisposable.add(mDataUpdater.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ReminderData>>() {
                    @Override
                    public void accept(List<ReminderData> reminders) throws Exception {
                        mRemindersAdapter.setData(reminders);
                    }
                }));

        mReminderUpdater = new ReminderUpdater();
        mDisposable.add(mReminderUpdater.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // The emitted Boolean is ignored; any saved change reloads the list and
                        // pushes reminders to the sync service.
                        mDataUpdater.update();
                        SynchronizationCommandService.syncReminders(getActivity());
                    }
                }));

        // Initial load; it must come after both subscriptions so that its emission is received.
        mDataUpdater.update();
    }

    private void updateData() {
        mDataUpdater.update();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The dialog is dismissed before the view goes away so that it does not outlive its
        // window, and the reference is dropped.
        if ((mExactAlarmPermissionDialog != null) && (mExactAlarmPermissionDialog.isShowing())) {
            mExactAlarmPermissionDialog.dismiss();
        }
        mExactAlarmPermissionDialog = null;
        // clear disposes the current subscriptions but keeps the container usable, because
        // onCreateView adds new ones when the view is recreated.
        mDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is replaced only when this fragment's tab is selected, so other tabs' menus are
        // left intact.
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.reminders_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reminders_settings:
                Intent remindersSettingsIntent = ReminderSettingsActivity.getIntent(getActivity());
                startActivityForResult(remindersSettingsIntent, REMINDERS_SETTINGS_ACTIVITY_REQUEST_CODE);
                return true;

            case R.id.add_patient_drug:
                Intent addIntent = AddEditPatientDrugActivity.getIntentForAddNew(getActivity());
                startActivityForResult(addIntent, ADD_PATIENT_DRUG_ACTIVITY_REQUEST_CODE);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        // The event may be posted from a background thread, so the view work is moved onto the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hide the refreshing and update the reminders list
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                updateData();
            }
        });
    }
    //endregion

    //region EVENTS
    @Override
    public void onRefresh() {
        // Only starts the sync; the spinner is stopped by onPersonalDataLoadedEvent when the data
        // arrives.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }

    @Override
    public void onDrugChecked(Reminder.ReminderType parentType, long id, int mask, boolean isEnabled) {

        // Sets or clears the checked reminder type's bit in the drug's current mask, leaving the
        // bits of the other reminder types unchanged.
        if (isEnabled) {
            mask = BitwiseUtils.setBit(mask, parentType.getMask());
        } else {
            mask = BitwiseUtils.resetBit(mask, parentType.getMask());
        }

        // The save result comes back through the ReminderUpdater subscription set up in
        // initObservables.
        mReminderUpdater.updateReminder(new ReminderUpdater.ReminderUpdateData(parentType, id, mask));
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case ADD_PATIENT_DRUG_ACTIVITY_REQUEST_CODE:
            case REMINDERS_SETTINGS_ACTIVITY_REQUEST_CODE:
                // A cancelled screen leaves the list as it is; only RESULT_OK triggers a reload.
                if (resultCode == Activity.RESULT_OK) {
                    updateData();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
