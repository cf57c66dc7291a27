/*
 * Drives a newly registered user from the clinics tab's category list, through the map, to one
 * clinic's card and then to a doctor's card, with the device placed in Berlin and location
 * allowed. The marker tap goes through the shared helpers, which read the map's markers and marker
 * click listener by reflection. Each contact row is clicked, and the intent it fired is taken off
 * Robolectric's started-activity queue in click order, so every assertion must follow its own
 * click. PlaceGeocoder is installed as a shadow so that the place set by deviceAt geocodes to the
 * given country code.
 */
package com.peldalia.clinics;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.clinics.InstitutionCategoriesListFragment;
import com.peldalia.ui.fragments.clinics.InstitutionCategoryFragment;
import com.peldalia.ui.fragments.clinics.InstitutionDetailsFragment;
import com.peldalia.ui.fragments.clinics.InstitutionDoctorDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 43: a clinic's card from its marker, its distance, and its contacts opening their apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class ClinicDetailsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void markerOpensTheClinicWhoseContactsOpenTheirApps() throws Exception {
        MainActivity activity = ClinicTests.loggedIn(ClinicTests.alias("card"));
        // The location is set before the tab is opened and its permission answered, so any
        // location read after that sees this fix.
        ClinicTests.deviceAt(activity, 52.5, 13.4, "DE");  // in Berlin, about 2 km from the clinic
        InstitutionCategoriesListFragment clinics = ClinicTests.clinicsTab(activity, true);
        RecyclerView categories = clinics.getView().findViewById(R.id.rvCategoriesList);
        // Waits for all three categories before touching row 1, because row() only finds a holder
        // once the adapter has items and layout has run.
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
        ClinicTests.row(activity, categories, 1).performClick();  // Clinics
        waitFor(() -> ClinicTests.top(clinics) instanceof InstitutionCategoryFragment);
        Fragment category = ClinicTests.top(clinics);
        GoogleMap map = ClinicTests.map(category.getView());
        // Markers arrive after the category screen opens. Exactly one marker means the tap below
        // can only hit this clinic.
        waitFor(() -> ClinicTests.markers(map).size() == 1);
        ClinicTests.tap(map, ClinicTests.markers(map).get(0));

        waitFor(() -> ClinicTests.top(clinics) instanceof InstitutionDetailsFragment);
        View card = ClinicTests.top(clinics).getView();
        TextView distance = card.findViewById(R.id.tvDistance);
        waitFor(() -> distance.getText().length() > 0);
        // The distance text is filled in after the card shows, so the test first waits for any
        // text. The distance runs from the device fix at 52.5, 13.4 to the clinic, whose
        // coordinates appear below in the geo link.
        assertEquals("2.3 km", distance.getText().toString());
        assertEquals("Riverside Health Centre", ((TextView) card.findViewById(R.id.tvClinicName)).getText().toString());
        // The toolbar title carries the clinic name as well.
        assertEquals("Riverside Health Centre", activity.getToolbar().getTitle().toString());
        assertEquals("Mon-Fri 9:00-18:00", ((TextView) card.findViewById(R.id.tvWorkTime)).getText().toString());
        // its images in a pager with one dot a page
        ViewPager images = card.findViewById(R.id.imgPager);
        // One image gives one page, and the page indicator is still shown for that single page.
        assertEquals(1, images.getAdapter().getCount());
        assertEquals(View.VISIBLE, card.findViewById(R.id.layImagesContent).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.vpIndicator).getVisibility());

        // phone, e-mail, website, address and a messenger open their apps
        ClinicTests.row(activity, card.findViewById(R.id.rvPhones), 0).performClick();
        assertStarted(activity, Intent.ACTION_DIAL, "tel:+49 30 0000000");
        ClinicTests.row(activity, card.findViewById(R.id.rvMails), 0).performClick();
        // The e-mail row starts a chooser, so the ACTION_SEND intent and its address list are read
        // from the chooser's EXTRA_INTENT rather than from the started intent itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        ClinicTests.row(activity, card.findViewById(R.id.rvWebsites), 0).performClick();
        assertStarted(activity, Intent.ACTION_VIEW, "https://example.org");
        card.findViewById(R.id.rlLocationItem).performClick();
        // The geo URI keeps 0,0 as its centre and puts the clinic's coordinates in the q
        // parameter.
        assertStarted(activity, Intent.ACTION_VIEW, "geo:0,0?q=52.52,13.405");
        RecyclerView contacts = card.findViewById(R.id.rvAlternativeContacts);
        // Row 2 of the alternative contacts is the messenger entry. Its shown number is checked
        // before it is clicked.
        View whatsApp = ClinicTests.row(activity, contacts, 2);
        assertEquals("+49 30 0000009", ((TextView) whatsApp.findViewById(R.id.tvValue)).getText().toString());
        whatsApp.performClick();
        // The number goes into the link percent-encoded: + becomes %2B and each space becomes %20,
        // so +49 30 0000009 turns into %2B49%2030%200000009.
        assertStarted(activity, Intent.ACTION_VIEW, "whatsapp://send?phone=%2B49%2030%200000009");

        // the clinic's doctor and her card
        ClinicTests.row(activity, card.findViewById(R.id.rvDoctors), 0).performClick();
        waitFor(() -> ClinicTests.top(clinics) instanceof InstitutionDoctorDetailsFragment);
        View doctor = ClinicTests.top(clinics).getView();
        TextView name = doctor.findViewById(R.id.tvDoctorName);
        waitFor(() -> name.getText().length() > 0);
        // Compared after trim(), so only the name itself has to match.
        assertEquals("Clara Hoffmann", name.getText().toString().trim());
        assertEquals("Infectious diseases", ((TextView) doctor.findViewById(R.id.tvSpecialization)).getText().toString());
        doctor.findViewById(R.id.rlPhoneItem).performClick();
        assertStarted(activity, Intent.ACTION_DIAL, "tel:+49 30 0000001");
        TestSupport.awaitWork();
    }

    /**
     * Pops the next intent the activity started and checks its action and data URI. If no activity
     * was started, or the intent carries no data, it fails with a NullPointerException instead of
     * an assertion message.
     */
    private static void assertStarted(MainActivity activity, String action, String uri) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getData().toString());
    }
}
