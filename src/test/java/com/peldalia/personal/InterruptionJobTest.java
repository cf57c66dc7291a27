/*
 * Walks the treatment-interruption form end to end against a local test backend, working each
 * screen the way a user would. The first test logs in, opens the form from the toolbar, fills
 * every field through chooser activities and typing, and sends. It then checks the success toast,
 * the payload the server received, and that no draft is left. The second test sends after each fix
 * and checks one error at a time, in the order problem, country, e-mail, message. It then sends
 * with no network and checks that the draft survives and fills a newly opened form.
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
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.choosers.activities.InterruptionProblemChooserActivity;
import com.peldalia.ui.activities.tools.interraptions.DrugsSelectionActivity;
import com.peldalia.ui.activities.tools.interraptions.SendInterruptionsActivity;
import com.peldalia.ui.utils.Country;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 49: report a treatment interruption. */
@RunWith(RobolectricTestRunner.class)
public class InterruptionJobTest {

    /**
     * Started fresh before each test; the tests read what the app uploaded through sent(...) and
     * compare it with the form input.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        mServer = Backend.start();
    }

    @Test
    public void reportInterruption() throws Exception {
        // Prefix plus nanoTime modulo 100000, for example "intr" + 42137 gives "intr42137", so
        // each run uses a new account; logIn registers it only when the server has no patient of
        // that name.
        String alias = Personal.alias("intr");
        MainActivity main = Personal.logIn(alias);
        // menu() refreshes the options menu, idles the main looper, fails if the item is not on
        // the toolbar, then clicks it; opened() then builds the activity from the next started
        // intent.
        Personal.menu(main, R.id.action_interruptions);
        SendInterruptionsActivity form = Personal.opened(main, SendInterruptionsActivity.class);

        click(form, R.id.layProblem);
        // pick() opens the chooser the click started, taps the row whose text equals the string
        // exactly, requires the chooser to finish, and returns its result, so tvProblem is already
        // updated for the next assert.
        Personal.pick(form, InterruptionProblemChooserActivity.class, R.id.rvResult, "Medicine out of stock");
        assertEquals("Medicine out of stock", Personal.text(form, R.id.tvProblem));
        click(form, R.id.layMedicines);
        DrugsSelectionActivity drugs = Personal.opened(form, DrugsSelectionActivity.class);
        View list = drugs.findViewById(R.id.rvItems);
        // The drug list fills asynchronously; without this wait the loop below could see zero
        // items and check nothing.
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() > 0);
        for (int i = 0; i < ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount(); i++) {
            // shows() matches whole text only, so a row reading for example "Dolutegravir 50 mg"
            // would not be ticked.
            if (Personal.shows(Personal.item(list, i), "Dolutegravir")) {
                Personal.item(list, i).findViewById(R.id.cbCheck).performClick();
            }
        }
        click(drugs, R.id.btnSave);
        // Idles the looper, passes the drug screen's result code and intent to the form, and idles
        // again so the form handles it.
        Personal.returnResult(form, drugs);
        // Polled rather than asserted because the label can change after the result has been
        // handled.
        waitFor(() -> Personal.text(form, R.id.tvMedicines).equals("Dolutegravir"));
        click(form, R.id.layCountry);
        // The country is matched by its string resource, so the test follows whatever name the
        // current locale gives it.
        Personal.pick(form, CountryChooserActivity.class, R.id.rvResult, form.getString(Country.GERMANY.getStringRes()));
        type(form, R.id.etCustomCity, "Berlin");
        type(form, R.id.etName, "Sam");
        type(form, R.id.etEmail, "sam@example.org");
        type(form, R.id.etMessage, "No Dolutegravir since Monday");
        // The send button stays disabled until this box is ticked, as the second test checks.
        click(form, R.id.cbIAgree);
        click(form, R.id.btnSend);

        // A successful send closes the form; waiting for that ensures the toast below is the one
        // from the send.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.interruptions_sent_successfully_message_1), ShadowToast.getTextOfLatestToast());
        // The server can hold other interruptions, so this one is found by its unique message;
        // get() throws if none matches.
        JsonObject sent = mServer.sent("interruption").stream()
                .filter(s -> s.toString().contains("No Dolutegravir since Monday")).findFirst().get();
        String payload = sent.get("payload").toString();
        // The payload is passed as the assert message, so a failure prints what was actually sent.
        assertTrue(payload, payload.contains("ip1") && payload.contains("dn2") && payload.contains("sam@example.org")
                && payload.contains("Berlin"));
        // After a successful send the saved draft is cleared, so the next form opens empty.
        assertNull(PreferencesManager.getSavedInterruption(form));
        TestSupport.awaitWork();
    }

    /** Each missing or wrong field is flagged in turn; a send without network keeps the draft for next time. */
    @Test
    public void emptyFieldsAndBadEmailAreFlaggedAndFailedSendKeepsDraft() throws Exception {
        MainActivity main = Personal.logIn(Personal.alias("intrerr"));
        Personal.menu(main, R.id.action_interruptions);
        SendInterruptionsActivity form = Personal.opened(main, SendInterruptionsActivity.class);
        assertTrue(!form.findViewById(R.id.btnSend).isEnabled());
        click(form, R.id.cbIAgree);

        // Each send reports only the first invalid field, so the errors below are checked in that
        // fixed order.
        click(form, R.id.btnSend);
        assertError(form, R.id.imgProblemError, R.string.interruptions_empty_problem_error_message);
        click(form, R.id.layProblem);
        Personal.pick(form, InterruptionProblemChooserActivity.class, R.id.rvResult, "Clinic closed");
        click(form, R.id.btnSend);
        assertError(form, R.id.imgCountryError, R.string.country_error_message);
        click(form, R.id.layCountry);
        Personal.pick(form, CountryChooserActivity.class, R.id.rvResult, form.getString(Country.GERMANY.getStringRes()));
        // An address with no dot after the @ is expected to be rejected.
        type(form, R.id.etEmail, "sam@example");
        click(form, R.id.btnSend);
        assertError(form, R.id.imgEmailError, R.string.interruptions_wrong_email_error_message);
        type(form, R.id.etEmail, "  ");   // blank means no e-mail, which is allowed
        click(form, R.id.btnSend);
        // The e-mail mark is hidden again and the shared error moves on to the empty message.
        assertEquals(View.GONE, form.findViewById(R.id.imgEmailError).getVisibility());
        assertError(form, R.id.imgMessageError, R.string.interruptions_empty_message_error_message);

        // Counted now so the offline send can be shown to add nothing on the server.
        int sentBefore = mServer.sent("interruption").size();
        type(form, R.id.etMessage, "The clinic is closed");
        ConnectivityManager connectivity = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(form, R.id.btnSend);
        // The form closes even when sending fails, and shows the sending-error toast instead.
        assertTrue(form.isFinishing());
        assertEquals(form.getString(R.string.interruptions_sending_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(sentBefore, mServer.sent("interruption").size());
        // The failed send keeps the draft, which the reopened form reads below.
        assertNotNull(PreferencesManager.getSavedInterruption(form));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Personal.menu(main, R.id.action_interruptions);
        SendInterruptionsActivity again = Personal.opened(main, SendInterruptionsActivity.class);
        // Problem, country and message all come back from the draft saved by the failed send.
        assertEquals("Clinic closed", Personal.text(again, R.id.tvProblem));
        assertEquals(again.getString(Country.GERMANY.getStringRes()), Personal.text(again, R.id.tvCountry));
        assertEquals("The clinic is closed", Personal.text(again, R.id.etMessage));
        TestSupport.awaitWork();
    }

    /**
     * Checks the mark beside the failing field and the single shared tvError text together.
     */
    private static void assertError(SendInterruptionsActivity form, int markId, int messageId) {
        assertEquals(View.VISIBLE, form.findViewById(markId).getVisibility());
        assertEquals(form.getString(messageId), Personal.text(form, R.id.tvError));
    }
}
