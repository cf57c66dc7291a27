/*
 * Drives the automatic-notifications settings from the logged-in main screen. The dashboard's
 * settings item opens Settings, and its row opens the notifications screen, where two switches are
 * turned on and one off before saving. The test then checks the saved flags in the local user
 * store and waits for the tests alarm that the save schedules. It fires that alarm and expects
 * exactly one notification with the first-tests title, with one alarm for the same receiver still
 * registered afterwards.
 */
package com.peldalia.appointments;

import static com.peldalia.TestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.Switch;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.services.alarms.receivers.TestsAlarmReceiver;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.AutoNotificationsSettingsActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Job 37: switch on the IPPP screening recommendation and get it when its alarm comes. */
@RunWith(RobolectricTestRunner.class)
public class AutoTestRecommendationsJobTest {

    @Before
    public void setUp() throws Exception {
        // Runs before the test, so the first-run state is already set when the account registers
        // and logs in.
        TestSupport.firstRunDone();
    }

    @Test
    public void switchOnIpppRecommendationAndGetIt() throws Exception {
        String alias = Appts.alias();
        TestSupport.register(alias, "secret123");
        MainActivity activity = Appts.logIn(alias);

        Appts.dashboard(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        SettingsActivity settings = Appts.startedForResult(activity, SettingsActivity.class).get();
        click(settings, R.id.layAutoNotifications);
        // The row click only records the started intent; Robolectric does not create the activity,
        // so the next line builds it from that intent.
        Intent open = shadowOf(settings).getNextStartedActivity();
        AutoNotificationsSettingsActivity screen = Robolectric.buildActivity(AutoNotificationsSettingsActivity.class, open).setup().get();
        Appts.settle();
        ((Switch) screen.findViewById(R.id.swIpppTestAutoNotificationEnable)).setChecked(true);
        ((Switch) screen.findViewById(R.id.swInvitationAutoNotificationEnable)).setChecked(true);
        ((Switch) screen.findViewById(R.id.swHivTestAutoNotificationEnable)).setChecked(false);
        click(screen, R.id.btnSave);
        assertTrue(screen.isFinishing());
        // The stored array follows the switch order above (IPPP, invitation, HIV), so it reads
        // {true, true, false}.
        assertArrayEquals(new boolean[]{true, true, false},
                Appts.daos().getLocalUserDao().getAutoNotificationSettings());

        // Scheduling happens after the save returns, so the test waits until exactly one alarm
        // targets the tests receiver before reading it.
        TestSupport.waitFor(() -> Appts.alarmsFor(TestsAlarmReceiver.class).size() == 1);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = Appts.alarmsFor(TestsAlarmReceiver.class);
        Appts.fire(alarms.get(0));
        TestSupport.awaitWork();
        List<Notification> shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(activity.getString(R.string.notifications_sti_tests_first_title),
                shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // There is still one alarm after firing, so handling the alarm leaves an alarm for this
        // receiver in place.
        assertEquals(1, Appts.alarmsFor(TestsAlarmReceiver.class).size());
    }
}
