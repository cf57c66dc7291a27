/*
 * Fires the morning intake reminder by broadcasting its alarm intent, answers Yes from the
 * notification, and checks that both the missed and the taken log reach the server. The static
 * helpers read the server's log statuses, list the shown notifications and find an action by
 * title, and ReminderAnswersJobTest uses them too.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.services.alarms.receivers.ReminderAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 28: the drug-intake reminder fires, shows its notification, and "Yes" logs the intake. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class ReminderNotificationJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void reminderFiresAndYesLogsTheIntake() {
        String alias = Meds.alias("remfire");
        ReminderSettingsJobTest.morningReminderOn(alias);
        waitFor(() -> Meds.alarms(ReminderAlarmReceiver.class).size() == 1);
        Intent alarm = Meds.intentOf(Meds.alarms(ReminderAlarmReceiver.class).get(0));

        // The alarm's intent is broadcast directly, without firing the scheduled alarm.
        TestSupport.context().sendBroadcast(alarm);
        waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        assertEquals("REMINDER_CHANNEL_ID", notification.getChannelId());
        Notification.Action yes = action(notification, TestSupport.context().getString(R.string.yes_caption));
        TestSupport.awaitWork();

        // The Yes action is answered by broadcasting its saved intent.
        TestSupport.context().sendBroadcast(shadowOf(yes.actionIntent).getSavedIntent());
        waitFor(() -> notifications().isEmpty());
        TestSupport.awaitWork();
        // The alarm logged the dose as missed; "Yes" logs it as taken, and both reach the server.
        waitFor(() -> statuses(alias).contains(1));
        assertTrue(statuses(alias).contains(0));
        // The first log item carries the drug's name id, dn2.
        assertEquals("dn2", Meds.server().items(alias, "log").get(0).get("drugName").getAsString());
    }

    static List<Integer> statuses(String alias) {
        List<Integer> statuses = new java.util.ArrayList<>();
        for (JsonObject log : Meds.server().items(alias, "log")) {
            // Status codes as these tests use them: 0 missed, 1 taken, 2 declined.
            statuses.add(log.get("status").getAsInt());
        }
        return statuses;
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) TestSupport.context()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    static Notification.Action action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            // contentEquals compares the String with the action's CharSequence title, which need
            // not be a String.
            if (title.contentEquals(action.title)) {
                return action;
            }
        }
        // assertNotNull on a literal null always fails, so a missing action stops the test with
        // its title in the message; the return below only satisfies the compiler.
        assertNotNull("no action " + title, null);
        return null;
    }
}
