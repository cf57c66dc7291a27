package com.peldalia.tests;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.tests.LabsSupport.item;
import static com.peldalia.tests.LabsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.tests.AddTestsGroupActivity;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

/** Job 18: a whole panel entered at once in AddTestsGroupActivity, with a custom parameter. */
@RunWith(RobolectricTestRunner.class)
public class TestPanelJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void enterBloodCountPanelWithCustomParameter() throws Exception {
        String alias = LabsSupport.newAlias();
        MainActivity activity = LabsSupport.logIn(alias);
        TestsFragment tests = LabsSupport.openTests(activity);
        View list = tests.getView().findViewById(R.id.rvTests);
        waitFor(() -> LabsSupport.shown(list).contains("HIV resistance"));
        item(list, 2).performClick();
        item(list, 3).performClick();
        AddTestsGroupActivity panel = LabsSupport.opened(activity, AddTestsGroupActivity.class);
        View rows = panel.findViewById(R.id.rvTests);
        waitFor(() -> LabsSupport.shown(rows).contains("Hemoglobin"));
        assertEquals("Blood count", panel.getTitle().toString());

        // Hemoglobin has two units (issue 5, CustomSpinnerAdapter): the default g/dL shown, g/L picked
        View hemoglobin = item(rows, 1);
        Spinner units = hemoglobin.findViewById(R.id.spMeasure);
        assertEquals(2, units.getAdapter().getCount());
        assertEquals("g/dL", LabsSupport.texts(units.getSelectedView()).get(0));
        units.setSelection(1);
        LabsSupport.idle();
        assertEquals("g/L", LabsSupport.shown(hemoglobin).get(2));
        ((EditText) hemoglobin.findViewById(R.id.etValue)).setText("135");

        // a custom parameter: saving it without a name shows the error and keeps the screen
        panel.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_custom_test));
        item(rows, 2);
        panel.findViewById(R.id.btnSave).performClick();
        LabsSupport.idle();
        assertEquals(panel.getString(R.string.parameter_name_is_empty_error_message), text(panel.findViewById(R.id.layError), R.id.tvError));
        assertEquals(View.VISIBLE, item(rows, 2).findViewById(R.id.imgNameError).getVisibility());
        assertFalse(panel.isFinishing());

        View custom = item(rows, 2);
        ((EditText) custom.findViewById(R.id.etName)).setText("Ferritin");
        ((EditText) custom.findViewById(R.id.etValue)).setText("80");
        ((EditText) custom.findViewById(R.id.etMeasure)).setText("ng/mL");
        panel.findViewById(R.id.btnSave).performClick();
        waitFor(panel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        LabsSupport.returnResult(activity, panel);
        TestSupport.awaitWork();

        // stored as one test with both values, sent, and shown in the reopened group
        assertEquals(Arrays.asList(
                "test_value_name_id=tvn7,value=135,custom_name=null,custom_measure=null",
                "test_value_name_id=null,value=80,custom_name=Ferritin,custom_measure=ng/mL"),
                LabsSupport.rows("SELECT test_value_name_id, value, custom_name, custom_measure FROM TestValues ORDER BY _id"));
        waitFor(() -> !Backend.start().items(alias, "test").isEmpty());
        List<JsonObject> sent = Backend.start().items(alias, "test");
        assertEquals(1, sent.size());
        JsonArray values = sent.get(0).getAsJsonArray("values");
        assertEquals("tvn7", values.get(0).getAsJsonObject().get("testValueName").getAsString());
        assertEquals("Ferritin", values.get(1).getAsJsonObject().get("customName").getAsString());
        assertEquals("ng/mL", values.get(1).getAsJsonObject().get("customMeasure").getAsString());
        LabsSupport.openGroup(list, 2, "Ferritin");
        List<String> shown = LabsSupport.shown(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Hemoglobin", "135", "g/L", "Ferritin", "80", "ng/mL")));
    }

    /**
     * Issue 5's list round trip: the chosen variant ids are joined (ArrayUtils.listToString) when the
     * choice is made in the panel and split again (stringToList) when the list shows the variant; and
     * a panel saved with nothing entered stays open and stores nothing.
     */
    @Test
    public void chosenVariantRoundTripAndEmptyPanel() throws Exception {
        String alias = LabsSupport.newAlias();
        MainActivity activity = LabsSupport.logIn(alias);
        TestsFragment tests = LabsSupport.openTests(activity);
        View list = tests.getView().findViewById(R.id.rvTests);
        waitFor(() -> LabsSupport.shown(list).contains("Other tests"));
        item(list, 3).performClick();
        item(list, 4).performClick();
        AddTestsGroupActivity panel = LabsSupport.opened(activity, AddTestsGroupActivity.class);
        View rows = panel.findViewById(R.id.rvTests);
        waitFor(() -> LabsSupport.shown(rows).contains("HIV test"));

        panel.findViewById(R.id.btnSave).performClick();
        LabsSupport.idle();
        assertFalse(panel.isFinishing());
        assertTrue(LabsSupport.rows("SELECT _id FROM Tests").isEmpty());

        RadioGroup variants = item(rows, 3).findViewById(R.id.rgVariants);
        assertEquals("Positive", ((RadioButton) variants.getChildAt(0)).getText().toString());
        variants.check(0);
        panel.findViewById(R.id.btnSave).performClick();
        waitFor(panel::isFinishing);
        LabsSupport.returnResult(activity, panel);
        TestSupport.awaitWork();
        assertEquals(Arrays.asList("test_value_name_id=tvn3,value_string=tvv1"),
                LabsSupport.rows("SELECT test_value_name_id, value_string FROM TestValues"));
        waitFor(() -> !Backend.start().items(alias, "test").isEmpty());
        JsonObject sent = Backend.start().items(alias, "test").get(0).getAsJsonArray("values").get(0).getAsJsonObject();
        assertEquals("tvv1", sent.get("valueString").getAsString());
        LabsSupport.openGroup(list, 3, "Positive");
        View hivTest = item(list, 4);
        assertEquals("HIV test", text(hivTest, R.id.tvName));
        assertEquals("Positive", text(hivTest, R.id.tvValue));
    }
}
