/*
 * Tests the rules beneath the appointment screens. The first test seeds two future invitations and
 * one past one, re-adds the past one with isNew false, then checks the badge count, the split into
 * current and past lists, and the row controls on past items. It also checks that a new invitation
 * cannot be saved without a type, and that "other" cannot be saved without its text. The second
 * test seeds a past tests-delivery visit and checks that a TEST alarm appears only after the visit
 * is accepted, and that firing it posts the take-tests notification; testVisitAlarms picks out
 * those alarms.
 */
package com.peldalia.appointments;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.services.alarms.receivers.TestsAlarmReceiver;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.invitation.AddEditInvitationActivity;
import com.peldalia.ui.activities.invitation.InvitationTypeActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;
import com.peldalia.ui.fragments.personal.invitations.InvitationDetailsFragment;
import com.peldalia.ui.fragments.personal.invitations.InvitationsListFragment;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The rules the appointment jobs rest on: current/past lists, unread badge, input errors, tests follow-up. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /** Past visits go to the past list, only unread ones count on the badge; a new one needs a type (and "other" its text). */
    @Test
    public void pastAndCurrentListsBadgeAndInputErrors() throws Exception {
        String alias = Appts.alias();
        TestSupport.register(alias, "secret123");
        String doctorId = Appts.linkDoctor(alias);
        Appts.invite(alias, doctorId, DateTime.now().plusDays(2), Invitation.Type.GRAFT.getMask(), null);
        Appts.invite(alias, doctorId, DateTime.now().plusDays(9), Invitation.Type.DRESSING.getMask(), null);
        // The past invitation is added once as new and once more as read; this yields four
        // invitations in all, three of them new.
        JsonObject past = Appts.invite(alias, doctorId, DateTime.now().minusDays(4), Invitation.Type.VISIT_THE_DOCTOR.getMask(), null);
        past.addProperty("isNew", false);
        Appts.server().add(alias, "invitation", past);
        MainActivity activity = Appts.logIn(alias);

        View tile = Appts.calendarTile(activity);
        PersonalDashboardFragment dashboard = Appts.dashboard(activity);
        // "3" counts the two future invitations plus the past one still marked new; the read copy
        // is left out.
        waitFor(() -> "3".equals(((TextView) tile.findViewById(R.id.tvCount)).getText().toString()));
        tile.performClick();
        InvitationsListFragment list = (InvitationsListFragment) Appts.top(dashboard);
        RecyclerView actual = list.getView().findViewById(R.id.rvActualInvitations);
        RecyclerView pastList = list.getView().findViewById(R.id.rvPastInvitations);
        // Two future visits go to the current list; the past visit and its read copy both go to
        // the past list.
        waitFor(() -> actual.getAdapter().getItemCount() == 2 && pastList.getAdapter().getItemCount() == 2);
        // Row 0 is the graft visit two days out, ahead of the dressing visit nine days out.
        assertEquals(activity.getString(R.string.graft_invitation_type_caption),
                ((TextView) Appts.row(activity, actual, 0).findViewById(R.id.tvType)).getText().toString());
        assertEquals(View.VISIBLE, Appts.row(activity, pastList, 0).findViewById(R.id.imgIcon).getVisibility());
        View pastRow = Appts.row(activity, pastList, 1);
        // The second past row is the read copy: it has no new-item icon and no edit button, while
        // row 0, still new, shows its icon.
        assertEquals(View.GONE, pastRow.findViewById(R.id.imgIcon).getVisibility());
        assertEquals(View.GONE, pastRow.findViewById(R.id.btnEdit).getVisibility());
        TestSupport.awaitWork();

        // The add action is sent through the options-panel menu path of the activity, not through
        // the dashboard fragment.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_add_invite));
        AddEditInvitationActivity add = Appts.startedForResult(activity, AddEditInvitationActivity.class).get();
        click(add, R.id.btnSave);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        // Saving without a type shows a dialog, leaves the screen open, and adds nothing, so the
        // local store still holds the four seeded invitations.
        assertEquals(4, Appts.dao().getAll().size());

        click(add, R.id.layType);
        InvitationTypeActivity types = Appts.startedForResult(add, InvitationTypeActivity.class).get();
        ((CheckBox) types.findViewById(R.id.cbOther)).setChecked(true);
        assertEquals(View.VISIBLE, types.findViewById(R.id.layOther).getVisibility());
        click(types, R.id.btnSave);
        // Checking "other" reveals its text field; saving with that field empty shows its error
        // and keeps the type screen open.
        assertEquals(View.VISIBLE, types.findViewById(R.id.imgOtherError).getVisibility());
        assertFalse(types.isFinishing());
    }

    /** A doctor's tests visit is followed up only once accepted, and then reminds to do the tests. */
    @Test
    public void acceptedTestsVisitBringsTestsReminder() throws Exception {
        String alias = Appts.alias();
        TestSupport.register(alias, "secret123");
        // The tests-delivery visit is three days in the past, so it lands in the past list.
        String id = Appts.invite(alias, Appts.linkDoctor(alias), DateTime.now().minusDays(3),
                Invitation.Type.DELIVERY_OF_TESTS.getMask(), null).get("id").getAsString();
        MainActivity activity = Appts.logIn(alias);
        // Sets the local user's automatic-notification flags before checking that no TEST alarm
        // exists yet.
        Appts.daos().getLocalUserDao().updateAutoNotificationSettings(true, false, false);
        assertTrue(testVisitAlarms().isEmpty());

        PersonalDashboardFragment dashboard = Appts.dashboard(activity);
        Appts.calendarTile(activity).performClick();
        InvitationsListFragment list = (InvitationsListFragment) Appts.top(dashboard);
        RecyclerView pastList = list.getView().findViewById(R.id.rvPastInvitations);
        waitFor(() -> pastList.getAdapter().getItemCount() == 1);
        Appts.row(activity, pastList, 0).findViewById(R.id.layItem).performClick();
        InvitationDetailsFragment details = (InvitationDetailsFragment) Appts.top(dashboard);
        waitFor(() -> details.getView().findViewById(R.id.layButtons).getVisibility() == View.VISIBLE);
        waitFor(() -> !Appts.onServer(alias, id).get("isNew").getAsBoolean());
        TestSupport.awaitWork();
        // Opening and reading the visit schedules nothing; the TEST alarm should only appear after
        // acceptance.
        assertTrue(testVisitAlarms().isEmpty());
        details.getView().findViewById(R.id.btnAccept).performClick();
        // Accepting should schedule exactly one TEST alarm, which is then fired to post the
        // reminder.
        waitFor(() -> testVisitAlarms().size() == 1);
        Appts.fire(testVisitAlarms().get(0));

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // The notification is posted asynchronously after the alarm broadcast, so the test waits
        // for it before reading the title.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.notifications_take_medical_tests_title),
                shown.extras.getString(Notification.EXTRA_TITLE));
        TestSupport.awaitWork();
    }

    /**
     * Appts.alarmsFor builds a new list, so removeIf here leaves the alarm manager's own records
     * untouched; only alarms whose saved intent carries alarm_type "TEST" are kept.
     */
    private static List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> testVisitAlarms() {
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms = Appts.alarmsFor(TestsAlarmReceiver.class);
        alarms.removeIf(a -> !"TEST".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("alarm_type")));
        return alarms;
    }
}
