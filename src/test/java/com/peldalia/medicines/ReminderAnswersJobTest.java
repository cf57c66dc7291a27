/*
 * Tests the answers a user can give to a fired intake reminder, reusing the helpers of
 * ReminderNotificationJobTest and the setup flows of ReminderSettingsJobTest and
 * PendingRemindersJobTest. Each test arms the morning reminder and makes its alarm go off with
 * ring. It then sends a notification action or delete intent, opens the tap intent, or lets repeat
 * alarms fire, and checks the server's intake log statuses, the PendingReminders row and the
 * alarms still armed. pendingAlarms tells repeat alarms from the main reminder alarm by the
 * pending reminder id extra. fire needs exactly one armed reminder alarm and leaves exactly one
 * notification, which fireMorningReminder returns.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.medicines.ReminderNotificationJobTest.action;
import static com.peldalia.medicines.ReminderNotificationJobTest.notifications;
import static com.peldalia.medicines.ReminderNotificationJobTest.statuses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.services.alarms.receivers.ReminderAlarmReceiver;
import com.peldalia.ui.activities.reminders.ReminderDetailsActivity;
import com.peldalia.ui.activities.settings.PendingReminderSettingsActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;
import java.util.Map;

/** Job 28, the other answers to a drug-intake reminder: "No", "Snooze", and the details screen its tap opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class ReminderAnswersJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        Meds.ringtonesPlayable();
    }

    @Test
    public void noLogsTheDoseAsDeclined() {
        String alias = Meds.alias("remno");
        Notification notification = fireMorningReminder(alias);

        // The No action is found by its caption string; answering removes the notification.
        send(action(notification, TestSupport.context().getString(R.string.no_caption)));
        waitFor(() -> notifications().isEmpty());
        TestSupport.awaitWork();
        // Status 2 for the declined answer and 0, logged as missed when the alarm fired, both
        // reach the server.
        waitFor(() -> statuses(alias).contains(2));
        assertTrue(statuses(alias).contains(0));
        // The reminder's PendingReminders row is closed once it is answered.
        assertEquals("1", Meds.row("SELECT is_done FROM PendingReminders").get("is_done"));
    }

    /** Snooze: the reminder comes back after the snooze interval, and again on each firing until swiped away. */
    @Test
    public void snoozeBringsTheReminderBackUntilSwipedAway() {
        String alias = Meds.alias("remsnz");
        Notification notification = fireMorningReminder(alias);
        // Before any answer there is no repeat alarm; the main reminder alarm isn't counted as it
        // has no pending id extra.
        assertTrue(pendingAlarms().isEmpty());

        send(action(notification, TestSupport.context().getString(R.string.deferred_reminder_caption)));
        waitFor(() -> notifications().isEmpty());
        TestSupport.awaitWork();
        // Snooze opens one repeat that isn't automatic and uses the snooze interval, 1800 seconds
        // = the account's default 30 minutes, so its alarm is due about 30 minutes from now.
        Map<String, String> pending = Meds.row("SELECT pending_count, has_auto_pending, pending_interval_setting FROM PendingReminders");
        assertEquals("1", pending.get("pending_count"));
        assertEquals("0", pending.get("has_auto_pending"));
        assertEquals("1800", pending.get("pending_interval_setting"));
        waitFor(() -> pendingAlarms().size() == 1);
        assertAbout(30, pendingAlarms().get(0));

        // The snoozed reminder fires: shown again and re-armed; swiping it away ends the repeats.
        ring(pendingAlarms().get(0));
        waitFor(() -> notifications().size() == 1);
        TestSupport.awaitWork();
        // After firing, the repeat is armed again for the next round.
        assertEquals(1, pendingAlarms().size());
        // The deleteIntent is what the system sends on a swipe; broadcasting it ends the repeats
        // and closes the row.
        send(notifications().get(0).deleteIntent);
        TestSupport.awaitWork();
        waitFor(() -> pendingAlarms().isEmpty());
        assertEquals("1", Meds.row("SELECT is_done FROM PendingReminders").get("is_done"));
    }

    /** Tapping the notification opens the intake screen: type and due drugs; "Yes" answers; the same intent again closes at once. */
    @Test
    public void tapOpensTheIntakeScreenWhereYesLogsTheDose() {
        String alias = Meds.alias("remtap");
        Notification notification = fireMorningReminder(alias);
        // The intent saved inside the content PendingIntent is what a tap on the notification
        // would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        ReminderDetailsActivity details = Robolectric.buildActivity(ReminderDetailsActivity.class, tap).setup().get();
        Meds.waitShows(details, details.getString(R.string.addinmedication_reminderstableviewcell_morning_title));
        waitFor(() -> Meds.findText(Meds.root(details), "Dolutegravir - Generic DTG") != null);
        // Yes finishes the details screen at once and clears the notification; the intake is then
        // logged with status 1.
        TestSupport.click(details, R.id.btnYes);
        assertTrue(details.isFinishing());
        waitFor(() -> notifications().isEmpty());
        TestSupport.awaitWork();
        waitFor(() -> statuses(alias).contains(1));

        // Built a second time from the same intent, the screen finishes straight away because that
        // reminder is already answered.
        ReminderDetailsActivity again = Robolectric.buildActivity(ReminderDetailsActivity.class, tap).setup().get();
        assertTrue(again.isFinishing());
    }

    /** Repeats follow the pending settings: count 2 every 15 minutes gives two repeats, then no more. */
    @Test
    public void repeatsFollowThePendingSettings() {
        String alias = Meds.alias("remrep");
        TestSupport.register(alias, "secret123");
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(0, null));
        com.peldalia.ui.activities.MainActivity main = Meds.logIn(alias);
        PendingReminderSettingsActivity settings = PendingRemindersJobTest.open(main);
        // Count position 2 and automatic interval position 0 give two repeats 15 minutes apart,
        // the same positions PendingRemindersJobTest saves.
        PendingRemindersJobTest.spinner(settings, R.id.spPendingRemindersCount).setSelection(2);
        PendingRemindersJobTest.spinner(settings, R.id.spAutoPendingRemindersInterval).setSelection(0);
        TestSupport.click(settings, R.id.btnSave);
        TestSupport.awaitWork();
        // The same steps as morningReminderOn, done here on an already logged-in user after the
        // settings change.
        RemindersJobTest.openReminders(main);
        Meds.clickText(main, R.string.addinmedication_reminderstableviewcell_morning_title);
        Meds.waitShows(main, "Dolutegravir");
        Meds.clickText(Meds.root(main), "Dolutegravir");
        TestSupport.awaitWork();

        // With automatic repeats set, the first repeat is armed without any answer, about 15
        // minutes ahead.
        fire();
        waitFor(() -> pendingAlarms().size() == 1);
        assertAbout(15, pendingAlarms().get(0));
        ring(pendingAlarms().get(0));
        // Each firing raises pending_count by one while a single notification stays shown.
        waitFor(() -> "1".equals(Meds.row("SELECT pending_count FROM PendingReminders").get("pending_count")));
        assertEquals(1, notifications().size());
        TestSupport.awaitWork();
        assertEquals(1, pendingAlarms().size());
        ring(pendingAlarms().get(0));
        TestSupport.awaitWork();
        assertEquals("2", Meds.row("SELECT pending_count FROM PendingReminders").get("pending_count"));
        assertEquals(1, notifications().size());
        // The second repeat was the last: nothing is armed again.
        assertTrue(pendingAlarms().isEmpty());
    }

    /** A user with Dolutegravir on the morning reminder; its alarm fires and the notification shows. */
    static Notification fireMorningReminder(String alias) {
        ReminderSettingsJobTest.morningReminderOn(alias);
        fire();
        return notifications().get(0);
    }

    static void fire() {
        // Exactly one reminder alarm must be armed before it is rung; fire then waits for its
        // notification and for the background work it starts.
        waitFor(() -> Meds.alarms(ReminderAlarmReceiver.class).size() == 1);
        ring(Meds.alarms(ReminderAlarmReceiver.class).get(0));
        waitFor(() -> notifications().size() == 1);
        TestSupport.awaitWork();
    }

    /** The alarm goes off: it leaves the schedule and its broadcast is sent. */
    static void ring(ScheduledAlarm alarm) {
        shadowOf((android.app.AlarmManager) TestSupport.context().getSystemService(android.content.Context.ALARM_SERVICE))
                .fireAlarm(alarm);
        Meds.idle();
    }

    static void send(Notification.Action action) {
        send(action.actionIntent);
    }

    static void send(android.app.PendingIntent pendingIntent) {
        // The PendingIntent isn't sent itself; its saved intent is broadcast on the test context,
        // which reaches the same receiver.
        TestSupport.context().sendBroadcast(shadowOf(pendingIntent).getSavedIntent());
        Meds.idle();
    }

    /** Armed repeats of a reminder (alarms that carry a pending reminder id). */
    static List<ScheduledAlarm> pendingAlarms() {
        List<ScheduledAlarm> found = new java.util.ArrayList<>();
        for (ScheduledAlarm alarm : Meds.alarms(ReminderAlarmReceiver.class)) {
            // Only alarms whose intent carries pending_reminder_id_arg count as repeats, which
            // keeps the main reminder alarm out of the list.
            if (Meds.intentOf(alarm).hasExtra("pending_reminder_id_arg")) {
                found.add(alarm);
            }
        }
        return found;
    }

    static void assertAbout(int minutes, ScheduledAlarm alarm) {
        // The 120,000 ms tolerance, two minutes either side, absorbs time spent between scheduling
        // and this check; for 30 minutes the trigger must fall between 28 and 32 minutes from now.
        long expected = DateTime.now().plusMinutes(minutes).getMillis();
        assertTrue("alarm at " + new DateTime(alarm.getTriggerAtMs()),
                Math.abs(alarm.getTriggerAtMs() - expected) < 120_000);
    }
}
