/*
 * Follows a doctor's invitation from the patient's side. Appts seeds a doctor and a new invitation
 * three days ahead on the backend, then the patient logs in and the test goes from the calendar
 * tile's unread count into the invitations list and the details screen. Opening the details should
 * clear isNew on the server and bring the local unread count to zero. Accepting should show the
 * accepted caption, set the server status to ACCEPTED and leave the DAO's getChanged returning
 * null.
 */
package com.peldalia.appointments;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;
import com.peldalia.ui.fragments.personal.invitations.InvitationDetailsFragment;
import com.peldalia.ui.fragments.personal.invitations.InvitationsListFragment;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 34: the doctor's invitation arrives, the patient sees it in the calendar and accepts it. */
@RunWith(RobolectricTestRunner.class)
public class AnswerInvitationJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void seeAndAcceptDoctorsInvitation() throws Exception {
        String alias = Appts.alias();
        TestSupport.register(alias, "secret123");
        String doctorId = Appts.linkDoctor(alias);
        JsonObject sent = Appts.invite(alias, doctorId, DateTime.now().plusDays(3),
                Invitation.Type.VISIT_THE_DOCTOR.getMask(), "Bring your card");
        MainActivity activity = Appts.logIn(alias);

        View tile = Appts.calendarTile(activity);
        // The badge becomes visible only once the seeded invitation has reached the device; "1" is
        // the single new invitation.
        waitFor(() -> tile.findViewById(R.id.layCount).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) tile.findViewById(R.id.tvCount)).getText().toString());

        PersonalDashboardFragment dashboard = Appts.dashboard(activity);
        tile.performClick();
        // Appts.top idles the main looper first, so the fragment pushed by the click is the one
        // found in layRootLayout.
        InvitationsListFragment list = (InvitationsListFragment) Appts.top(dashboard);
        RecyclerView actual = list.getView().findViewById(R.id.rvActualInvitations);
        // The invitation lies three days ahead, so it is expected in the current list rather than
        // the past one.
        waitFor(() -> actual.getAdapter().getItemCount() == 1);
        View row = Appts.row(activity, actual, 0);
        assertEquals(activity.getString(R.string.visit_the_doctor_invitation_type_caption), ((TextView) row.findViewById(R.id.tvType)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgIcon).getVisibility());

        row.findViewById(R.id.layItem).performClick();
        InvitationDetailsFragment details = (InvitationDetailsFragment) Appts.top(dashboard);
        View view = details.getView();
        // The details fill in asynchronously; "Berger" is the last name Appts.linkDoctor gives the
        // seeded doctor.
        waitFor(() -> ((TextView) view.findViewById(R.id.tvDoctorName)).getText().toString().contains("Berger"));
        assertEquals("Bring your card", ((TextView) view.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layButtons).getVisibility());
        String id = sent.get("id").getAsString();
        // Opening the details should mark the invitation read; once the server shows isNew false,
        // background work is drained before the local unread count is checked.
        waitFor(() -> !Appts.onServer(alias, id).get("isNew").getAsBoolean());
        TestSupport.awaitWork();
        assertEquals(0, Appts.dao().getUnreadCount());

        view.findViewById(R.id.btnAccept).performClick();
        Appts.idle();
        // After accepting, the accept/decline area gives way to a result button carrying the
        // accepted caption.
        assertEquals(View.VISIBLE, view.findViewById(R.id.layResultButton).getVisibility());
        assertEquals(activity.getString(R.string.accepted_caption),
                ((TextView) view.findViewById(R.id.btnChangeStatus)).getText().toString());
        waitFor(() -> Appts.onServer(alias, id).get("status").getAsInt() == Invitation.Status.ACCEPTED.getCode());
        TestSupport.awaitWork();
        // After the server status matches and background work is drained, getChanged is expected
        // to return null.
        assertTrue(Appts.dao().getChanged() == null);
    }
}
