/*
 * Lets the user set up drug expiration reminders: how many days ahead (1 to 99), the time of day,
 * the message template or a custom text, and the sound and vibration. loadSettings reads saved
 * preferences into paired fields, one for the stored value and one for the pending edit, and
 * saveSettings writes back only the values that differ. On Android O and later, sound and
 * vibration belong to the notification channel, so the activity opens the channel's system
 * settings and rereads them on return instead of saving them itself. Saving reschedules all
 * expiration alarms only when the day offset or the time changed. On start the activity also asks
 * for notification and exact-alarm permission and offers a battery-optimization exemption.
 */
package com.peldalia.ui.activities.settings;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.utils.RingtoneUtils;
import com.peldalia.utils.DateUtils;

import java.util.Arrays;

public class DrugExpirationDateSettingsActivity extends BaseActivity {
    /**
     * Request codes tell onActivityResult which screen returned: the pre-O ringtone picker, the
     * channel notification settings, or the battery-optimization prompt.
     */
    private final static int RINGTONE_SELECTION_REQUEST_CODE = 101;
    private final static int RINGTONE_SYSTEM_REQUEST_CODE = 507;
    private final static int WHITE_LIST_REQUEST_CODE = 707;
    @BindView(R.id.cbEnableVibro)
    CheckBox cbEnableVibro;
    @BindView(R.id.tvOffsetTime)
    TextView tvOffsetTime;
    @BindView(R.id.spOffsetDay)
    Spinner spOffsetDay;
    @BindView(R.id.spMessage)
    Spinner spMessage;
    @BindView(R.id.tvRingtone)
    TextView tvRingtone;
    @BindView(R.id.etCustomMessage)
    EditText etCustomMessage;
    @BindView(R.id.layCustomMessage)
    View layCustomMessage;
    @BindView(R.id.layAddToWhiteList)
    View layAddToWhiteList;
    @BindView(R.id.imgError)
    View imgError;
    @BindView(R.id.tvCbText)
    TextView tvCbText;
    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    private DialogUtils.RangeTimePickerDialog mTimePickerDialog;
    /**
     * mOffsetTime is the saved reminder time in seconds and mCurrentOffsetTime is the pending
     * pick; saveSettings writes only when they differ. mOffsetDays is the saved day count, from 1
     * to 99.
     */
    private int mOffsetDays, mOffsetTime, mCurrentOffsetTime;
    private boolean mEnableVibro;
    private DrugExpirationMaskMessage mMessage;
    private String mCustomMessage;
    /**
     * True only when the app language is Russian; it is passed to the time picker to choose
     * 24-hour display.
     */
    private boolean mUse24Hour;

    /**
     * mRingtoneUri holds the saved pre-O ringtone and mCurrentRingtoneUri the one shown and
     * pending; a null current URI is shown as no sound.
     */
    private Uri mRingtoneUri, mCurrentRingtoneUri;

    private AlertDialog mExactAlarmPermissionDialog;

    public static Intent getIntent(Context context) {
        return new Intent(context, DrugExpirationDateSettingsActivity.class);
    }

