/*
 * Seeds two blood-count results on the server, then logs in and opens the charts screen through
 * the tests screen's menu. Ticking the Hemoglobin parameter draws one line, with both results
 * shown in g/dL. A long press opens a unit picker, and choosing g/L must redraw the line and
 * relabel the row. It must also store one UserDefaultTestValueName row for tvn7 and send tvn7 in
 * the patient's customTestValueNames.
 */
package com.peldalia.tests;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.tests.LabsSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;
import com.peldalia.ui.fragments.personal.tests.charts.TestsChartFragment;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 20: the charts of test values, and the default unit of a parameter. */
@RunWith(RobolectricTestRunner.class)
public class TestChartsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void chartHemoglobinAndSetItsDefaultUnit() throws Exception {
        String alias = LabsSupport.newAlias();
        // Registering first lets the results be seeded before login, so logIn finds the patient
        // and skips registering.
        TestSupport.register(alias, "secret123");
        // tvn4 at 14, three days old, and tvn7 at 150, one day old: the assertions treat both as
        // Hemoglobin, with 150 g/L shown as 15 g/dL.
        bloodCount(alias, 3, "tvn4", 14);
        bloodCount(alias, 1, "tvn7", 150);
        MainActivity activity = LabsSupport.logIn(alias);
        TestsFragment tests = LabsSupport.openTests(activity);
        tests.onOptionsItemSelected(new RoboMenuItem(R.id.action_charts));
        waitFor(() -> LabsSupport.top(activity) instanceof TestsChartFragment);
        TestsChartFragment charts = (TestsChartFragment) LabsSupport.top(activity);
        View parameters = charts.getView().findViewById(R.id.rvParameters);
        LineChart chart = charts.getView().findViewById(R.id.chart);
        waitFor(() -> LabsSupport.shown(parameters).contains("Hemoglobin"));
        // The row's second text begins with the latest value in the default unit, and splitting at
        // the first comma keeps just "(15 g/dL".
        assertEquals("(15 g/dL", LabsSupport.shown(item(parameters, 0)).get(1).split(",")[0]);

        // ticking the parameter draws its line, both results in the default unit g/dL
        item(parameters, 0).performClick();
        waitFor(() -> chart.getData() != null);
        // Entries come oldest first: 14 g/dL, then 150 g/L divided by 10, which is 15.
        assertEquals(Arrays.asList(14f, 15f), line(chart));

        // long press: the unit picker; g/L chosen becomes the default, here and on the server
        item(parameters, 0).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View measures = dialog.findViewById(R.id.rvMeasures);
        waitFor(() -> LabsSupport.shown(measures).equals(Arrays.asList("g/dL", "g/L")));
        // The second entry of the measures list is g/L.
        item(measures, 1).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posts, so the dialog is closed
        // by the next check.
        LabsSupport.idle();
        assertFalse(dialog.isShowing());
        // The row now leads with the latest result in g/L, which is 150.
        waitFor(() -> LabsSupport.shown(parameters).get(1).startsWith("(150 g/L"));
        assertTrue("the choice kept", ((CheckBox) item(parameters, 0).findViewById(R.id.chbSelected)).isChecked());
        // Both points are rescaled to g/L: 14 times 10 is 140, and 150 stays 150.
        waitFor(() -> Arrays.asList(140f, 150f).equals(line(chart)));
        // One default-unit row is stored, naming tvn7, the g/L parameter, as the default.
        assertEquals(Arrays.asList("test_value_name_id=tvn7"), LabsSupport.rows("SELECT test_value_name_id FROM UserDefaultTestValueName"));
        TestSupport.awaitWork();
        waitFor(() -> "[\"tvn7\"]".equals(Backend.start().patient(alias).getAsJsonArray("customTestValueNames").toString()));
    }

    /**
     * Reads the Y values of the chart's first data set in entry order.
     */
    private static List<Float> line(LineChart chart) {
        ILineDataSet set = chart.getData().getDataSets().get(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }

    /**
     * Adds a tt3 test in group tvg2 with a single value, dated daysAgo days back and given in
     * epoch seconds.
     */
    private static void bloodCount(String alias, int daysAgo, String name, float value) throws Exception {
        JsonObject test = new JsonObject();
        test.addProperty("type", "tt3");
        test.addProperty("date", DateTime.now().minusDays(daysAgo).getMillis() / 1000);
        JsonArray values = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("testValueName", name);
        item.addProperty("testValueNameGroup", "tvg2");
        item.addProperty("value", value);
        values.add(item);
        test.add("values", values);
        Backend.start().add(alias, "test", test);
    }
}
