/*
 * Checks that reminder settings change the alarm for an upcoming visit. A visit is seeded three
 * days ahead, the patient logs in, and the test waits for the first InvitationAlarmReceiver alarm
 * before going from the dashboard menu into Settings and then into the invitation settings screen.
 * There it picks a one-day offset and a custom message, checks that a blank message is refused,
 * and saves a real one. It then checks the saved preference, waits for the alarm to move to one
 * day before the visit, fires it and checks the posted notification.
 */
package com.peldalia.appointments;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.receivers.InvitationAlarmReceiver;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.InvitationsSettingsActivity;
import com.peldalia.ui.activities.settings.MaskMessage;
import com.peldalia.ui.activities.settings.OffsetTime;
import com.peldalia.ui.activities.settings.SettingsActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

/** Job 36: configure appointment reminders in Settings and get the reminder before the visit. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentReminderJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void setReminderOffsetAndMessageThenGetReminder() throws Exception {
        String alias = Appts.alias();
        TestSupport.register(alias, "secret123");
        // Appts.invite sends the date in whole seconds (getMillis() / 1000), so the millis are
        // zeroed for the exact trigger comparison below; a visit at 10:00:00.750 would be stored
        // as 10:00:00, and the expected alarm would be 750 ms off.
        DateTime visit = DateTime.now().plusDays(3).withMillisOfSecond(0);
        Appts.invite(alias, Appts.linkDoctor(alias), visit, Invitation.Type.VISIT_THE_DOCTOR.getMask(), null);
        MainActivity activity = Appts.logIn(alias);
        // The wait for a first alarm ensures scheduling has run before the settings change, so the
        // later wait sees a rescheduled alarm.
        TestSupport.waitFor(() -> !Appts.alarmsFor(InvitationAlarmReceiver.class).isEmpty());
        // Registers media info for the default notification sound, which Robolectric's media
        // player cannot open on its own.
        Appts.deviceHasNotificationSound();

        Appts.dashboard(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // startedForResult also asserts that the started intent targets SettingsActivity.
        SettingsActivity settings = Appts.startedForResult(activity, SettingsActivity.class).get();
        click(settings, R.id.layEditInvitations);
        // The invitation settings screen is read with getNextStartedActivity, not the for-result
        // variant.
        Intent open = shadowOf(settings).getNextStartedActivity();
        InvitationsSettingsActivity screen = Robolectric.buildActivity(InvitationsSettingsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ((Spinner) screen.findViewById(R.id.spOffsetTime)).setSelection(OffsetTime.TIME_1_DAY.ordinal());
        ((Spinner) screen.findViewById(R.id.spMessage)).setSelection(MaskMessage.MASK_CUSTOM_MESSAGE.ordinal());
        // Spinner selection is set by enum ordinal, which assumes each spinner lists its items in
        // enum order; idling lets the selection listeners run before the custom-message layout is
        // checked.
        Appts.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layCustomMessage).getVisibility());
        // Two spaces count as a blank message: the error image shows and the screen does not
        // finish.
        type(screen, R.id.etCustomMessage, "  ");
        click(screen, R.id.btnSave);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgError).getVisibility());
        assertFalse(screen.isFinishing());

        type(screen, R.id.etCustomMessage, "Doctor tomorrow");
        click(screen, R.id.btnSave);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(OffsetTime.TIME_1_DAY, PreferencesManager.getInvitationOffsetTime(screen));
        TestSupport.awaitWork();
        // The first receiver alarm must move to exactly one day before the visit; with the visit
        // three days out, it fires two days from now.
        TestSupport.waitFor(() -> Appts.alarmsFor(InvitationAlarmReceiver.class).get(0).getTriggerAtMs() == visit.minusDays(1).getMillis());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = Appts.alarmsFor(InvitationAlarmReceiver.class);

        Appts.fire(alarms.get(0));
        List<Notification> shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertFalse(shown.isEmpty());
        assertEquals("INVITATIONS_CHANNEL_ID", shown.get(0).getChannelId());
        // The notification's title is the custom message typed above, posted on
        // INVITATIONS_CHANNEL_ID.
        assertEquals("Doctor tomorrow", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
