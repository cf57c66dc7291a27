/*
 * Tests of how reminder alarms recover after a boot or a clock change. Each test gives a user a
 * morning reminder through MedsAlarms.morningReminderOn, then moves the reminder's last alarm time
 * in the database. It sends a system broadcast and waits for background work. It then checks the
 * alarms held by Robolectric's shadow AlarmManager and the ReminderLogs rows through raw SQL.
 * reboot() empties the scheduled alarms so that any alarm found afterwards must have been set
 * again by the broadcast.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Intent;

import com.peldalia.App;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.services.alarms.receivers.ReminderAlarmReceiver;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

/** Job 58: after a reboot or a time change the alarms are set again and missed doses are logged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class AlarmsAfterRebootJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void rebootSetsAlarmsAgainAndLogsMissedDoses() {
        String alias = Meds.alias("boot");
        // Registers, seeds Dolutegravir, ticks it under Morning, and returns once
        // Reminders.is_active for MORNING reads "1".
        MedsAlarms.morningReminderOn(alias);
        waitFor(() -> Meds.alarms(ReminderAlarmReceiver.class).size() == 1);

        // the phone was off for three days: the last check was three days ago, and a reboot empties the alarms
        DateTime lastCheck = DateTime.now().minusDays(3).withTimeAtStartOfDay();
        // Moving the last check back to midnight three days ago leaves three whole days that no
        // alarm covered.
        reminders().updateReminderLastAlarmTime(Reminder.ReminderType.MORNING, lastCheck);
        reboot();
        // Nothing is left scheduled, so the alarm checked below can only come from the boot
        // broadcast.
        assertEquals(0, Meds.alarms(ReminderAlarmReceiver.class).size());

        TestSupport.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.awaitWork();
        waitFor(() -> Meds.alarms(ReminderAlarmReceiver.class).size() == 1);
        // The rescheduled alarm must lie ahead; an alarm in the past would not fire for the next
        // dose.
        assertTrue(Meds.alarms(ReminderAlarmReceiver.class).get(0).getTriggerAtMs() > System.currentTimeMillis());
        // Day 0, 1 and 2 are midnight three days, two days and one day ago; each must hold an
        // IGNORED morning log for dn2, matched on the exact date string.
        for (int day = 0; day < 3; day++) {
            Map<String, String> log = Meds.row("SELECT * FROM ReminderLogs WHERE date = ?",
                    DateUtils.dateToDbString(lastCheck.plusDays(day)));
            assertEquals("missed day " + day, "IGNORED", log.get("status"));
            assertEquals("MORNING", log.get("drug_reminder_type"));
            assertEquals("dn2", log.get("drug_name_id"));
        }
        // After catching up, the last alarm time is moved up to about now, so the same days are
        // not logged twice.
        assertTrue(reminders().getAllRemindersMap().get(Reminder.ReminderType.MORNING).getLastAlarmTime()
                .isAfter(DateTime.now().minusMinutes(5)));
    }

    @Test
    public void answeredDaysAndABackwardClockLogNothing() {
        MedsAlarms.morningReminderOn(Meds.alias("clock"));
        // two days unchecked, but yesterday's dose was answered (Yes) from the notification
        DateTime lastCheck = DateTime.now().minusDays(2).withTimeAtStartOfDay();
        reminders().updateReminderLastAlarmTime(Reminder.ReminderType.MORNING, lastCheck);
        // An ACCEPTED log at 09:00 on the day after lastCheck stands for yesterday's dose,
        // answered from the notification.
        App.getInstance().getDatabaseManager().daos().getReminderLogsDao().addLogs(Reminder.ReminderType.MORNING,
                App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().getForReminder(Reminder.ReminderType.MORNING, true),
                ReminderLog.Status.ACCEPTED, lastCheck.plusDays(1).plusHours(9));
        TestSupport.context().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        TestSupport.awaitWork();
        // The first unchecked day had no answer, so it still gets an IGNORED log.
        assertEquals("IGNORED", Meds.row("SELECT status FROM ReminderLogs WHERE date = ?",
                DateUtils.dateToDbString(lastCheck)).get("status"));
        // Between one second before midnight and the next midnight only the ACCEPTED log may
        // exist, so an answered day gets no IGNORED log; dates are compared as the strings
        // dateToDbString makes.
        assertEquals("1", Meds.row("SELECT COUNT(*) AS n FROM ReminderLogs WHERE date > ? AND date < ?",
                DateUtils.dateToDbString(lastCheck.plusDays(1).minusSeconds(1)),
                DateUtils.dateToDbString(lastCheck.plusDays(2))).get("n"));

        // the clock was put back: the last check lies ahead, so it is only moved to now
        String logs = Meds.row("SELECT COUNT(*) AS n FROM ReminderLogs").get("n");
        // A last check one day in the future is what a clock put back looks like.
        reminders().updateReminderLastAlarmTime(Reminder.ReminderType.MORNING, DateTime.now().plusDays(1));
        TestSupport.context().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        TestSupport.awaitWork();
        assertEquals(logs, Meds.row("SELECT COUNT(*) AS n FROM ReminderLogs").get("n"));
        // The future last check is pulled back, so it no longer lies ahead of now.
        assertTrue(reminders().getAllRemindersMap().get(Reminder.ReminderType.MORNING).getLastAlarmTime().isBeforeNow());
    }

    @Test
    public void nothingIsRescheduledWhileLoggedOut() {
        // Lets badge broadcasts resolve, so MedsAlarms.badge can tell whether one was sent; -1
        // below means none was.
        MedsAlarms.launcherTakesBadges();
        TestSupport.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.awaitWork();
        // With nobody logged in, the boot broadcast leaves no alarm of any kind scheduled.
        assertEquals(0, org.robolectric.Shadows.shadowOf(TestSupport.context().getSystemService(AlarmManager.class))
                .getScheduledAlarms().size());
        assertEquals(-1, MedsAlarms.badge());
    }

    private static RemindersDao reminders() {
        return App.getInstance().getDatabaseManager().daos().getRemindersDao();
    }

    /** A restart of the phone: the system forgets every alarm. */
    private static void reboot() {
        AlarmManager manager = TestSupport.context().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : org.robolectric.Shadows.shadowOf(manager).getScheduledAlarms()) {
            // Cancelling through the real AlarmManager with each alarm's PendingIntent removes it
            // from the shadow's list, as a reboot would.
            manager.cancel(alarm.operation);
        }
    }
}
