/*
 * Walks one own appointment through its life on a fresh account with a linked doctor. The calendar
 * tile opens an empty invitations list, and the add screen collects type, doctor, date and
 * description through chooser screens and a date dialog. Saving sends one invitation to the test
 * server and sets one invitation alarm. The list row then opens the edit screen, whose saved
 * description replaces the server item's text. The row's delete button empties the list, while the
 * server item stays, flagged as deleted. Each chooser's result is handed back by hand, since
 * Robolectric does not deliver activity results itself.
 */
package com.peldalia.appointments;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.services.alarms.receivers.InvitationAlarmReceiver;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.DoctorsChooserActivity;
import com.peldalia.ui.activities.invitation.AddEditInvitationActivity;
import com.peldalia.ui.activities.invitation.InvitationTypeActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;
import com.peldalia.ui.fragments.personal.invitations.InvitationsListFragment;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 35: create, edit and delete an own appointment in the calendar. */
@RunWith(RobolectricTestRunner.class)
public class OwnAppointmentJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void createEditDeleteOwnAppointment() throws Exception {
        String alias = Appts.alias();
        TestSupport.register(alias, "secret123");
        // The linked doctor's id is kept to check the doctor field of the sent invitation.
        String doctorId = Appts.linkDoctor(alias);
        MainActivity activity = Appts.logIn(alias);
        View tile = Appts.calendarTile(activity);
        PersonalDashboardFragment dashboard = Appts.dashboard(activity);
        tile.performClick();
        InvitationsListFragment list = (InvitationsListFragment) Appts.top(dashboard);
        // Waiting for the no-result icon confirms that the list finished loading empty before
        // anything is added.
        waitFor(() -> list.getView().findViewById(R.id.layNoResultIcon).getVisibility() == View.VISIBLE);

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_add_invite));
        AddEditInvitationActivity add = Appts.startedForResult(activity, AddEditInvitationActivity.class).get();

        click(add, R.id.layType);
        InvitationTypeActivity types = Appts.startedForResult(add, InvitationTypeActivity.class).get();
        ((CheckBox) types.findViewById(R.id.cbVisitTheDoctor)).setChecked(true);
        click(types, R.id.btnSave);
        // Hands the type chooser's result back to the add screen, which then shows the chosen
        // type's caption.
        Appts.returnResult(add, types);
        assertEquals(add.getString(R.string.visit_the_doctor_invitation_type_caption),
                ((TextView) add.findViewById(R.id.tvType)).getText().toString());

        click(add, R.id.layDoctor);
        DoctorsChooserActivity doctors = Appts.startedForResult(add, DoctorsChooserActivity.class).get();
        RecyclerView rows = doctors.findViewById(R.id.rvResult);
        // The linked doctor is the only row the chooser should list.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        Appts.row(doctors, rows, 0).performClick();
        assertTrue(doctors.isFinishing());
        Appts.returnResult(add, doctors);
        assertTrue(((TextView) add.findViewById(R.id.tvProvidedBy)).getText().toString().contains("Berger"));

        DateTime day = DateTime.now().plusDays(5);
        click(add, R.id.layDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months run from 1 to 12 and the picker's from 0 to 11, so a day in June passes 6 -
        // 1 = 5.
        picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date set in the dialog reaches the add screen before the
        // description is typed.
        Appts.idle();
        type(add, R.id.etDescription, "Checkup");
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The upload runs in the background, so the test waits until the server holds one
        // invitation.
        waitFor(() -> Appts.server().items(alias, "invitation").size() == 1);
        TestSupport.awaitWork();
        List<JsonObject> stored = Appts.server().items(alias, "invitation");
        JsonObject sent = stored.get(0);
        assertEquals(doctorId, sent.get("doctor").getAsString());
        assertEquals(Invitation.Type.VISIT_THE_DOCTOR.getMask(), sent.get("type").getAsInt());
        assertEquals("Checkup", sent.get("description").getAsString());
        // The server keeps the date in seconds, so it is multiplied by 1000 for DateTime; only the
        // day of month, five days ahead, is compared.
        assertEquals(day.getDayOfMonth(), new DateTime(sent.get("date").getAsLong() * 1000).getDayOfMonth());
        assertEquals(1, Appts.alarmsFor(InvitationAlarmReceiver.class).size());

        // Passing the add screen's result to the main activity lets the list show the new row.
        Appts.returnResult(activity, add);
        RecyclerView actual = list.getView().findViewById(R.id.rvActualInvitations);
        waitFor(() -> actual.getAdapter().getItemCount() == 1);
        View row = Appts.row(activity, actual, 0);
        assertEquals("Checkup", ((TextView) row.findViewById(R.id.tvInfo)).getText().toString());

        row.findViewById(R.id.btnEdit).performClick();
        AddEditInvitationActivity edit = Appts.startedForResult(activity, AddEditInvitationActivity.class).get();
        // The edit screen fills its fields from storage; waiting for the old text makes sure the
        // new description is typed after that fill.
        waitFor(() -> "Checkup".equals(((TextView) edit.findViewById(R.id.etDescription)).getText().toString()));
        type(edit, R.id.etDescription, "Checkup at 9");
        click(edit, R.id.btnSave);
        waitFor(edit::isFinishing);
        // Index 0 still holds the one item, so the edit updated it rather than adding a second
        // one.
        waitFor(() -> "Checkup at 9".equals(Appts.server().items(alias, "invitation").get(0).get("description").getAsString()));
        TestSupport.awaitWork();

        Appts.returnResult(activity, edit);
        Appts.row(activity, actual, 0).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> actual.getAdapter().getItemCount() == 0);
        // Deleting sets a deleted flag on the server item, which still exists at index 0.
        waitFor(() -> Appts.server().items(alias, "invitation").get(0).get("deleted").getAsBoolean());
        TestSupport.awaitWork();
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.layNoResultIcon).getVisibility());
        // Once the background work settles, the local store has no changed record left.
        assertNull(Appts.dao().getChanged());
    }
}
