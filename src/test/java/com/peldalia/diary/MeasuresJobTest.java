/*
 * Runs the weight tile through validation, add, edit, unit change and delete with pounds as the
 * chosen unit, and adds one blood-pressure reading along the way. Values go through the tile's add
 * dialog and the history list's edit dialog, which save reads from ShadowDialog's latest dialog.
 * The test checks that the server stores weight in grams and pressure in pascals, whatever unit
 * was typed. It checks that the tile and dialogs show the chosen unit. After each write it polls
 * the server and the MeasuresDao's getChanged before the next step.
 */
package com.peldalia.diary;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.database.daos.measurements.MeasuresDao;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.diary.DiaryFragment;
import com.peldalia.ui.fragments.diary.measurements.MeasuresFragment;
import com.peldalia.ui.fragments.diary.measurements.MeasuresListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasuresJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /** Types a value into the shown add/edit dialog and taps Save. */
    private static Dialog save(String value) {
        // Takes the most recently shown dialog, so it must be called after the dialog opens and
        // before any other dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etSingleValue)).setText(value);
        dialog.findViewById(R.id.btnPositive).performClick();
        // Draining the main looper lets the click's handlers run before the caller inspects the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void addEditDeleteWeightInPounds() throws Exception {
        String alias = DiaryTests.alias("measure");
        BackendServer server = Backend.start();
        MainActivity activity = DiaryTests.loggedIn(alias);
        PreferencesManager.setWeightUnit(activity, Measure.WeightUnit.POUNDS);
        click(activity, R.id.diaryTab);
        DiaryFragment diary = DiaryTests.tab(activity, DiaryFragment.class);
        RecyclerView menu = diary.getView().findViewById(R.id.rvMenu);
        DiaryTests.row(activity, menu, DiaryFragment.DiaryMenuItemType.MY_MEASUREMENTS.ordinal()).performClick();
        MeasuresFragment tiles = (MeasuresFragment) DiaryTests.top(diary);
        View weight = tiles.getView().findViewById(R.id.mtvWeight);

        weight.findViewById(R.id.btnAddMeasure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = save("");  // nothing typed: the dialog stays with its error
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layError).getVisibility());
        assertEquals(activity.getString(R.string.test_field_not_set_caption),
                ((TextView) dialog.findViewById(R.id.tvError)).getText().toString());
        save("150");
        waitFor(() -> server.items(alias, "measurement").size() == 1);
        JsonObject stored = server.items(alias, "measurement").get(0);
        // 150 pounds times 453.592 is 68038.8 grams. The tolerance of 1 gram absorbs float
        // rounding.
        assertEquals(150 * 453.592f, stored.get("firstValue").getAsFloat(), 1f);  // grams
        TextView state = weight.findViewById(R.id.tvState);
        // The tile text updates asynchronously, so it is polled until it starts with the typed
        // figure.
        waitFor(() -> state.getText().toString().startsWith("150"));
        assertTrue(state.getText().toString().endsWith(activity.getString(R.string.units_mass_symbol_pound)));

        // blood pressure takes two values in the same dialog
        tiles.getView().findViewById(R.id.mtvBloodPressure).findViewById(R.id.btnAddMeasure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pressure = ShadowDialog.getLatestDialog();
        assertTrue(pressure.findViewById(R.id.etFirstValue).isShown());
        ((TextView) pressure.findViewById(R.id.etFirstValue)).setText("120");
        ((TextView) pressure.findViewById(R.id.etSecondValue)).setText("80");
        pressure.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> server.items(alias, "measurement").size() == 2);
        // 80 times 133.322 is 10665.76 pascals. The pressure reading is the second server item, at
        // index 1.
        assertEquals(80 * 133.322f, server.items(alias, "measurement").get(1).get("secondValue").getAsFloat(), 1f);  // pascals

        weight.findViewById(R.id.btnHistory).performClick();
        MeasuresListFragment list = (MeasuresListFragment) DiaryTests.top(diary);
        RecyclerView rows = list.getView().findViewById(R.id.rvItems);
        MeasuresDao dao = App.getInstance().getDatabaseManager().daos().getMeasuresDao();
        // Waits for the history row and for no pending change in the DAO, so the edit starts from
        // a row already synced.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && dao.getChanged() == null);
        View row = DiaryTests.row(activity, rows, 0);
        assertTrue(((TextView) row.findViewById(R.id.tvValue)).getText().toString().startsWith("150"));

        row.findViewById(R.id.btnEdit).performClick();
        // The edit opens a new dialog. Comparing it with the add dialog keeps the test from
        // reading the old one.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("150", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etSingleValue)).getText().toString());
        save("140");
        // 140 pounds times 453.592 is 63502.88 grams, matched within 1 gram.
        waitFor(() -> Math.abs(server.items(alias, "measurement").get(0).get("firstValue").getAsFloat() - 140 * 453.592f) < 1f);
        waitFor(() -> dao.getChanged() == null);

        // in stones the same weight is shown as 10 (140 lb), not as the pounds figure
        PreferencesManager.setWeightUnit(activity, Measure.WeightUnit.STONE);
        // Keeps the dialog from the last save, so the wait below can tell a newly opened edit
        // dialog from it.
        Dialog edited = ShadowDialog.getLatestDialog();
        DiaryTests.row(activity, rows, 0).findViewById(R.id.btnEdit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != edited && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etSingleValue)).getText().toString());
        // The dialog is dismissed without saving, so the stored weight stays at the 140-pound
        // value.
        ShadowDialog.getLatestDialog().dismiss();

        DiaryTests.row(activity, rows, 0).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> server.items(alias, "measurement").get(0).get("deleted").getAsBoolean());
        // The delete sets the server item's deleted flag, then the list empties and the DAO
        // reports no pending change.
        waitFor(() -> rows.getAdapter().getItemCount() == 0 && dao.getChanged() == null);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.layNoResultIcon).getVisibility());
        TestSupport.awaitWork();
    }
}
