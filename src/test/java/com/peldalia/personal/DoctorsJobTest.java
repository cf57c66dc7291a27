/*
 * Robolectric test that links one doctor on the test backend before login. It checks the doctor in
 * the dashboard strip and in the full list, opens the details card, and verifies the dial, map and
 * mail intents it starts. Deleting the doctor from the menu must empty the list, mark the server
 * item deleted and remove the local row.
 */
package com.peldalia.personal;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;
import com.peldalia.ui.fragments.personal.dashboard.doctors.DoctorDetailsFragment;
import com.peldalia.ui.fragments.personal.dashboard.doctors.DoctorsListFragment;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: view my doctors, contact one, unlink one. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsJobTest {

    /**
     * The backend started for each test; it seeds the doctor and is read back after the delete.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        mServer = Backend.start();
    }

    @Test
    public void viewContactAndUnlinkDoctor() throws Exception {
        String alias = Personal.alias("docs");
        TestSupport.register(alias, "secret123");
        JsonObject doctor = new JsonObject();   // linked earlier; the sync after login brings it
        doctor.addProperty("role", 1);
        doctor.addProperty("title", 1);
        doctor.addProperty("firstName", "");   // left empty: the strip shows the last initial alone
        doctor.addProperty("lastName", "Keller");
        doctor.addProperty("email", "t.keller@example.org");
        doctor.addProperty("institution", "Community Testing Point");
        doctor.addProperty("address", "5 Market Square, Hamburg");
        doctor.addProperty("phone", "+49 40 0000004");
        // The id the server gives the doctor is kept to check later that the local row is gone.
        String doctorId = mServer.add(alias, "doctor", doctor).get("id").getAsString();

        MainActivity main = Personal.logIn(alias);
        PersonalDashboardFragment dashboard = Personal.dashboard(main);
        View strip = dashboard.getView().findViewById(R.id.rvShortDoctors);
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) strip).getAdapter().getItemCount() == 2);   // and the Add item
        assertEquals("K", Personal.text(Personal.item(strip, 0), R.id.tvName));
        dashboard.getView().findViewById(R.id.layMyDoctors).performClick();
        // Tapping My Doctors pushes the list fragment; the list holds only the doctor, without the
        // Add item the strip has.
        waitFor(() -> Personal.top(dashboard) instanceof DoctorsListFragment);
        View list = Personal.top(dashboard).getView().findViewById(R.id.rvDoctors);
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() == 1);
        Personal.item(list, 0).performClick();

        // The details fragment fills in asynchronously, so the wait lasts until the phone field
        // has text.
        waitFor(() -> Personal.top(dashboard) instanceof DoctorDetailsFragment
                && Personal.text(Personal.top(dashboard).getView(), R.id.tvPhone).length() > 0);
        View card = Personal.top(dashboard).getView();
        assertTrue(Personal.text(card, R.id.tvDoctorName).contains("Keller"));
        assertEquals("Community Testing Point", Personal.text(card, R.id.tvInstitution));
        // Tapping the phone row starts ACTION_DIAL with a tel: URI built from the stored number
        // unchanged.
        card.findViewById(R.id.rlPhoneItem).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49 40 0000004", dial.getDataString());
        card.findViewById(R.id.rlAddressItem).performClick();
        // The address row starts an intent whose data is a geo:0,0 query starting with the address
        // text.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("geo:0,0?q=5 Market Square"));
        card.findViewById(R.id.rlEmailItem).performClick();
        // The email row starts a chooser, so the mail intent is read from its EXTRA_INTENT and
        // must list the doctor's address first.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("t.keller@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Deleting from the menu returns to the list, and the list must show its no-result icon.
        Personal.menu(main, R.id.action_delete_doctor);
        waitFor(() -> Personal.top(dashboard) instanceof DoctorsListFragment
                && Personal.top(dashboard).getView().findViewById(R.id.layNoResultIcon).getVisibility() == View.VISIBLE);
        // The server keeps the doctor but marks it deleted, while the local DAO no longer has the
        // row.
        assertTrue(mServer.items(alias, "doctor").get(0).get("deleted").getAsBoolean());
        assertFalse(App.getInstance().getDatabaseManager().daos().getDoctorsDao().exists(doctorId));
        TestSupport.awaitWork();
    }
}
