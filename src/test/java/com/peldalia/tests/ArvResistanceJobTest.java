/*
 * Runs the user's path from login to the tests screen, then opens the fourth item of the tests
 * list to show its child rows. The abacavir row at position 6 is edited through a radio-button
 * dialog, and the HIV resistance row at position 7 is edited in EditResistanceActivity. After each
 * save the test checks the local database first, then flushes background work with awaitWork and
 * polls the Backend patient record. A last pass reopens the resistance screen, unticks the saved
 * drug and leaves by the home arrow, and the stored row must be unchanged.
 */
package com.peldalia.tests;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.tests.LabsSupport.item;
import static com.peldalia.tests.LabsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.resistance.EditResistanceActivity;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 21 (rest): abacavir hypersensitivity in its dialog, and ARV resistance in EditResistanceActivity. */
@RunWith(RobolectricTestRunner.class)
public class ArvResistanceJobTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test method, so every test starts from the state firstRunDone sets up.
        TestSupport.firstRunDone();
    }

    @Test
    public void recordAbacavirAndResistance() throws Exception {
        // The alias is "labs" plus nanoTime modulo 100000, so logIn usually finds no patient and
        // registers a new one.
        String alias = LabsSupport.newAlias();
        MainActivity activity = LabsSupport.logIn(alias);
        TestsFragment tests = LabsSupport.openTests(activity);
        View list = tests.getView().findViewById(R.id.rvTests);
        // The list fills asynchronously, so the test polls its laid-out texts until the group
        // title appears.
        waitFor(() -> LabsSupport.shown(list).contains("HIV resistance"));
        // Expanding the group at position 4 inserts its children right after it, which is why the
        // rows below sit at positions 6, 7 and 8.
        item(list, 4).performClick();

        // abacavir hypersensitivity: picked in its dialog, stored on the user and sent
        View abacavirRow = item(list, 6);
        assertEquals("Abacavir hypersensitivity", text(abacavirRow, R.id.tvName));
        abacavirRow.findViewById(R.id.btnEdit).performClick();
        // The dialog is shown through posted work, so the test polls until it exists and is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup variants = dialog.findViewById(R.id.rgVariants);
        assertEquals(Arrays.asList("Not done", "Positive", "Negative"), LabsSupport.texts(variants));
        // RadioGroup.check takes a view id, so passing the enum ordinal selects the right button
        // only if the dialog gives its buttons ids equal to the ordinals.
        variants.check(LocalUser.AbacavirTest.NEGATIVE.ordinal());
        dialog.findViewById(R.id.btnPositive).performClick();
        assertFalse(dialog.isShowing());
        String login = App.getInstance().getSession().getIdentifier();
        // The local user row is keyed by the session identifier, and the write is asynchronous,
        // hence the poll.
        waitFor(() -> App.getInstance().getDatabaseManager().daos().getLocalUserDao().getByLogin(login).getAbacavirTest()
                == LocalUser.AbacavirTest.NEGATIVE);
        // Work is flushed before the server is polled, but the sync can still finish later, so the
        // server check polls too.
        TestSupport.awaitWork();
        waitFor(() -> Backend.start().patient(alias).get("abakavirTest").getAsInt() == 2);

        // ARV resistance: ticked in EditResistanceActivity, stored in Resistance and sent with the patient
        LabsSupport.openGroup(list, 4, "Negative");
        assertEquals("Negative", text(item(list, 6), R.id.tvValue));
        item(list, 7).findViewById(R.id.btnEdit).performClick();
        EditResistanceActivity edit = openResistance(activity);
        View drugs = edit.findViewById(R.id.rvItems);
        assertEquals(Arrays.asList("Dolutegravir", "Tenofovir/Emtricitabine"), LabsSupport.shown(drugs));
        ((CheckBox) item(drugs, 1).findViewById(R.id.cbCheck)).setChecked(true);
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        // The activity was built apart from MainActivity, so its result has to be handed back by
        // hand before MainActivity can act on it.
        LabsSupport.returnResult(activity, edit);
        TestSupport.awaitWork();
        // rows renders each row as "column=value", so exactly one Resistance row holding dn1 is
        // expected.
        assertEquals(Arrays.asList("drug_name_id=dn1"), LabsSupport.rows("SELECT drug_name_id FROM Resistance"));
        waitFor(() -> "[\"dn1\"]".equals(Backend.start().patient(alias).getAsJsonArray("resistance").toString()));
        LabsSupport.openGroup(list, 4, "Tenofovir/Emtricitabine");
        assertEquals("Tenofovir/Emtricitabine", text(item(list, 7), R.id.tvValue));

        // opened again it shows the saved tick; unticked and left by the back arrow, nothing changes
        item(list, 7).findViewById(R.id.btnEdit).performClick();
        EditResistanceActivity again = openResistance(activity);
        View rows = again.findViewById(R.id.rvItems);
        // The saved tick loads after the rows are bound, so the test waits for the checkbox rather
        // than reading it at once.
        waitFor(() -> ((CheckBox) item(rows, 1).findViewById(R.id.cbCheck)).isChecked());
        CheckBox tenofovir = item(rows, 1).findViewById(R.id.cbCheck);
        tenofovir.setChecked(false);
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Leaving by the home arrow must cancel, and the Resistance table must still hold dn1, so
        // an untick is not saved without Save.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(Arrays.asList("drug_name_id=dn1"), LabsSupport.rows("SELECT drug_name_id FROM Resistance"));
    }

    /**
     * Waits for the start intent from MainActivity, builds the activity from it, then waits until
     * both drug rows are laid out.
     */
    private static EditResistanceActivity openResistance(MainActivity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        EditResistanceActivity edit = LabsSupport.opened(activity, EditResistanceActivity.class);
        waitFor(() -> LabsSupport.shown(edit.findViewById(R.id.rvItems)).size() == 2);
        return edit;
    }
}
