/*
 * Robolectric tests for the discrimination report form, run against a test backend started before
 * each test. A complete report is sent and then found in the server's list of sent requests. A
 * second test shows the empty-city error, then sends with no network, which closes the form but
 * keeps a saved draft. Reopening the form restores that draft. The helpers open the form from the
 * main menu and fill problem, country and city through chooser activities.
 */
package com.peldalia.personal;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.choosers.activities.DiscriminationProblemChooserActivity;
import com.peldalia.ui.activities.tools.discrimination.SendDiscriminationActivity;
import com.peldalia.ui.utils.Country;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 50: report discrimination. */
@RunWith(RobolectricTestRunner.class)
public class DiscriminationJobTest {

    /**
     * The backend started for each test; its record of sent requests is how a delivered report is
     * checked.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        mServer = Backend.start();
    }

    @Test
    public void reportDiscrimination() throws Exception {
        MainActivity main = Personal.logIn(Personal.alias("disc"));
        SendDiscriminationActivity form = open(main);
        fill(form, "Refused treatment");
        type(form, R.id.etMessage, "The dentist refused to see me");
        click(form, R.id.cbIAgree);
        click(form, R.id.btnSend);

        waitFor(form::isFinishing);
        // A successful send closes the form and shows the success toast.
        assertEquals(form.getString(R.string.discrimination_sent_successfully_message_0), ShadowToast.getTextOfLatestToast());
        // The request holding this test's message is picked out; if none was sent, get() throws
        // and the test fails.
        String payload = mServer.sent("discrimination").stream().map(Object::toString)
                .filter(s -> s.contains("The dentist refused to see me")).findFirst().get();
        // The payload must hold the problem code "dp1" and the city chosen in fill.
        assertTrue(payload, payload.contains("dp1") && payload.contains("Hamburg"));
        // After a successful send no draft may remain in preferences.
        assertNull(PreferencesManager.getSavedDiscrimination(form));
        TestSupport.awaitWork();
    }

    /** The city is required here; a send without network keeps the draft, whose problem is found again on the server. */
    @Test
    public void emptyCityIsFlaggedAndFailedSendKeepsDraft() throws Exception {
        MainActivity main = Personal.logIn(Personal.alias("discerr"));
        SendDiscriminationActivity form = open(main);
        fill(form, "Status disclosed without consent");
        // A city of a single space counts as empty and must trigger the city error.
        type(form, R.id.etCustomCity, " ");
        click(form, R.id.cbIAgree);
        click(form, R.id.btnSend);
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgCityError).getVisibility());
        assertEquals(form.getString(R.string.discrimination_empty_city_error_message), Personal.text(form, R.id.tvError));

        type(form, R.id.etCustomCity, "Hamburg");
        type(form, R.id.etMessage, "My status was told to my employer");
        // The current network is kept so it can be restored later; setting it to null makes the
        // device look offline.
        ConnectivityManager connectivity = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(form, R.id.btnSend);
        // Even offline the send closes the form at once, and what was typed stays as a saved
        // draft.
        assertTrue(form.isFinishing());
        assertNotNull(PreferencesManager.getSavedDiscrimination(form));

        // The network is restored before reopening so the draft's problem can be looked up again.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        SendDiscriminationActivity again = open(main);
        // The problem text is waited for, while the city and message are restored from the draft
        // and can be checked at once.
        waitFor(() -> Personal.text(again, R.id.tvProblem).equals("Status disclosed without consent"));
        assertEquals("Hamburg", Personal.text(again, R.id.etCustomCity));
        assertEquals("My status was told to my employer", Personal.text(again, R.id.etMessage));
        TestSupport.awaitWork();
    }

    /**
     * Opens the form from the main menu and returns the started activity.
     */
    private static SendDiscriminationActivity open(MainActivity main) {
        Personal.menu(main, R.id.action_discrimination);
        return Personal.opened(main, SendDiscriminationActivity.class);
    }

    /**
     * Chooses the problem and the country Germany from their chooser lists, in that order, then
     * types Hamburg as the city.
     */
    private static void fill(SendDiscriminationActivity form, String problem) {
        click(form, R.id.layProblem);
        Personal.pick(form, DiscriminationProblemChooserActivity.class, R.id.rvResult, problem);
        click(form, R.id.layCountry);
        Personal.pick(form, CountryChooserActivity.class, R.id.rvResult, form.getString(Country.GERMANY.getStringRes()));
        type(form, R.id.etCustomCity, "Hamburg");
    }
}
