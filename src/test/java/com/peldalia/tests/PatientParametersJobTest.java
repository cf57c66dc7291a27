/*
 * Picks the R5 tropism result in the dialog opened from the row at position 5 of the expanded
 * tests group. It then checks, in order, the local user row, the Backend patient's tropismTest
 * field, and the value the row shows. Both the database and the server are polled, because each
 * write finishes asynchronously.
 */
package com.peldalia.tests;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.tests.LabsSupport.item;
import static com.peldalia.tests.LabsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 21 (tropism part): the HIV tropism result picked in its dialog, stored and sent with the patient parameters. */
@RunWith(RobolectricTestRunner.class)
public class PatientParametersJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void recordTropismResult() throws Exception {
        String alias = LabsSupport.newAlias();
        MainActivity activity = LabsSupport.logIn(alias);
        TestsFragment tests = LabsSupport.openTests(activity);
        View list = tests.getView().findViewById(R.id.rvTests);
        waitFor(() -> LabsSupport.shown(list).contains("HIV resistance"));
        // Expanding the group at position 4 puts the tropism row directly after it.
        item(list, 4).performClick();
        View tropismRow = item(list, 5);
        assertEquals("Tropism test", text(tropismRow, R.id.tvName));
        tropismRow.findViewById(R.id.btnEdit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup variants = dialog.findViewById(R.id.rgVariants);
        // The second radio button must carry the R5 caption, which ties the button order to the
        // caption resource.
        assertEquals(activity.getString(R.string.tropism_test_r5_caption), ((RadioButton) variants.getChildAt(1)).getText().toString());
        // Checks the button by an id equal to the enum ordinal, as the abacavir dialog is driven.
        variants.check(LocalUser.TropismTest.R5_CCR5.ordinal());
        dialog.findViewById(R.id.btnPositive).performClick();
        assertFalse(dialog.isShowing());

        String login = App.getInstance().getSession().getIdentifier();
        waitFor(() -> App.getInstance().getDatabaseManager().daos().getLocalUserDao().getByLogin(login).getTropismTest()
                == LocalUser.TropismTest.R5_CCR5);
        TestSupport.awaitWork();
        // The server must store the R5 choice as 1.
        waitFor(() -> Backend.start().patient(alias).get("tropismTest").getAsInt() == 1);
        LabsSupport.shown(list);
        // Saving reloads the list, which can close the group again, so it is reopened only if the
        // row is missing.
        if (!LabsSupport.shown(list).contains("Tropism test")) {
            item(list, 4).performClick();
        }
        assertEquals(activity.getString(R.string.tropism_test_r5_caption), text(item(list, 5), R.id.tvValue));
    }
}
