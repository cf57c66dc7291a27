/*
 * Lets the user edit reminder times, alert sound and vibration, then saves them. On creation it
 * reads sound and vibration from the reminder notification channel (Android O and later) or from
 * stored preferences. It loads the reminders off the main thread into the list adapter, which
 * calls back into this activity when a row is tapped. Picked times are written straight into the
 * Reminder objects the adapter holds. Save validates them, stores the sound preferences, writes
 * the reminders in a background task and, on success, requests a sync and returns RESULT_OK. It
 * also asks for notification, exact-alarm and battery-optimization exemptions on platform versions
 * that need them.
 */
package com.peldalia.ui.activities.settings;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.DateTimePatternsFactory;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.settings.adapters.RemindersSettingsAdapter;
import com.peldalia.ui.activities.settings.adapters.holders.RemindersSettingsListener;
import com.peldalia.ui.activities.settings.loaders.RemindersSavingTask;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.utils.RingtoneUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.joda.time.LocalTime;

/**
 * Serves as listener for the adapter's rows, the save button and the ringtone, vibration and
 * battery rows, so every user action on this screen comes back through this class.
 */
public class ReminderSettingsActivity extends BaseActivity
        implements ReminderItemListener,
        View.OnClickListener, RemindersSettingsListener {

    private static final String TAG = ReminderSettingsActivity.class.getCanonicalName();
    /**
     * Smallest list size applyData accepts; a shorter list or a failed load closes the screen.
     */
    private static final int REMINDERS_COUNT = 3;
    /**
     * Request codes that onActivityResult uses to tell apart results from the ringtone chooser,
     * the system channel settings and the battery-optimization request.
     */
    private static final int RINGTONE_REQUEST_CODE = 0x65;
    private static final int RINGTONE_SYSTEM_REQUEST_CODE = 0x1F9;
    private static final int WHITE_LIST_REQUEST_CODE = 0x2C3;
    /**
     * Channel whose sound and vibration are read on Android O and later, and whose system settings
     * page the ringtone row opens.
     */
    private static final String REMINDER_CHANNEL_ID = "REMINDER_CHANNEL_ID";

    private RemindersSettingsAdapter mAdapter;
    /**
     * Picker most recently shown; setTime validates against its limits and onDestroy dismisses it.
     */
    private DialogUtils.RangeTimePickerDialog mTimePickerDialog;
    /**
     * Working copy of the chosen sound; it is written to preferences only when the user saves.
     */
    private Uri mCurrentRingtone;
    /**
     * Working vibration flag; like the ringtone it is persisted only by saveSettings.
     */
    private boolean mEnableVibro;
    private boolean mUse24Hour;

    private PowerManager mPowerManager;
    /**
     * Holds the load subscription; clearing it in onDestroy stops a late result from reaching a
     * destroyed activity.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private AlertDialog mExactAlarmPermissionDialog;

    /**
     * Registered as a field because result launchers must be registered before the activity
     * starts; the grant result is not used here.
     */
    private ActivityResultLauncher<String> notificationPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    result -> {
                    });

    public static Intent getIntent(Context context) {
        return new Intent(context, ReminderSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminder_settings);
        initToolbar();
        setTitle(R.string.reminderssettings_navigation_title);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        RecyclerView rvItems = findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mPowerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        mAdapter = new RemindersSettingsAdapter(this, this, mPowerManager);
        mAdapter.setItemListener(this);
        rvItems.setAdapter(mAdapter);

        findViewById(R.id.btnSave).setOnClickListener(this);

        initialiseCurrentRingtone();
        initialiseVibration();
        // Runs after both initialise calls so the adapter receives the final ringtone and
        // vibration values together.
        mAdapter.setRingtoneSettings(mCurrentRingtone, mEnableVibro);
        // The 12/24-hour picker format follows the app's chosen language rather than the device
        // setting.
        mUse24Hour = DateTimePatternsFactory.use24Hour(PreferencesManager.getAppLanguage(this));
        loadData();
        // Cancel is the default result, so leaving by back or home reports cancel; only a
        // successful save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        App.getInstance().getAnalyticsManager().send(this, Screen.REMINDER_SETTINGS);
        checkNotificationPermission();
        checkAndRequestExactAlarmPermission();
    }

    /**
     * Only called on Android O and later. The sound comes from the reminder channel; the stored
     * preference is used only if no notification manager is returned.
     */
    private Uri getCurrentRingtoneUri() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel reminderNotificationChannel = notificationManager.getNotificationChannel(REMINDER_CHANNEL_ID);
            return reminderNotificationChannel.getSound();
        } else {
            return PreferencesManager.getReminderRingtone(this);
        }
    }

    private void initialiseCurrentRingtone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mCurrentRingtone = getCurrentRingtoneUri();
        } else {
            mCurrentRingtone = PreferencesManager.getReminderRingtone(this);
        }
    }

    /**
     * Same lookup as getCurrentRingtoneUri, but it reads the channel's vibration flag.
     */
    private boolean isShouldVibrate() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel reminderNotificationChannel = notificationManager.getNotificationChannel(REMINDER_CHANNEL_ID);
            return reminderNotificationChannel.shouldVibrate();
        } else {
            return PreferencesManager.getReminderUseVibro(this);
        }
    }

    private void initialiseVibration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mEnableVibro = isShouldVibrate();
        } else {
            mEnableVibro = PreferencesManager.getReminderUseVibro(this);
        }
    }

    /**
     * Reads every reminder on the IO scheduler and delivers the list on the main thread. A load
     * error is logged and passed on as null, so applyData closes the screen just as it does for a
     * short list.
     */
    private void loadData() {
        RemindersDao remindersDao = App.getInstance().getDatabaseManager()
                .daos()
                .getRemindersDao();
        mDisposable.add(
                remindersDao.getRxAllRemindersList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<Reminder>>() {
                            @Override
                            public void onSuccess(List<Reminder> reminders) {
                                applyData(reminders);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(TAG, e);
                                applyData(null);
                            }
                        })
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void applyData(List<Reminder> reminders) {
        // Fewer than REMINDERS_COUNT reminders, or null, means the screen cannot show all its
        // rows, so it reports an error and finishes.
        if (reminders != null && reminders.size() >= REMINDERS_COUNT) {
            mAdapter.setReminders(reminders);
        } else {
            showMessage("Reminders loading error");
            finish();
        }
    }

    /**
     * Applies a picked time only if the picker's validateTime accepts it. Start and end are kept
     * ordered: a start later than the end pushes the end up to match, and an end earlier than the
     * start is clamped to the start. Example: with start 08:00 and end 09:00, picking start 10:00
     * sets both to 10:00.
     */
    private void setTime(Reminder reminder, int[] maxPeriod, int[] minPeriod,
                         int hour, int minute, boolean isStartPeriod) {
        if (mTimePickerDialog.validateTime(hour, minute)) {
            int time = DateUtils.periodTimeToSeconds(new int[]{hour, minute});

            if (isStartPeriod) {
                if (time > reminder.getEndTime()) {
                    reminder.setEndTime(time);
                }
                reminder.setStartTime(time);

                // Marks the reminder so the saving step can tell it was edited.
                reminder.setChanged(true);
            } else {
                if (time < reminder.getStartTime()) {
                    time = reminder.getStartTime();
                }
                reminder.setEndTime(time);

                reminder.setChanged(true);
            }

            // The row position is taken as the type code plus one; refreshing only that row
            // redraws the new times.
            mAdapter.notifyItemChanged(reminder.getType().getCode() + 1);
        } else {
            // A rejected time shows the allowed range, with both ends formatted in the app's time
            // pattern.
            Toast.makeText(this,
                    String.format(
                            getString(R.string.reminder_time_error_message),
                            getFormattedTime(minPeriod[0], minPeriod[1]),
                            getFormattedTime(maxPeriod[0], maxPeriod[1])
                    ),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Bounds come from RemindersDao.getTimePeriod, where true gives the latest allowed time and
     * false the earliest. The lambda captures the same arrays, so setTime checks against, and
     * reports, the range the picker was opened with.
     */
    private void showTimePicker(Reminder reminder, boolean isStartPeriod) {
        int[] maxPeriod = RemindersDao.getTimePeriod(reminder.getType(), true);
        int[] minPeriod = RemindersDao.getTimePeriod(reminder.getType(), false);

        int timeInSeconds = isStartPeriod ? reminder.getStartTime() : reminder.getEndTime();
        // A stored start earlier than the minimum opens the picker at the minimum, and an end
        // later than the maximum opens it at the maximum, so the picker never starts outside its
        // own limits.
        if (isStartPeriod && timeInSeconds < DateUtils.periodTimeToSeconds(minPeriod)) {
            timeInSeconds = DateUtils.periodTimeToSeconds(minPeriod);
        } else if (!isStartPeriod && timeInSeconds > DateUtils.periodTimeToSeconds(maxPeriod)) {
            timeInSeconds = DateUtils.periodTimeToSeconds(maxPeriod);
        }

        int[] timeArray = DateUtils.secondsToPeriodTime(timeInSeconds);
        int hour = timeArray[0];
        int minute = timeArray[1];

        mTimePickerDialog = DialogUtils.getTimePickerDialog(this,
                (timePicker, hourOfDay, minuteOfHour) ->
                        setTime(reminder, maxPeriod, minPeriod, hourOfDay, minuteOfHour, isStartPeriod),
                hour,
                minute,
                mUse24Hour
        );

        mTimePickerDialog.setMax(maxPeriod[0], maxPeriod[1]);
        mTimePickerDialog.setMin(minPeriod[0], minPeriod[1]);

        mTimePickerDialog.show();
    }

    @Override
    public void onStartPeriodClicked(final Reminder reminder) {
        showTimePicker(reminder, true);
    }

    @Override
    public void onEndPeriodClicked(final Reminder reminder) {
        showTimePicker(reminder, false);
    }

    private String getFormattedTime(int hour, int minute) {
        // Uses today's calendar with the given hour and minute, converts it to a Joda LocalTime
        // and formats it with the app's time pattern. Only the pattern decides which fields
        // appear.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
        calendar.set(java.util.Calendar.MINUTE, minute);

        LocalTime time = LocalTime.fromCalendarFields(calendar);
        return time.toString(DateUtils.getTimePattern(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            saveSettings();
        }
    }

    /**
     * Does nothing when validate fails, because validate has already flagged the row and shown the
     * error.
     */
    private void saveSettings() {
        if (validate()) {
            showProgressDialog();
            // Preferences are written before the reminders task runs, so they persist even when
            // saving the reminders fails.
            PreferencesManager.setReminderRingtone(ReminderSettingsActivity.this, mCurrentRingtone);
            PreferencesManager.setReminderUseVibro(ReminderSettingsActivity.this, mEnableVibro);

            // The task receives the adapter's list, which holds the in-place edits from setTime.
            // On success a reminder sync is requested, RESULT_OK is set and the screen closes; on
            // failure the screen stays open with a general error.
            new RemindersSavingTask(mAdapter.getReminders()) {
                @Override
                protected void onPostExecute(Boolean saved) {
                    hideProgressDialog();
                    if (saved) {
                        SynchronizationCommandService.syncReminders(ReminderSettingsActivity.this);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showMessage(R.string.general_error_message);
                    }
                }
            }.execute();
        }
    }

    /**
     * Stops at the first reminder that uses a custom message but has null or empty custom text. It
     * marks that reminder's type in the adapter and shows an error. If every reminder passes, the
     * error mark is cleared with null and the base class validation decides.
     */
    @Override
    protected boolean validate() {

        for (Reminder reminder : mAdapter.getReminders()) {
            if (reminder.getMask().equals(Reminder.MaskMessage.CUSTOM_MESSAGE) &&
                    (reminder.getCustomMask() == null || reminder.getCustomMask().isEmpty())) {
                mAdapter.setEmptyError(reminder.getType());
                showError(R.string.settings_custom_name_is_empty_error_message);
                return false;
            }
        }

        mAdapter.setEmptyError(null);
        return super.validate();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed here so their windows are not left attached to a
        // destroyed activity.
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        }
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog.dismiss();
        }

        mDisposable.clear();

        super.onDestroy();
    }

    /**
     * On Android O and later the sound belongs to the notification channel, so the system channel
     * settings page opens and the values are read back in onActivityResult. Older versions use the
     * app's own ringtone chooser.
     */
    @Override
    public void onRingtoneFieldClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, REMINDER_CHANNEL_ID);
            startActivityForResult(intent, RINGTONE_SYSTEM_REQUEST_CODE);
        } else {
            RingtoneUtils.openRingtoneChooserActivity(this, mCurrentRingtone, RINGTONE_REQUEST_CODE);
        }

    }

    @Override
    public void onEnabledVibroChanged(boolean value) {
        // Only the working flag changes; the adapter is refreshed so the row reflects it.
        mEnableVibro = value;
        mAdapter.setRingtoneSettings(mCurrentRingtone, mEnableVibro);
    }

    @Override
    public void onAdditionSettingsClicked() {
        startActivity(PendingReminderSettingsActivity.getIntent(this));
    }

    @Override
    public void onAddToWhiteListItemClicked() {
        // Opens the system exemption request only when the app is not already exempt; any result
        // is passed to the adapter in onActivityResult.
        if (!mPowerManager.isIgnoringBatteryOptimizations("com.peldalia")) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, WHITE_LIST_REQUEST_CODE);
        }
    }

    private void requestNotificationPermission() {
        // Launches the system prompt only if POST_NOTIFICATIONS is not yet granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void checkNotificationPermission() {
        // The runtime notification permission exists only from Android 13, and the prompt is
        // attempted only when notifications are currently disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                requestNotificationPermission();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RINGTONE_REQUEST_CODE) {
            // The chooser's pick is applied only on RESULT_OK; cancelling keeps the current sound.
            if (resultCode == RESULT_OK) {
                mCurrentRingtone = RingtoneUtils.getSelectedRingtoneUri(data);
                mAdapter.setRingtoneSettings(mCurrentRingtone, mEnableVibro);
            }
        } else if (requestCode == RINGTONE_SYSTEM_REQUEST_CODE) {
            // Ignores the result code, because the settings page returns no selection. The channel
            // itself is re-read for both sound and vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mCurrentRingtone = getCurrentRingtoneUri();
                mEnableVibro = isShouldVibrate();
            } else {
                mCurrentRingtone = RingtoneUtils.getSelectedRingtoneUri(data);
            }

            mAdapter.setRingtoneSettings(mCurrentRingtone, mEnableVibro);
        } else if (requestCode == WHITE_LIST_REQUEST_CODE) {
            // The adapter is told regardless of the result code, so the row can refresh its state.
            mAdapter.addToWhiteListWasClicked();
        } else {
            // Request codes not handled here go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkAndRequestExactAlarmPermission() {
        // Exact-alarm permission exists only from Android 12; the dialog appears on each creation
        // while scheduling is disallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = getSystemService(AlarmManager.class);
            if (!alarmManager.canScheduleExactAlarms()) {
                showExactAlarmPermissionDialog();
            }
        }
    }

    private void requestExactAlarmPermission() {
        // Opens the system exact-alarm page for this package; nothing here reads its outcome.
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void showExactAlarmPermissionDialog() {
        // Avoids stacking a second dialog on one that is already showing.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            return;
        }

        // The positive button dismisses the dialog and opens the system permission page; the
        // negative button only dismisses it.
        mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(this,
                (dialog, which) -> {
                    mExactAlarmPermissionDialog.dismiss();
                    requestExactAlarmPermission();
                },
                (dialog, which) -> mExactAlarmPermissionDialog.dismiss());
        mExactAlarmPermissionDialog.show();
    }
}
