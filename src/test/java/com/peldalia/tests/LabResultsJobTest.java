package com.peldalia.tests;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.tests.LabsSupport.idle;
import static com.peldalia.tests.LabsSupport.item;
import static com.peldalia.tests.LabsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.database.daos.tests.TestsDao;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Jobs 16 and 17: browse the lab results by group, and record one value in the dialog. */
@RunWith(RobolectricTestRunner.class)
public class LabResultsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void browseGroupsThenRecordOneValue() throws Exception {
        String alias = LabsSupport.newAlias();
        LabsSupport.doctorSendsCd4(alias, 600);
        MainActivity activity = LabsSupport.logIn(alias);
        TestsFragment tests = LabsSupport.openTests(activity);
        View list = tests.getView().findViewById(R.id.rvTests);
        TestsDao testsDao = App.getInstance().getDatabaseManager().daos().getTestsDao();

        // the STI tiles first, then the groups by order; the doctor's new result marks its group
        waitFor(() -> LabsSupport.shown(list).contains("Immune status"));
        assertEquals("Syphilis", text(item(list, 0).findViewById(R.id.ipppSifilis), R.id.tvName));
        // the list may show the group a moment before its unread count
        waitFor(() -> item(list, 1).findViewById(R.id.layCount).getVisibility() == View.VISIBLE);
        View immune = item(list, 1);
        assertEquals("Immune status", text(immune, R.id.tvName));
        assertEquals(1, testsDao.getUnreadCount());

        // opening the group shows the latest value and marks it read, which is synced
        immune.performClick();
        waitFor(() -> testsDao.getUnreadCount() == 0);
        TestSupport.awaitWork();
        // the reload after marking closes the group again (the adapter keeps no state across it)
        if (!LabsSupport.shown(list).contains("CD4 count")) {
            item(list, 1).performClick();
        }
        View cd4 = item(list, 2);
        assertEquals("CD4 count", text(cd4, R.id.tvName));
        assertEquals("600", text(cd4, R.id.tvValue));
        assertEquals("cells/uL", text(cd4, R.id.tvMeasure));

        // "+" on the row: the number dialog; saving it empty shows the error and keeps it open
        cd4.findViewById(R.id.btnAdd).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnPositive).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.value_is_empty_error_message), text(dialog.findViewById(R.id.layError), R.id.tvError));

        ((EditText) dialog.findViewById(R.id.etValue)).setText("750");
        dialog.findViewById(R.id.btnPositive).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> LabsSupport.valueOf(App.getInstance().getDatabaseManager().daos().getTestValuesDao()
                .getLastTestValues("en"), "tvn1").getValue() == 750f);
        TestSupport.awaitWork();
        if (!LabsSupport.shown(list).contains("CD4 count")) {
            item(list, 1).performClick();
        }
        assertEquals("750", text(item(list, 2), R.id.tvValue));
        JsonObject sent = LabsSupport.serverValue(alias, "tvn1", 750);
        assertTrue("the new value reached the server", sent != null);
    }
}
