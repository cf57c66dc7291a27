/*
 * Checks that the measures chart draws only the parameters the user ticks, and that the choice
 * survives leaving and reopening the chart. Measures are seeded straight into the backend server
 * before login, so they arrive through the app's sync rather than through its screens. openChart
 * opens the chart from the toolbar menu and waits for its parameter list. The test ticks the
 * weight row, expects one data set of two entries, goes back, reopens the chart and expects the
 * same tick and entries.
 */
package com.peldalia.diary;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.gson.JsonObject;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.diary.DiaryFragment;
import com.peldalia.ui.fragments.diary.measurements.MeasuresFragment;
import com.peldalia.ui.fragments.diary.measurements.MeasuresStatisticsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeasuresChartJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /**
     * Builds one server-side measurement with a second value of 0 and a timestamp in whole
     * seconds, then stores it under the alias.
     */
    private static void addMeasure(BackendServer server, String alias, int typeCode, float value, long daysAgo) {
        JsonObject item = new JsonObject();
        item.addProperty("type", typeCode);
        item.addProperty("firstValue", value);
        item.addProperty("secondValue", 0);
        // The millisecond clock is divided by 1000, then 86400 seconds are taken off per day. A
        // daysAgo of 2 puts the entry 172800 seconds before now.
        item.addProperty("date", System.currentTimeMillis() / 1000 - daysAgo * 86400);
        server.add(alias, "measurement", item);
    }

    private static MeasuresStatisticsFragment openChart(MainActivity activity, DiaryFragment diary) {
        DiaryTests.menu(activity, R.id.action_measures_chart);
        MeasuresStatisticsFragment chart = (MeasuresStatisticsFragment) DiaryTests.top(diary);
        RecyclerView params = chart.getView().findViewById(R.id.rvParameters);
        // Waits for two parameter rows, one for each seeded type code (0 and 1).
        waitFor(() -> params.getAdapter().getItemCount() == 2);
        return chart;
    }

    @Test
    public void chartShowsChosenParametersAndKeepsThem() throws Exception {
        String alias = DiaryTests.alias("chart");
        BackendServer server = Backend.start();
        TestSupport.register(alias, "secret123");
        addMeasure(server, alias, 0, 70000f, 2);   // weight, grams
        addMeasure(server, alias, 0, 71000f, 1);
        addMeasure(server, alias, 1, 1.80f, 1);    // height, metres
        // register is false because the account was created above, before the measures were
        // seeded.
        MainActivity activity = DiaryTests.loggedIn(alias, false);
        click(activity, R.id.diaryTab);
        DiaryFragment diary = DiaryTests.tab(activity, DiaryFragment.class);
        RecyclerView menu = diary.getView().findViewById(R.id.rvMenu);
        DiaryTests.row(activity, menu, DiaryFragment.DiaryMenuItemType.MY_MEASUREMENTS.ordinal()).performClick();
        assertTrue(DiaryTests.top(diary) instanceof MeasuresFragment);

        MeasuresStatisticsFragment chart = openChart(activity, diary);
        RecyclerView params = chart.getView().findViewById(R.id.rvParameters);
        CombinedChart chartView = chart.getView().findViewById(R.id.chart);
        // The row shows 71000 grams as 71 kg, the value from one day ago rather than the 70000
        // from two days ago.
        assertEquals(activity.getString(R.string.measurementmodel_typename_weight) + " 71 kg",  // latest value
                ((TextView) DiaryTests.row(activity, params, 0).findViewById(R.id.tvParamName)).getText().toString());
        assertNull(chartView.getData());  // nothing chosen yet

        ((CheckBox) DiaryTests.row(activity, params, 0).findViewById(R.id.chbSelected)).setChecked(true);
        waitFor(() -> chartView.getData() != null);
        assertEquals(1, chartView.getData().getDataSets().size());
        // Only the two weight entries are plotted. The height entry belongs to the unticked second
        // row.
        assertEquals(2, chartView.getData().getEntryCount());

        // Back leaves the chart and returns to MeasuresFragment inside the diary tab.
        activity.onBackPressed();
        assertTrue(DiaryTests.top(diary) instanceof MeasuresFragment);
        MeasuresStatisticsFragment again = openChart(activity, diary);
        RecyclerView params2 = again.getView().findViewById(R.id.rvParameters);
        // The new chart fragment restores the weight tick and leaves height unticked.
        assertTrue(((CheckBox) DiaryTests.row(activity, params2, 0).findViewById(R.id.chbSelected)).isChecked());
        assertFalse(((CheckBox) DiaryTests.row(activity, params2, 1).findViewById(R.id.chbSelected)).isChecked());
        CombinedChart chartView2 = again.getView().findViewById(R.id.chart);
        // The reopened chart draws its data asynchronously, so it is polled for the same two
        // entries.
        waitFor(() -> chartView2.getData() != null && chartView2.getData().getEntryCount() == 2);
        TestSupport.awaitWork();
    }
}
