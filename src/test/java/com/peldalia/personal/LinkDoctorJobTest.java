/*
 * Links a doctor to the patient through four-digit codes exchanged with the test server, playing
 * the doctor's side with answerRequestCode. The app shows the patient's code; the test reads it
 * with shownCode, gets the doctor's answer, and types it with enterCode. The first test then
 * checks the doctor in the local database, on the server and as a dashboard cell. The second test
 * checks the refusals: a code with too few digits gets an error on the field, and a full code that
 * no doctor answered gets a toast. In both cases nothing is stored.
 */
package com.peldalia.personal;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.doctors.AddDoctorActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;
import com.peldalia.ui.fragments.personal.dashboard.doctors.AddedDoctorInfoFragment;
import com.peldalia.ui.fragments.personal.dashboard.doctors.DoctorsListFragment;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14: link my doctor with the codes exchanged through the server. */
@RunWith(RobolectricTestRunner.class)
public class LinkDoctorJobTest {

    /**
     * Local server that plays the doctor's side and records what the app uploads.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        mServer = Backend.start();
    }

    @Test
    public void linkDoctorFromDoctorsPanel() throws Exception {
        String alias = Personal.alias("link");
        MainActivity main = Personal.logIn(alias);
        PersonalDashboardFragment dashboard = Personal.dashboard(main);
        View doctors = dashboard.getView().findViewById(R.id.rvShortDoctors);
        Personal.item(doctors, 0).performClick();   // the "+" cell

        AddDoctorActivity add = Personal.opened(main, AddDoctorActivity.class);
        // Blocks until the server has issued the patient's code and all four digits are on screen.
        String myCode = shownCode(add);
        // Server side: the doctor "doc1" answers the patient's code and gets back the code to give
        // the patient; null would mean the server never saw the code.
        String doctorsCode = mServer.answerRequestCode(myCode, "doc1");
        assertNotNull("the doctor knows the code the app shows", doctorsCode);

        // One digit per field; enterCode leaves any field past the end of the code empty.
        enterCode(add, doctorsCode);
        click(add, R.id.btnContinue);
        // The doctor's name is loaded after the info fragment appears, so both conditions are
        // polled together.
        waitFor(() -> TestSupport.currentFragment(add) instanceof AddedDoctorInfoFragment
                && ((TextView) add.findViewById(R.id.tvDoctorName)).length() > 0);
        assertTrue(Personal.text(add.getWindow().getDecorView(), R.id.tvDoctorName).contains("Berger"));
        assertTrue(App.getInstance().getDatabaseManager().daos().getDoctorsDao().exists("doc1"));
        // Exactly one doctor record on the server for this account, so the link was not stored
        // twice.
        assertEquals(1, mServer.items(alias, "doctor").size());

        // A second Continue closes the add-doctor screen, whose result is then handed back to the
        // main activity.
        click(add, R.id.btnContinue);
        assertTrue(add.isFinishing());
        Personal.returnResult(main, add);
        // Two cells: the "+" cell at position 0 plus the newly linked doctor.
        waitFor(() -> dashboardDoctorCount(doctors) == 2);
        TestSupport.awaitWork();
    }

    @Test
    public void shortOrUnansweredCodeIsRefused() throws Exception {
        MainActivity main = Personal.logIn(Personal.alias("nolink"));
        // Opening the doctors list is needed because the add-doctor menu item is only checked for,
        // and clicked, once that list is on top.
        Personal.dashboard(main).getView().findViewById(R.id.layMyDoctors).performClick();
        TestSupport.waitFor(() -> Personal.top(Personal.dashboard(main)) instanceof DoctorsListFragment);
        Personal.menu(main, R.id.action_add_doctor);
        AddDoctorActivity add = Personal.opened(main, AddDoctorActivity.class);
        // The return value is unused; the call only waits until the screen has its code and is
        // ready for input.
        shownCode(add);

        // "12" fills the first two fields and clears the other two, which fails the length check
        // before any server call.
        enterCode(add, "12");
        click(add, R.id.btnContinue);
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgCodeError).getVisibility());
        assertEquals(add.getString(R.string.enter_code_error_message), Personal.text(add.getWindow().getDecorView(), R.id.tvError));

        // All four digits pass the local check, so the refusal comes from the server reply as a
        // toast, not as the field error.
        enterCode(add, "0000");   // no doctor gave this code
        click(add, R.id.btnContinue);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(add.getString(R.string.doctorpasswordrecovery_cantprocessresponsecodeerror_message),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.findViewById(R.id.imgCodeError).getVisibility());
        // The failed attempts stored no doctor locally.
        assertTrue(App.getInstance().getDatabaseManager().daos().getDoctorsDao().getRxAllDoctor().blockingGet().isEmpty());
        TestSupport.awaitWork();
    }

    /**
     * Counts every adapter item, the "+" cell included.
     */
    private static int dashboardDoctorCount(View list) {
        return ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount();
    }

    /** The four digits AddDoctorFragment shows once the server gave the patient's code. */
    static String shownCode(Activity add) {
        // The fourth digit is the last to be filled, so once it has text the other three have text
        // too.
        waitFor(() -> Personal.text(add.getWindow().getDecorView(), R.id.tvDigitFour).length() > 0);
        View root = add.getWindow().getDecorView();
        return Personal.text(root, R.id.tvDigitOne) + Personal.text(root, R.id.tvDigitTwo)
                + Personal.text(root, R.id.tvDigitThree) + Personal.text(root, R.id.tvDigitFour);
    }

    /**
     * Writes the code's characters one per field; for example "12" gives "1", "2", "", "", and
     * characters past the fourth are ignored.
     */
    static void enterCode(Activity add, String code) {
        int[] ids = {R.id.etDigitOne, R.id.etDigitTwo, R.id.etDigitThree, R.id.etDigitFour};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) add.findViewById(ids[i])).setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
    }
}
