/*
 * Lets the user choose how long before an invitation its reminder fires, which masked message it
 * shows (including a custom text), and its sound and vibration, then saves these to preferences.
 * onCreate binds the views and fills both spinners from the OffsetTime and MaskMessage enums. It
 * then loads the stored values into fields and widgets and asks for the notification and
 * exact-alarm permissions. Spinner positions map straight to enum ordinals. From Android O on,
 * sound and vibration are read from the "INVITATIONS_CHANNEL_ID" notification channel and edited
 * in system settings; earlier versions keep them in preferences. Save validates the input, writes
 * only changed values, reschedules all invitations when the offset changed, and finishes with
 * RESULT_OK.
 */
package com.peldalia.ui.activities.settings;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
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
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.utils.RingtoneUtils;

import java.util.Arrays;

public class InvitationsSettingsActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell apart the in-app ringtone chooser, the system
     * channel settings screen and the battery optimization request.
     */
    private static final int RINGTONE_SELECTION_REQUEST_CODE = 101;
    private static final int RINGTONE_SYSTEM_REQUEST_CODE = 508;
    private static final int WHITE_LIST_REQUEST_CODE = 707;

    /**
     * Vibration flag as loaded; before O, saveSettings compares the checkbox against it to skip an
     * unchanged write.
     */
    private boolean mEnableVibro;

    /**
     * Message mask, offset and custom text as loaded from preferences, kept so saveSettings writes
     * only the values the user changed.
     */
    private MaskMessage mMessage;
    private OffsetTime mOffsetTime;
    private String mCustomMessage;
    /**
     * Ringtone currently shown and to be saved; null means silence.
     */
    private Uri mCurrentRingtoneUri;
    /**
     * Ringtone as stored in preferences; it is set only before O.
     */
    private Uri mRingtoneUri;

    @BindView(R.id.spOffsetTime)
    Spinner spOffsetTime;
    @BindView(R.id.spMessage)
    Spinner spMessage;
    @BindView(R.id.etCustomMessage)
    EditText etCustomMessage;
    @BindView(R.id.layCustomMessage)
    View layCustomMessage;
    @BindView(R.id.cbEnableVibro)
    CheckBox cbEnableVibro;
    @BindView(R.id.tvRingtone)
    TextView tvRingtone;
    @BindView(R.id.imgError)
    View imgError;
    @BindView(R.id.tvCbText)
    TextView tvCbText;
    @BindView(R.id.layAddToWhiteList)
    View layAddToWhiteList;

    /**
     * Kept so showExactAlarmPermissionDialog does not open a second copy and onDestroy can dismiss
     * it.
     */
    private AlertDialog mExactAlarmPermissionDialog;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches the STARTED state.
     */
    private ActivityResultLauncher<String> notificationPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {

                }
            });

    public static Intent getIntent(Context context) {
        return new Intent(context, InvitationsSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitations_settings);
        ButterKnife.bind(this);

        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(R.string.invitation_settings_activity_title);


        initUi();
        loadSettings();

        // Default result, so leaving by back or the home button reports RESULT_CANCELED; only
        // onSaveClicked replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        App.getInstance().getAnalyticsManager().send(this, Screen.APPOINTMENT_SETTINGS);

        checkNotificationPermission();
        checkAndRequestExactAlarmPermission();
    }

    private void initUi() {
        // Labels are built in values() order, so spinner position i is the enum constant with
        // ordinal i.
        String[] offsetTimeArr = getOffsetTimes(this);
        ArrayAdapter<String> offsetTimeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, R.id.tvText, offsetTimeArr);
        spOffsetTime.setAdapter(offsetTimeAdapter);

        String[] maskMessageArr = getMaskMessages(this);
        ArrayAdapter<String> maskMessageAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, R.id.tvText, maskMessageArr);
        spMessage.setAdapter(maskMessageAdapter);

        updateAddToWhiteListVisibility();
    }

    /**
     * Drops everything from the last dot on, e.g. "chime.ogg" gives "chime" and "a.b.ogg" gives
     * "a.b"; a name without a dot is returned unchanged.
     */
    private static String getNameWithoutDot(String name) {
        return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    private void loadSettings() {
        mMessage = PreferencesManager.getInvitationMaskMessage(this);
        mOffsetTime = PreferencesManager.getInvitationOffsetTime(this);
        mCustomMessage = PreferencesManager.getInvitationCustomMask(this);

        // Vibration and ringtone must be loaded before the UI calls below read mEnableVibro and
        // mCurrentRingtoneUri.
        initialiseVibration();
        loadRingtoneUriSettings();
        updateRingtoneUi();
        setClickableCbVibro();
        cbEnableVibro.setChecked(mEnableVibro);

        updateMaskMessageUi(mMessage);
        // Enum compareTo orders by ordinal and values() is sorted by ordinal, so binarySearch
        // returns the ordinal; e.g. MASK_MESSAGE_3 gives position 2.
        int messagePos = Arrays.binarySearch(MaskMessage.values(), mMessage);
        spMessage.setSelection(messagePos);
        int offsetPos = Arrays.binarySearch(OffsetTime.values(), mOffsetTime);
        spOffsetTime.setSelection(offsetPos);

        // Attach the message spinner listener later so that the initial
        // setSelection() call doesn't trigger it
        spMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                spMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // Listen item selection and update UI
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // i is the spinner position, which equals the ordinal; only the custom
                        // text field's visibility changes here, and nothing is saved until Save.
                        updateMaskMessageUi(MaskMessage.values()[i]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }, 100);
    }

    private void loadRingtoneUriSettings() {
        // From O on the channel owns the sound, so mRingtoneUri stays null and saveSettings never
        // writes a ringtone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mCurrentRingtoneUri = getCurrentRingtoneUri();
        } else {
            mRingtoneUri = PreferencesManager.getInvitationRingtone(this);
            mCurrentRingtoneUri = mRingtoneUri;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Uri getCurrentRingtoneUri() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The channel sound may be null, meaning silent, which updateRingtoneUi shows as the
            // without-sound caption; preferences are used only when the service lookup returns
            // null.
            return notificationManager
                    .getNotificationChannel("INVITATIONS_CHANNEL_ID")
                    .getSound();
        }
        return PreferencesManager.getInvitationRingtone(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isShouldVibrate() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            return notificationManager
                    .getNotificationChannel("INVITATIONS_CHANNEL_ID")
                    .shouldVibrate();
        }
        // Only this fallback path assigns mEnableVibro itself; on the channel path the caller
        // assigns the returned value.
        mEnableVibro = PreferencesManager.getInvitationUseVibro(this);
        return mEnableVibro;
    }

    private void initialiseVibration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mEnableVibro = isShouldVibrate();
        } else {
            mEnableVibro = PreferencesManager.getInvitationUseVibro(this);
        }
    }

    private void updateMaskMessageUi(MaskMessage message) {
        // The custom text field is shown only for MASK_CUSTOM_MESSAGE; each time it is refilled
        // with the loaded text and the cursor is placed at its end.
        if (message.equals(MaskMessage.MASK_CUSTOM_MESSAGE)) {
            layCustomMessage.setVisibility(View.VISIBLE);
            etCustomMessage.setText(mCustomMessage);
            etCustomMessage.setSelection(etCustomMessage.getText().length());
        } else {
            layCustomMessage.setVisibility(View.GONE);
        }
    }

    private void setClickableCbVibro() {
        // From O on vibration is a channel setting, so the checkbox only displays it; tapping
        // tvCbText opens the channel settings instead.
        cbEnableVibro.setClickable(Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
    }

    /**
     * Returns true only when the offset changed, since that is the only setting for which
     * onSaveClicked reschedules invitations. The custom text is written whenever it differs, even
     * if a different mask is selected.
     */
    public boolean saveSettings() {
        MaskMessage message = MaskMessage.values()[spMessage.getSelectedItemPosition()];
        if (!message.equals(mMessage)) {
            PreferencesManager.setInvitationMaskMessage(this, message);
        }

        String customMessage = etCustomMessage.getText().toString();
        if (!customMessage.equals(mCustomMessage)) {
            PreferencesManager.setInvitationCustomMask(this, customMessage);
        }

        OffsetTime offsetTime = OffsetTime.values()[this.spOffsetTime.getSelectedItemPosition()];
        boolean isOffsetTimeChanged = false;
        if (!mOffsetTime.equals(offsetTime)) {
            isOffsetTimeChanged = true;
            PreferencesManager.setInvitationOffsetTime(this, offsetTime);
        }

        // Ringtone and vibration are stored only before O; from O on they already live in the
        // notification channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (mCurrentRingtoneUri != mRingtoneUri) {
                PreferencesManager.setInvitationRingtone(this, mCurrentRingtoneUri);
            }
            boolean enableVibro = cbEnableVibro.isChecked();
            if (enableVibro != mEnableVibro) {
                PreferencesManager.setInvitationUseVibro(this, enableVibro);
            }
        }

        return isOffsetTimeChanged;
    }

    private void updateRingtoneUi() {
        String ringtoneTitle;
        if (mCurrentRingtoneUri != null) {
            // If user selected sound
            Ringtone ringtone = RingtoneManager.getRingtone(this, mCurrentRingtoneUri);
            // Falls back to the raw URI text when RingtoneManager cannot resolve a ringtone for
            // it.
            ringtoneTitle = ringtone != null
                    ? getNameWithoutDot(ringtone.getTitle(this))
                    : mCurrentRingtoneUri.toString();
        } else {
            // If user selected silence
            ringtoneTitle = getString(R.string.without_sound_caption);
        }
        tvRingtone.setText(ringtoneTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Finishing here leaves the result as RESULT_CANCELED and discards unsaved changes.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Labels come out in ordinal order; loadSettings and saveSettings rely on this to turn spinner
     * positions into constants.
     */
    private static String[] getOffsetTimes(Context context) {
        String[] offsetTimesArr = new String[OffsetTime.values().length];
        int i = 0;
        for (OffsetTime offsetTime : OffsetTime.values()) {
            offsetTimesArr[i] = context.getString(offsetTime.getStrRes());
            i++;
        }
        return offsetTimesArr;
    }

    private static String[] getMaskMessages(Context context) {
        String[] maskMessagesArr = new String[MaskMessage.values().length];
        int i = 0;
        for (MaskMessage maskMessage : MaskMessage.values()) {
            maskMessagesArr[i] = context.getString(maskMessage.getStrRes());
            i++;
        }
        return maskMessagesArr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser result is applied only on RESULT_OK, so cancelling keeps the previous
        // ringtone.
        if (requestCode == RINGTONE_SELECTION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                mCurrentRingtoneUri = RingtoneUtils.getSelectedRingtoneUri(data);
                updateRingtoneUi();
            }
        } else if (requestCode == RINGTONE_SYSTEM_REQUEST_CODE) {
            // The channel is read again whatever resultCode is, so changes the user made to its
            // sound or vibration in system settings appear in the UI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mCurrentRingtoneUri = getCurrentRingtoneUri();
                mEnableVibro = isShouldVibrate();
                updateRingtoneUi();
                cbEnableVibro.setChecked(mEnableVibro);
            } else {
                mCurrentRingtoneUri = RingtoneUtils.getSelectedRingtoneUri(data);
            }
        } else if (requestCode == WHITE_LIST_REQUEST_CODE) {
            // Rechecked on return because the user may have granted or refused the exemption.
            updateAddToWhiteListVisibility();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The row offering the exemption is visible only while the app is still subject to battery
     * optimization.
     */
    private void updateAddToWhiteListVisibility() {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations("com.peldalia");

        if (!isIgnoringBatteryOptimizations) {
            layAddToWhiteList.setVisibility(View.VISIBLE);
        } else {
            layAddToWhiteList.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layAddToWhiteList)
    void onAddToWhiteListView() {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Checked again at click time so the system request is not sent once the exemption is
        // already granted.
        if (!pm.isIgnoringBatteryOptimizations("com.peldalia")) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, WHITE_LIST_REQUEST_CODE);
        }
    }

    @OnClick(R.id.btnSave)
    void onSaveClicked() {
        // When validation fails, validate has already shown the error and the activity stays open.
        if (validate()) {

            boolean updateAppointments = saveSettings();

            if (updateAppointments) {
                // Reschedules the alarms of every invitation so they use the new offset.
                AlarmsProcessingService.updateAllInvitations(this);
            }

            setResult(RESULT_OK);
            finish();
        }
    }


    private void openNotificationSettings() {
        // This screen exists only from O on; below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            i.putExtra(Settings.EXTRA_CHANNEL_ID, "INVITATIONS_CHANNEL_ID");
            startActivityForResult(i, RINGTONE_SYSTEM_REQUEST_CODE);
        }
    }

    private void openRingtoneChooser() {
        // The current choice is passed so the chooser can preselect it; the result arrives under
        // RINGTONE_SELECTION_REQUEST_CODE.
        RingtoneUtils.openRingtoneChooserActivity(this, mCurrentRingtoneUri, RINGTONE_SELECTION_REQUEST_CODE);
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
        // Before O the checkbox itself is clickable, so tapping this label does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            openNotificationSettings();
        }
    }

    @Override
    protected boolean validate() {
        // Cleared first so an error from an earlier attempt does not stay visible once the text is
        // fixed.
        imgError.setVisibility(View.GONE);

        MaskMessage message = MaskMessage.values()[spMessage.getSelectedItemPosition()];
        // Trimmed, so text made only of spaces counts as empty.
        String customMessage = etCustomMessage.getText().toString().trim();

        if (message.equals(MaskMessage.MASK_CUSTOM_MESSAGE)
                && customMessage.isEmpty()) {
            imgError.setVisibility(View.VISIBLE);
            showError(R.string.settings_custom_name_is_empty_error_message);
            return false;
        }

        // The base class checks run only after this one passes.
        return super.validate();
    }

    private void requestNotificationPermission() {
        // Launches the system prompt only when the permission is not already held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            requestNotificationPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // The permission dialog is dismissed so its window does not outlive the activity.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog.dismiss();
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestExactAlarmPermission() {
        // canScheduleExactAlarms exists only from API 31 (S), so earlier versions return before
        // the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }

        AlarmManager alarmManager = getSystemService(AlarmManager.class);
        if (!alarmManager.canScheduleExactAlarms()) {
            showExactAlarmPermissionDialog();
        }
    }

    private void requestExactAlarmPermission() {
        // Started without a request code, so the permission is not checked again when the user
        // returns.
        startActivity(new Intent(
                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + getPackageName())
        ));
    }

    private void showExactAlarmPermissionDialog() {
        // Stops a second dialog from stacking on one that is already showing.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            return;
        }

        mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first listener dismisses the dialog, then opens the system
                        // exact-alarm screen for this package.
                        mExactAlarmPermissionDialog.dismiss();
                        requestExactAlarmPermission();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second listener only dismisses; no permission is requested.
                        mExactAlarmPermissionDialog.dismiss();
                    }
                });

        mExactAlarmPermissionDialog.show();
    }
}
