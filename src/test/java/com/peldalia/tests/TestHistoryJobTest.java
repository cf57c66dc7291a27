package com.peldalia.tests;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.tests.LabsSupport.item;
import static com.peldalia.tests.LabsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.tests.TestParametersFragment;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: the history of one test (CD4 count): a value edited, values deleted, all sent. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void editAndDeleteValuesOfOneTest() throws Exception {
        String alias = LabsSupport.newAlias();
        TestSupport.register(alias, "secret123");
        // an older panel with CD4 and viral load, and a newer CD4 alone
        JsonObject panel = doctorSends(alias, 2, "tvn1", 600, "tvn2", 40);
        JsonObject single = doctorSends(alias, 1, "tvn1", 650);
        MainActivity activity = LabsSupport.logIn(alias);
        TestsFragment tests = LabsSupport.openTests(activity);
        View list = tests.getView().findViewById(R.id.rvTests);
        waitFor(() -> LabsSupport.shown(list).contains("Immune status"));
        item(list, 1).performClick();
        TestSupport.awaitWork();
        // marking the group read reloads the list, which closes the group again
        LabsSupport.openGroup(list, 1, "CD4 count");
        item(list, 2).findViewById(R.id.layItem).performClick();
        waitFor(() -> LabsSupport.top(activity) instanceof TestParametersFragment);
        TestParametersFragment history = (TestParametersFragment) LabsSupport.top(activity);
        View values = history.getView().findViewById(R.id.rvTests);
        waitFor(() -> LabsSupport.shown(values).contains("600 cells/uL"));
        assertEquals("650 cells/uL", text(item(values, 0), R.id.tvValue));

        // edit the newer value in its dialog: stored and sent as an edit of that test
        item(values, 0).findViewById(R.id.btnEdit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText value = dialog.findViewById(R.id.etValue);
        assertEquals("650", value.getText().toString());
        value.setText("700");
        dialog.findViewById(R.id.btnPositive).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> LabsSupport.shown(values).contains("700 cells/uL"));
        TestSupport.awaitWork();
        // (the sync's tasks may still run after WorkManager is idle, so the server is waited for)
        waitFor(() -> serverTest(alias, single).getAsJsonArray("values").get(0).getAsJsonObject().get("value").getAsFloat() == 700f);

        // delete the older value: its test keeps the viral load, the value is gone on the server
        item(values, 1).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> !LabsSupport.shown(values).contains("600 cells/uL"));
        TestSupport.awaitWork();
        waitFor(() -> serverTest(alias, panel).getAsJsonArray("values").size() == 1);
        JsonObject kept = serverTest(alias, panel);
        assertFalse(kept.get("deleted").getAsBoolean());
        JsonArray left = kept.getAsJsonArray("values");
        assertEquals(1, left.size());
        assertEquals("tvn2", left.get(0).getAsJsonObject().get("testValueName").getAsString());

        // delete the last value of the newer test: the test itself is deleted, here and there
        item(values, 0).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> history.getView().findViewById(R.id.layNoResultIconLayout).getVisibility() == View.VISIBLE);
        TestSupport.awaitWork();
        waitFor(() -> serverTest(alias, single).get("deleted").getAsBoolean());
        waitFor(() -> LabsSupport.rows("SELECT _id FROM Tests WHERE is_deleted IS NOT 1").size() == 1);
    }

    private static JsonObject serverTest(String alias, JsonObject sent) throws Exception {
        for (JsonObject test : Backend.start().items(alias, "test")) {
            if (test.get("id").equals(sent.get("id"))) {
                return test;
            }
        }
        throw new AssertionError("no test " + sent.get("id"));
    }

    /** A doctor's new Immune status result with the given values (name id, number, ...), days ago. */
    private static JsonObject doctorSends(String alias, int daysAgo, Object... nameAndValue) throws Exception {
        JsonObject test = new JsonObject();
        test.addProperty("type", "tt1");
        test.addProperty("isNew", true);
        test.addProperty("date", DateTime.now().minusDays(daysAgo).getMillis() / 1000);
        JsonArray values = new JsonArray();
        for (int i = 0; i < nameAndValue.length; i += 2) {
            JsonObject value = new JsonObject();
            value.addProperty("testValueName", (String) nameAndValue[i]);
            value.addProperty("testValueNameGroup", "tvg1");
            value.addProperty("value", (Number) nameAndValue[i + 1]);
            values.add(value);
        }
        test.add("values", values);
        return Backend.start().add(alias, "test", test);
    }
}