    /**
     * The callback ignores the grant result, so nothing on this screen changes when the user
     * answers.
     */
    private ActivityResultLauncher<String> notificationPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_expiration_date_settings_activity);
        ButterKnife.bind(this);

        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(R.string.drug_expiration_settings_activity_title);

        mUse24Hour = PreferencesManager.getAppLanguage(this).equals(AppLanguage.RU);

        initUi();
        loadSettings();
        // Defaults to cancelled; onSaveClicked switches to RESULT_OK only when the saved offset
        // changes, so the caller can tell whether alarms were rescheduled.
        setResult(RESULT_CANCELED);
        App.getInstance().getAnalyticsManager().send(this, Screen.DRUGS_STOCK_SETTINGS);
        // Both checks run on every creation, so a missing permission is asked for again each time
        // the screen opens.
        checkNotificationPermission();
        checkAndRequestExactAlarmPermission();
    }

    private void initUi() {
        String messages[] = getOffsetDays(DrugExpirationDateSettingsActivity.this);
        // Spinner positions 0 to 98 map to 1 to 99 days; loadSettings and saveSettings shift the
        // value by one.
        ArrayAdapter adapter = new ArrayAdapter(DrugExpirationDateSettingsActivity.this, R.layout.spinner_item_layout, R.id.tvText, messages);
        spOffsetDay.setAdapter(adapter);

        messages = getMaskMessages(DrugExpirationDateSettingsActivity.this);
        adapter = new ArrayAdapter(DrugExpirationDateSettingsActivity.this, R.layout.spinner_item_layout, R.id.tvText, messages);
        // Entries follow the enum's declaration order, so a spinner position equals the enum
        // ordinal.
        spMessage.setAdapter(adapter);


        updateAddToWhiteListVisibility();
    }

    /**
     * Strips the last extension from a ringtone title: "chime.ogg" gives "chime", "a.b.c" gives
     * "a.b", and a title with no dot is returned unchanged.
     */
    private static String getNameWithoutDot(String name) {
        if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf("."));
        }

        return name;
    }

    private void loadSettings() {
        int index;
        mOffsetDays = PreferencesManager.getDrugExpirationOffsetDays(this);
        mOffsetTime = PreferencesManager.getDrugExpirationOffsetTime(this);
        mCurrentOffsetTime = mOffsetTime;
        mMessage = PreferencesManager.getDrugExpirationMaskMessage(this);
        mCustomMessage = PreferencesManager.getDrugExpirationCustomMask(this);

        // Order matters: the vibration and ringtone fields must be filled before the checkbox and
        // the ringtone label read them.
        initialiseVibration();

        loadRingtoneUriSettings();
        updateRingtoneUi();

        setClickableCbVibro();
        cbEnableVibro.setChecked(mEnableVibro);

        updateMaskMessageUi(mMessage);
        // binarySearch works here because values() is in ordinal order and enums compare by
        // ordinal, so the result is mMessage's ordinal, which matches its spinner position.
        index = Arrays.binarySearch(DrugExpirationMaskMessage.values(), mMessage);
        spMessage.setSelection(index);

        // A stored day count of 7 selects position 6, the 7-day entry.
        spOffsetDay.setSelection(mOffsetDays - 1);
        updateTimeUi();

        // The item listener is attached 100 ms later, so it is not yet in place for the
        // programmatic selection made just above; after that, each user pick shows or hides the
        // custom-message field.
        spMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                spMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        updateMaskMessageUi(DrugExpirationMaskMessage.values()[position]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }, 100);
    }

    /**
     * On O and later the ringtone comes from the notification channel and mRingtoneUri stays
     * unset, since saveSettings writes the ringtone only before O.
     */
    private void loadRingtoneUriSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mCurrentRingtoneUri = getCurrentRingtoneUri();
        } else {
            mRingtoneUri = PreferencesManager.getDrugExpirationRingtone(this);
            mCurrentRingtoneUri = mRingtoneUri;
        }
    }

    /**
     * Reads the sound from the drug expiration channel; it falls back to the saved preference only
     * when no NotificationManager is available.
     */
    private Uri getCurrentRingtoneUri() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            NotificationChannel drugChannel = manager.getNotificationChannel("DRUG_EXPIRATION_CHANNEL_ID");

            return drugChannel.getSound();
        } else {
            return PreferencesManager.getDrugExpirationRingtone(this);
        }
    }

    /**
     * Returns the channel's vibration flag; without a NotificationManager it falls back to the
     * saved preference and also stores it in mEnableVibro.
     */
    private boolean isShouldVibrate() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            NotificationChannel drugChannel = manager.getNotificationChannel("DRUG_EXPIRATION_CHANNEL_ID");

            return drugChannel.shouldVibrate();
        } else {
            mEnableVibro = PreferencesManager.getDrugExpirationUseVibro(this);
        }

        return mEnableVibro;
    }

    private void initialiseVibration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mEnableVibro = isShouldVibrate();
        } else {
            mEnableVibro = PreferencesManager.getDrugExpirationUseVibro(this);
        }
    }

    /**
     * Shows the free-text field only for MASK_CUSTOM_MESSAGE, refilling it with the saved text and
     * putting the cursor at the end. This replaces any unsaved edit when the user switches back to
     * the custom entry.
     */
    private void updateMaskMessageUi(DrugExpirationMaskMessage message) {
        if (message.equals(DrugExpirationMaskMessage.MASK_CUSTOM_MESSAGE)) {
            layCustomMessage.setVisibility(View.VISIBLE);
            etCustomMessage.setText(mCustomMessage);
            etCustomMessage.setSelection(etCustomMessage.getText().length());
        } else {
            layCustomMessage.setVisibility(View.GONE);
        }
    }

    private void setClickableCbVibro() {
        // Before O the checkbox is toggled directly and saved; from O on it only mirrors the
        // channel setting, and tapping its label opens the channel settings instead.
        cbEnableVibro.setClickable(Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
    }

    private void updateRingtoneUi() {
        // A null URI and a ringtone the system cannot resolve both show the no-sound caption.
        Ringtone ringtone = mCurrentRingtoneUri != null ? RingtoneManager.getRingtone(this, mCurrentRingtoneUri) : null;
        String title = ringtone != null ? getNameWithoutDot(ringtone.getTitle(this)) : this.getString(R.string.without_sound_caption);
        tvRingtone.setText(title);
    }

    /**
     * Compares each control with the values loaded at start and writes only the changed ones.
     * Returns true only when the day offset or the time changed; message, ringtone and vibration
     * writes don't count, so on their own they don't trigger alarm rescheduling.
     */
    public boolean saveSettings() {
        boolean changed = false;
        String customMessage;
        DrugExpirationMaskMessage message = DrugExpirationMaskMessage.values()[spMessage.getSelectedItemPosition()];
        boolean enableVibro;

        if (!message.equals(mMessage)) {
            PreferencesManager.setDrugExpirationMaskMessage(this, message);
        }

        customMessage = etCustomMessage.getText().toString();
        if (!customMessage.equals(mCustomMessage)) {
            PreferencesManager.setDrugExpirationCustomMask(this, customMessage);
        }

        // Spinner position 0 means 1 day, so the stored value is the position plus one.
        int offsetDays = spOffsetDay.getSelectedItemPosition() + 1;
        if (mOffsetDays != offsetDays) {
            PreferencesManager.setDrugExpirationOffsetDays(this, offsetDays);
            changed = true;
        }

        if (mCurrentOffsetTime != mOffsetTime) {
            PreferencesManager.setDrugExpirationOffsetTime(this, mCurrentOffsetTime);
            changed = true;
        }

        // Ringtone and vibration are saved to preferences only before O; later versions keep them
        // in the channel.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Uri currentUri = mCurrentRingtoneUri;
            if (currentUri != mRingtoneUri) {
                PreferencesManager.setDrugExpirationRingtone(this, currentUri);
            }

            enableVibro = cbEnableVibro.isChecked();
            if (enableVibro != mEnableVibro) {
                PreferencesManager.setDrugExpirationUseVibro(this, enableVibro);
            }
        }

        return changed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds 99 labels by formatting the localized template with 1 through 99, with index i-1
     * holding day i.
     */
    private static String[] getOffsetDays(Context context) {
        String[] daysArray = new String[99];
        String message = context.getString(R.string.remind_drug_expiration_settings_message);

        for (int i = 1; i < 100; i++) {
            daysArray[i - 1] = String.format(message, i);
        }
        return daysArray;
    }

    private static String[] getMaskMessages(Context context) {
        String[] messages = new String[DrugExpirationMaskMessage.values().length];
        int i = 0;

        for (final DrugExpirationMaskMessage message : DrugExpirationMaskMessage.values()) {
            messages[i++] = context.getString(message.getStrRes());
        }

        return messages;
    }

    private void setTime(int hour, int minute) {
        // Stores the picked hour and minute as seconds through DateUtils; the value stays pending
        // until saveSettings compares it with mOffsetTime.
        mCurrentOffsetTime = DateUtils.periodTimeToSeconds(new int[]{hour, minute});
        updateTimeUi();
    }

    private void updateTimeUi() {
        String pattern = this.getString(R.string.in_time_pattern_caption);
        // Falls back to the bare time text when the localized wrapper pattern is empty.
        if (!pattern.isEmpty()) {
            tvOffsetTime.setText(String.format(pattern, DateUtils.timeToString(this, mCurrentOffsetTime)));
        } else {
            tvOffsetTime.setText(DateUtils.timeToString(this, mCurrentOffsetTime));
        }
    }

    @OnClick(R.id.btnSave)
    void onSaveClicked() {
        if (validate()) {
            if (saveSettings()) {
                AlarmsProcessingService.updateAllDrugExpirations(this);
                setResult(RESULT_OK);
            }

            finish();
        }
    }

    @OnClick(R.id.tvOffsetTime)
    void onOffsetTimeClicked() {
        // The picker opens at the pending time, not the saved one, so reopening it shows the last
        // pick.
        int[] time = DateUtils.secondsToPeriodTime(mCurrentOffsetTime);
        int hour = time[0];
        int minute = time[1];

        mTimePickerDialog = DialogUtils.getTimePickerDialog(DrugExpirationDateSettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setTime(hourOfDay, minute);
            }
        }, hour, minute, mUse24Hour);
        mTimePickerDialog.show();
    }

    /**
     * Opens the system screen for the drug expiration channel; startActivityForResult lets
     * onActivityResult reread sound and vibration when the user comes back.
     */
    private void openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "DRUG_EXPIRATION_CHANNEL_ID");
            startActivityForResult(intent, RINGTONE_SYSTEM_REQUEST_CODE);
        }
    }

    private void openRingtoneChooser() {
        // The pre-O picker opens with the current ringtone preselected, and its answer returns
        // under RINGTONE_SELECTION_REQUEST_CODE.
        RingtoneUtils.openRingtoneChooserActivity(DrugExpirationDateSettingsActivity.this, mCurrentRingtoneUri, RINGTONE_SELECTION_REQUEST_CODE);
    }

    @OnClick(R.id.tvRingtone)
    void onRingtoneClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            openNotificationSettings();
        } else {
            openRingtoneChooser();
        }
    }

    @OnClick(R.id.tvCbText)
    void onVibroClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            openNotificationSettings();
        }
    }

    @Override
    protected boolean validate() {
        imgError.setVisibility(View.GONE);
        DrugExpirationMaskMessage maskMessage = DrugExpirationMaskMessage.values()[spMessage.getSelectedItemPosition()];
        String maskMessageText = etCustomMessage.getText().toString().trim();

        if (maskMessage.equals(DrugExpirationMaskMessage.MASK_CUSTOM_MESSAGE) && maskMessageText.isEmpty()) {
            imgError.setVisibility(View.VISIBLE);
            showError(R.string.settings_custom_name_is_empty_error_message);
            return false;
        }

        return super.validate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RINGTONE_SELECTION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A cancelled picker leaves the current ringtone unchanged.
                mCurrentRingtoneUri = RingtoneUtils.getSelectedRingtoneUri(intent);
                updateRingtoneUi();
            }
        } else if (requestCode == RINGTONE_SYSTEM_REQUEST_CODE) {
            // The system screen returns no data, so sound and vibration are reread from the
            // channel and the label and checkbox are refreshed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mCurrentRingtoneUri = getCurrentRingtoneUri();
                mEnableVibro = isShouldVibrate();
                updateRingtoneUi();
                cbEnableVibro.setChecked(mEnableVibro);
            } else {
                mCurrentRingtoneUri = RingtoneUtils.getSelectedRingtoneUri(intent);
            }
        } else if (requestCode == WHITE_LIST_REQUEST_CODE) {
            // Rechecks the exemption and hides the row if the user granted it.
            updateAddToWhiteListVisibility();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The row is shown only while the fixed package name is still subject to battery optimization.
     */
    private void updateAddToWhiteListVisibility() {
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        boolean isWhiteListing = powerManager.isIgnoringBatteryOptimizations("com.peldalia");
        if (!isWhiteListing) {
            layAddToWhiteList.setVisibility(View.VISIBLE);
        } else {
            layAddToWhiteList.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layAddToWhiteList)
    void onAddToWhiteListView() {
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Checked again on click, so the system prompt opens only when the exemption is still
        // missing.
        boolean isWhiteListing = powerManager.isIgnoringBatteryOptimizations("com.peldalia");
        if (!isWhiteListing) {
            String packageName = this.getPackageName();
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivityForResult(intent, WHITE_LIST_REQUEST_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses showing dialogs so their windows do not outlive the activity.
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        }

        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog.dismiss();
        }

        super.onDestroy();
    }

    private void requestNotificationPermission() {
        // Notifications can be off while the permission is granted; in that case no request is
        // launched.
        if (ActivityCompat.checkSelfPermission(DrugExpirationDateSettingsActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void checkNotificationPermission() {
        // Applies only from Android 13 on, where posting notifications needs a runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean hasPermission = NotificationManagerCompat.from(DrugExpirationDateSettingsActivity.this).areNotificationsEnabled();

            if (!hasPermission) {
                requestNotificationPermission();
            }
        }
    }

    private void checkAndRequestExactAlarmPermission() {
        // From Android 12 on, exact alarms can be denied; if they are, a dialog explains this and
        // offers the system setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = getSystemService(AlarmManager.class);

            if (!alarmManager.canScheduleExactAlarms()) {
                showExactAlarmPermissionDialog();
            }
        }
    }

    private void requestExactAlarmPermission() {
        // Opens the exact-alarm setting for this app's package. The result is not awaited, so
        // nothing is rechecked on return.
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName()));

        startActivity(intent);
    }

    private void showExactAlarmPermissionDialog() {
        // Returns early so repeated calls don't stack a second dialog.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            return;
        }

        mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(DrugExpirationDateSettingsActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses before leaving so the dialog isn't still showing when the user
                // returns.
                mExactAlarmPermissionDialog.dismiss();
                requestExactAlarmPermission();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mExactAlarmPermissionDialog.dismiss();
            }
        });

        mExactAlarmPermissionDialog.show();
    }
}
