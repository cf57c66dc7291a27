/*
 * Opens a clinic's card from the clinics list with location denied, taps its send-message button
 * and drives the message screen that button starts. The first send, with the contacts field empty,
 * must show the contacts error and leave the screen open. After contacts are typed, the second
 * send must close the screen, show a toast and hand the backend a message whose institution and
 * payload fields match what was typed. Robolectric only records started activities, so the message
 * screen is built by hand from the recorded intent.
 */
package com.peldalia.clinics;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.tools.messages.SendMessageActivity;
import com.peldalia.ui.fragments.clinics.InstitutionCategoriesListFragment;
import com.peldalia.ui.fragments.clinics.InstitutionCategoryFragment;
import com.peldalia.ui.fragments.clinics.InstitutionDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 44: writing to a clinic from its card; a field left empty shows its error. */
@RunWith(RobolectricTestRunner.class)
public class ClinicMessageJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void messageFromTheClinicCardIsSentAfterTheEmptyFieldIsFilled() throws Exception {
        // The time-based suffix gives each run a new account name to register.
        String alias = ClinicTests.alias("write");
        MainActivity activity = ClinicTests.loggedIn(alias);
        // false denies the location permission, and this test reaches the clinic through its list
        // instead of the map.
        InstitutionCategoriesListFragment clinics = ClinicTests.clinicsTab(activity, false);
        RecyclerView categories = clinics.getView().findViewById(R.id.rvCategoriesList);
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
        ClinicTests.row(activity, categories, 1).performClick();  // Clinics
        waitFor(() -> ClinicTests.top(clinics) instanceof InstitutionCategoryFragment);
        RecyclerView institutions = ClinicTests.top(clinics).getView().findViewById(R.id.rvClinicsList);
        waitFor(() -> institutions.getAdapter().getItemCount() == 2);
        // Of the two rows the adapter reports, position 1 is the one that opens the clinic's card.
        ClinicTests.row(activity, institutions, 1).performClick();  // the list item
        waitFor(() -> ClinicTests.top(clinics) instanceof InstitutionDetailsFragment);
        ClinicTests.top(clinics).getView().findViewById(R.id.btnSendMessage).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views fill in as
        // they would on a device.
        SendMessageActivity write = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        TextView whom = write.findViewById(R.id.tvClinicName);
        waitFor(() -> "Riverside Health Centre".equals(whom.getText().toString()));

        // the contacts are left empty: the screen says so and sends nothing
        type(write, R.id.etMessageTheme, "Appointment");
        type(write, R.id.etMessageBody, "Can I come on Monday?");
        // With the contacts field empty, the button must neither send nor finish. Instead the
        // error text, its container and the contacts field's icon all become visible.
        click(write, R.id.btnSendMessage);
        assertEquals("Enter your contacts", ((TextView) write.findViewById(R.id.tvError)).getText().toString());
        assertEquals(View.VISIBLE, write.findViewById(R.id.layError).getVisibility());
        assertEquals(View.VISIBLE, write.findViewById(R.id.imgContactsError).getVisibility());
        assertFalse(write.isFinishing());

        type(write, R.id.etContacts, "me@example.org");
        click(write, R.id.btnSendMessage);
        // isFinishing right after the click shows that the screen closes as soon as the message is
        // accepted. The toast may come later, so the test waits for it.
        assertTrue(write.isFinishing());
        waitFor(() -> "Your message has been sent".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> sent = Backend.start().sent("clinic");
        // Takes the last message the backend recorded under clinic, so any earlier recorded
        // messages do not affect the checks.
        JsonObject message = sent.get(sent.size() - 1);
        assertEquals("i1", message.get("institution").getAsString());
        assertEquals("Appointment", message.getAsJsonObject("payload").get("title").getAsString());
        assertEquals("me@example.org", message.getAsJsonObject("payload").get("contacts").getAsString());
        assertEquals("Can I come on Monday?", message.getAsJsonObject("payload").get("message").getAsString());
        TestSupport.awaitWork();
    }
}
