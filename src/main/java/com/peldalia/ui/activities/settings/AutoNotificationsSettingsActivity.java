/*
 * Screen that shows three on/off switches for automatic notifications, fills them from the current
 * user's stored record, and writes them back and closes when Save is pressed. On creation it also
 * asks for the notification permission where the platform version needs it. It also asks for
 * permission to schedule exact alarms, through a dialog that leads to system settings. The
 * database read runs through an RxJava subscription held in a composite that onDestroy clears, and
 * onDestroy also dismisses any open dialog.
 */
package com.peldalia.ui.activities.settings;

import android.Manifest;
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
import android.widget.Switch;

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
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AutoNotificationsSettingsActivity extends BaseActivity {

    @BindView(R.id.swInvitationAutoNotificationEnable)
    Switch swInvitationAutoNotificationEnable;

    @BindView(R.id.swIpppTestAutoNotificationEnable)
    Switch swIpppTestAutoNotificationEnable;

    @BindView(R.id.swHivTestAutoNotificationEnable)
    Switch swHivTestAutoNotificationEnable;

    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Registered as a field initializer so that registration happens before the activity is
     * started, as the activity result API requires. The callback takes no action on the answer.
     */
    private ActivityResultLauncher<String> notificationPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                }
            }
    );
    /**
     * Kept so the dialog can be dismissed from its own buttons, checked for duplicates, and closed
     * in onDestroy.
     */
    private AlertDialog mExactAlarmPermissionDialog;

    public static Intent getIntent(Context context) {
        return new Intent(context, AutoNotificationsSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_reminders);

        initToolbar();
        // Binding must follow setContentView so the views exist, and loadSettings must follow
        // binding because it writes to the bound switches.
        ButterKnife.bind(this);
        setTitle(R.string.notifications_settings_caption);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        loadSettings();
        App.getInstance().getAnalyticsManager().send(
                this, Screen.AUTO_NOTIFICATIONS_SETTINGS);

        checkNotificationPermission();
        checkAndRequestExactAlarmPermission();
    }

    private void loadSettings() {
        String login = PreferencesManager.getCurrentUserLogin(this);
        // Looks up the user by the stored login on an IO thread and sets the switches on the main
        // thread. The subscription is kept in mDisposable so it is dropped in onDestroy.
        mDisposable.add(App.getInstance().getDatabaseManager().daos().getLocalUserDao().getRxByLogin(login)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LocalUser>() {
                    @Override
                    public void accept(LocalUser localUser) throws Exception {
                        swInvitationAutoNotificationEnable.setChecked(localUser.isTestInvitationAutoNotificationEnable());
                        swIpppTestAutoNotificationEnable.setChecked(localUser.isIpppTestAutoNotificationEnable());
                        swHivTestAutoNotificationEnable.setChecked(localUser.isHivTestAutoNotificationEnable());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the activity goes away avoids leaking its window.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog.dismiss();
        }
        // clear disposes the current subscriptions but leaves the composite usable.
        mDisposable.clear();
        super.onDestroy();
    }

    @OnClick(R.id.btnSave)
    void onSaveClicked() {
        // The switch states are read at the moment Save is pressed, so whatever the user set, or
        // what loadSettings applied, is what gets stored.
        boolean invitationAutoNotificationEnable = swInvitationAutoNotificationEnable.isChecked();
        boolean ipppTestAutoNotificationEnable = swIpppTestAutoNotificationEnable.isChecked();
        boolean hivTestAutoNotificationEnable = swHivTestAutoNotificationEnable.isChecked();

        App.getInstance().getDatabaseManager().daos()
                .getLocalUserDao().updateAutoNotificationSettings(
                        invitationAutoNotificationEnable,
                        ipppTestAutoNotificationEnable,
                        hivTestAutoNotificationEnable);

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void requestNotificationPermission() {
        // Only launches the system prompt when the permission is not already granted.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(
                    Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. There, a false result from
        // areNotificationsEnabled is what triggers the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                requestNotificationPermission();
            }
        }
    }

    private void checkAndRequestExactAlarmPermission() {
        // canScheduleExactAlarms exists only from API 31, so older versions skip the check
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }

        if (!getSystemService(AlarmManager.class).canScheduleExactAlarms()) {
            showExactAlarmPermissionDialog();
        }
    }

    private void requestExactAlarmPermission() {
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        // The package: URI points the settings screen at this app's own entry.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private void showExactAlarmPermissionDialog() {
        // Returns early while a dialog is already showing, so repeated calls do not stack dialogs.
        if (mExactAlarmPermissionDialog != null
                && mExactAlarmPermissionDialog.isShowing()) {
            return;
        }
        mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(
                this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive choice closes the dialog and then opens system settings;
                        // the negative one only closes it.
                        mExactAlarmPermissionDialog.dismiss();
                        requestExactAlarmPermission();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExactAlarmPermissionDialog.dismiss();
                    }
                }
        );
        mExactAlarmPermissionDialog.show();
    }
}
