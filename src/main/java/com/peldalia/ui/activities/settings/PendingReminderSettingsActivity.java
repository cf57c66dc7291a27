/*
 * Lets the user choose how many times a pending reminder repeats and two reminder intervals, and
 * saves them to the current local user. onCreate fills three spinners, one from a fixed count
 * range and two from enum order. loadSettings then reads the user asynchronously and selects the
 * stored values. onSave maps spinner positions back to values, writes them, requests a sync and
 * closes. A spinner position equals the count value or the PendingReminderInterval ordinal, so the
 * label builders, the load code and the save code must keep that same order.
 */
package com.peldalia.ui.activities.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PendingReminderSettingsActivity extends BaseActivity {

    private static final String TAG = PendingReminderSettingsActivity.class.getName();

    @BindView(R.id.spPendingRemindersCount)
    Spinner spPendingRemindersCount;

    @BindView(R.id.spAutoPendingRemindersInterval)
    Spinner spAutoPendingRemindersInterval;

    @BindView(R.id.spPendingRemindersInterval)
    Spinner spPendingRemindersInterval;

    private static final int MAX_AUTO_REMINDERS_COUNT = 3;
    private static final int MIN_AUTO_REMINDERS_COUNT = 0;

    /**
     * Holds the load subscription so onDestroy can cancel it before the callback touches the views
     * of a destroyed activity.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started; the grant result is ignored.
     */
    private ActivityResultLauncher<String> notificationPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
        // callback
    });
    /**
     * Kept so showExactAlarmPermissionDialog can avoid showing a second copy and onDestroy can
     * dismiss it, so the dialog window does not outlive the activity.
     */
    private AlertDialog mExactAlarmPermissionDialog;

    public static Intent getIntent(Context context) {
        return new Intent(context, PendingReminderSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_reminder_settings);

        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(R.string.defers_settings_title);

        // Binding must follow setContentView so the spinners exist, and must come before the
        // adapter setup below that uses them.
        ButterKnife.bind(this);

        String[] countsArray = getCountsArray(this);
        ArrayAdapter<String> pendingRemindersCountAdapter = new ArrayAdapter<>(
                this,
                R.layout.spinner_item_layout,
                R.id.tvText,
                countsArray);
        spPendingRemindersCount.setAdapter(pendingRemindersCountAdapter);

        String[] autoPendingReminderIntervalArray = getAutoPendingReminderIntervalArray(this);
        ArrayAdapter<String> autoPendingRemindersIntervalAdapter = new ArrayAdapter<>(
                this,
                R.layout.spinner_item_layout,
                R.id.tvText,
                autoPendingReminderIntervalArray);
        spAutoPendingRemindersInterval.setAdapter(autoPendingRemindersIntervalAdapter);

        // Both interval spinners reuse one label array but each needs its own adapter; every label
        // sits at its enum ordinal.
        ArrayAdapter<String> pendingRemindersIntervalAdapter = new ArrayAdapter<>(
                this,
                R.layout.spinner_item_layout,
                R.id.tvText,
                autoPendingReminderIntervalArray);
        spPendingRemindersInterval.setAdapter(pendingRemindersIntervalAdapter);

        // Runs after the adapters are set, so setSelection has items to select once the user
        // record arrives.
        loadSettings();

        App.getInstance().getAnalyticsManager().send(this, Screen.ADDITIONAL_REMINDERS_SETTINGS);

        // On first open this asks for notification permission on API 33 and later, and offers the
        // exact alarm dialog on API 31 and later.
        checkNotificationPermission();
        checkAndRequestExactAlarmPermission();
    }

    /**
     * Loads the current user's reminder settings and selects them in the spinners
     */
    private void loadSettings() {
        // The query runs on the io scheduler and delivers on the main thread, because the callback
        // updates spinners.
        String currentUserLogin = PreferencesManager.getCurrentUserLogin(this);
        mDisposable.add(App.getInstance().getDatabaseManager().daos().getLocalUserDao().getRxByLogin(currentUserLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<LocalUser>() {
                    @Override
                    public void onSuccess(LocalUser localUser) {
                        // The stored count is used directly as a position, which works because the
                        // count labels run from 0 upward in order.
                        spPendingRemindersCount.setSelection(localUser.getReminderCount());
                        LocalUser.PendingReminderInterval reminderInterval = localUser.getReminderInterval();
                        // values() is ordered by ordinal and enums compare by ordinal, so
                        // binarySearch returns the ordinal, which is the spinner position; for
                        // example the third constant gives position 2.
                        spAutoPendingRemindersInterval.setSelection(Arrays.binarySearch(LocalUser.PendingReminderInterval.values(), reminderInterval));

                        LocalUser.PendingReminderInterval reminderTime = localUser.getReminderTime();
                        spPendingRemindersInterval.setSelection(Arrays.binarySearch(LocalUser.PendingReminderInterval.values(), reminderTime));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinners keep their initial first positions.
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog window from outliving the activity.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog.dismiss();
        }
        mDisposable.clear();
        super.onDestroy();
    }

    @OnClick(R.id.btnSave)
    public void onSave() {
        // The position doubles as the reminder count; for example the third entry saves 2.
        int selectedCountIndex = spPendingRemindersCount.getSelectedItemPosition();

        int selectedIntervalIndex = spAutoPendingRemindersInterval.getSelectedItemPosition();
        // Positions map back to constants by ordinal, the reverse of the binarySearch lookup in
        // loadSettings.
        LocalUser.PendingReminderInterval autoPendingReminderInterval = LocalUser.PendingReminderInterval.values()[selectedIntervalIndex];

        selectedIntervalIndex = spPendingRemindersInterval.getSelectedItemPosition();
        LocalUser.PendingReminderInterval pendingReminderInterval = LocalUser.PendingReminderInterval.values()[selectedIntervalIndex];

        App.getInstance().getDatabaseManager().daos().getLocalUserDao().updateRemindersSettings(
                selectedCountIndex,
                autoPendingReminderInterval,
                pendingReminderInterval,
                true);
        SynchronizationCommandService.syncPatientParams(this);
        finish();
    }

    /**
     * Builds one label per interval in enum order, so a label's index matches its ordinal.
     * getQuantityString picks the plural form for the unit value and String.format inserts the
     * number; for example a 15-minute interval takes the minutes plural for 15, filled with 15.
     * Only minute and hour units get a label.
     */
    private static String[] getAutoPendingReminderIntervalArray(Context context) {
        String[] stringArray = new String[LocalUser.PendingReminderInterval.values().length];
        int count = 0;

        for (LocalUser.PendingReminderInterval pendingReminderInterval : LocalUser.PendingReminderInterval.values()) {
            String quantity = null;
            if (pendingReminderInterval.getUnit().equals(TimeUnit.MINUTES)) {
                quantity = context.getResources().getQuantityString(R.plurals.number_of_minutes, pendingReminderInterval.getUnitValue());
            } else if (pendingReminderInterval.getUnit().equals(TimeUnit.HOURS)) {
                quantity = context.getResources().getQuantityString(R.plurals.number_of_hours, pendingReminderInterval.getUnitValue());
            }

            if (quantity != null) {
                stringArray[count++] = String.format(quantity, pendingReminderInterval.getUnitValue());
            }
        }

        return stringArray;
    }

    /**
     * Builds the labels for counts MIN to MAX; the array size MAX + 1 fits because MIN is 0. The
     * result is "0 (caption)", "1", "2", "3".
     */
    private static String[] getCountsArray(Context context) {
        String[] array = new String[MAX_AUTO_REMINDERS_COUNT + 1];
        int count = 0;

        for (int i = MIN_AUTO_REMINDERS_COUNT; i <= MAX_AUTO_REMINDERS_COUNT; ++i) {
            String s = Integer.toString(i);

            // Only the first entry, count 0, carries the no-repeat caption.
            if (count == 0) {
                array[count] = String.format("%s (%s)", s, context.getString(R.string.do_not_repeat_a_reminder_caption));
            } else {
                array[count] = s;
            }

            ++count;
        }

        return array;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen without saving; the event is still passed to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Launches the system prompt only when POST_NOTIFICATIONS is not already granted.
     */
    private void requestNotificationPermission() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @SuppressLint("NewApi")
    private void checkNotificationPermission() {
        // Only API 33 and later treat posting notifications as a runtime permission; SuppressLint
        // covers the call that names POST_NOTIFICATIONS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            if (!notificationManager.areNotificationsEnabled()) {
                requestNotificationPermission();
            }
        }
    }

    private void checkAndRequestExactAlarmPermission() {
        // The && short-circuits, so canScheduleExactAlarms, added in API 31, is never called on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !getSystemService(AlarmManager.class).canScheduleExactAlarms()) {
            showExactAlarmPermissionDialog();
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private void requestExactAlarmPermission() {
        // Opens the system screen where the user can allow exact alarms for this package. The
        // result is not awaited, so the check runs again only when onCreate next runs.
        Intent intent = new Intent(
                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + getPackageName())
        );
        startActivity(intent);
    }

    private void showExactAlarmPermissionDialog() {
        // Returning early keeps repeated calls from stacking dialogs.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            return;
        }
        mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(
                this,
                (dialog, which) -> {
                    mExactAlarmPermissionDialog.dismiss();
                    requestExactAlarmPermission();
                },
                (dialog, which) -> mExactAlarmPermissionDialog.dismiss()
        );
        mExactAlarmPermissionDialog.show();
    }
}
