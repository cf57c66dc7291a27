/*
 * Drives the repeat-reminder settings screen of a logged-in account, from the personal dashboard's
 * settings menu into PendingReminderSettingsActivity. One test changes the three spinners and
 * saves, then checks the LocalUser row and the patient record on the fake server. The other test
 * turns off exact alarms and notifications before the screen opens and checks what the screen asks
 * for. The static open and spinner helpers are also called from ReminderAnswersJobTest, so open
 * must keep returning only after the account's stored values are shown.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Spinner;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.PendingReminderSettingsActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Job 27: repeat ("pending") reminders — count, automatic repeat interval and snooze interval. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class PendingRemindersJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        // Exact alarms are allowed by default so the screen has no alarm question to raise; the
        // permission test turns this off itself, after login.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @Test
    public void setRepeatRemindersSavesAndSyncs() {
        String alias = Meds.alias("pending");
        MainActivity main = Meds.loggedIn(alias);
        PendingReminderSettingsActivity pending = open(main);
        // The account's values are shown: no repeats, every 30 minutes, snooze 30 minutes.
        assertEquals(0, spinner(pending, R.id.spPendingRemindersCount).getSelectedItemPosition());
        assertEquals("30 minutes", spinner(pending, R.id.spAutoPendingRemindersInterval).getSelectedItem());
        assertEquals("30 minutes", spinner(pending, R.id.spPendingRemindersInterval).getSelectedItem());

        // The spinner positions map to the values checked below: count position 2 saves
        // reminders_count 2, interval position 0 is "15 minutes" and snooze position 2 is "1
        // hour".
        spinner(pending, R.id.spPendingRemindersCount).setSelection(2);
        spinner(pending, R.id.spAutoPendingRemindersInterval).setSelection(0);
        spinner(pending, R.id.spPendingRemindersInterval).setSelection(2);
        Meds.idle();
        assertEquals("15 minutes", spinner(pending, R.id.spAutoPendingRemindersInterval).getSelectedItem());
        assertEquals("1 hour", spinner(pending, R.id.spPendingRemindersInterval).getSelectedItem());
        TestSupport.click(pending, R.id.btnSave);
        // The LocalUser row is read only once the screen has finished after Save.
        waitFor(pending::isFinishing);

        java.util.Map<String, String> user = Meds.row("SELECT reminders_count, reminder_interval, reminder_time FROM LocalUser");
        assertEquals("2", user.get("reminders_count"));
        assertEquals("INTERVAL_15_MIN", user.get("reminder_interval"));
        assertEquals("INTERVAL_1_HOUR", user.get("reminder_time"));
        // The server sees the change only after background work runs, so the count is polled
        // before the two intervals are checked.
        TestSupport.awaitWork();
        waitFor(() -> Meds.server().patient(alias).get("reminderCounts").getAsInt() == 2);
        // Intervals are stored locally as enum names but sent to the server in seconds: 15 × 60 =
        // 900 and 60 × 60 = 3600.
        assertEquals(900, Meds.server().patient(alias).get("reminderInterval").getAsInt());
        assertEquals(3600, Meds.server().patient(alias).get("reminderTime").getAsInt());
    }

    /** Without exact alarms the screen asks for them (Yes opens the system page); with notifications off it asks for them. */
    @Test
    public void missingAlarmAndNotificationPermissionsAreAskedFor() {
        MainActivity main = Meds.loggedIn(Meds.alias("pendperm"));
        // Both are withdrawn after login but before the screen opens, so the screen finds them
        // missing as it starts.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        shadowOf((NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        PendingReminderSettingsActivity pending = open(main);

        // The notification permission goes through the runtime permission request, while exact
        // alarms are asked for with a dialog whose Yes starts a system settings page.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(pending).getLastRequestedPermission().requestedPermissions[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Meds.clickText(dialog.getWindow().getDecorView(), pending.getString(R.string.yes_caption));
        assertFalse(dialog.isShowing());
        Intent asked = shadowOf(pending).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, asked.getAction());
        // The data is a package: URI for this app, so the system page is about this app's own
        // permission.
        assertEquals("package:" + pending.getPackageName(), asked.getDataString());
    }

    /** Personal tab -> toolbar Settings -> "repeat reminders" row. */
    static PendingReminderSettingsActivity open(MainActivity main) {
        Meds.menu(Meds.await(main, PersonalDashboardFragment.class), R.id.action_settings);
        SettingsActivity settings = Meds.next(main, SettingsActivity.class);
        TestSupport.click(settings, R.id.layEditPendingReminders);
        PendingReminderSettingsActivity pending = Meds.next(settings, PendingReminderSettingsActivity.class);
        // Position 1 of the automatic interval spinner is the account's 30-minute value, so
        // waiting for it keeps callers from touching the spinners before the stored settings are
        // loaded.
        waitFor(() -> spinner(pending, R.id.spAutoPendingRemindersInterval).getSelectedItemPosition() == 1);
        return pending;
    }

    /**
     * Looks up one of the screen's spinners by id; the generic findViewById result is returned as
     * a Spinner.
     */
    static Spinner spinner(PendingReminderSettingsActivity activity, int id) {
        return activity.findViewById(id);
    }
}
