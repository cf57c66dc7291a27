/*
 * Walks one allergy through add, edit and delete from the diary tab, and checks the add screen's
 * validation on its own. The allergies list is opened by tapping a diary menu row. Additions and
 * edits happen in AddEditAllergyActivity, which is built from the intent the app started for a
 * result. After each step the test polls the backend server's items for the alias, the
 * RecyclerView and the local DAO. It waits for getChanged to return null before the next step, so
 * each change reaches the server before another begins.
 */
package com.peldalia.diary;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.allergies.AddEditAllergyActivity;
import com.peldalia.ui.fragments.diary.DiaryFragment;
import com.peldalia.ui.fragments.diary.allergies.AllergiesListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AllergiesJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void addEditDeleteAllergy() throws Exception {
        String alias = DiaryTests.alias("allergy");
        MainActivity activity = DiaryTests.loggedIn(alias);
        click(activity, R.id.diaryTab);
        DiaryFragment diary = DiaryTests.tab(activity, DiaryFragment.class);
        RecyclerView menu = diary.getView().findViewById(R.id.rvMenu);
        // The adapter position is taken from the enum's ordinal, so the menu's row order must
        // match the declaration order of DiaryMenuItemType.
        DiaryTests.row(activity, menu, DiaryFragment.DiaryMenuItemType.MY_ALLERGIES.ordinal()).performClick();
        AllergiesListFragment list = (AllergiesListFragment) DiaryTests.top(diary);

        DiaryTests.menu(activity, R.id.action_add_allergies);
        // Robolectric does not launch the screen itself. DiaryTests takes the next intent started
        // for a result whose component is this class, skipping any others, and builds the activity
        // from it.
        AddEditAllergyActivity add = DiaryTests.startedForResult(activity, AddEditAllergyActivity.class).get();
        type(add, R.id.etName, "Pollen");
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        BackendServer server = Backend.start();
        // The server keeps items per alias and kind. The upload runs after the screen closes, so
        // the count is polled.
        waitFor(() -> server.items(alias, "allergy").size() == 1);
        List<JsonObject> stored = server.items(alias, "allergy");
        assertEquals("Pollen", stored.get(0).get("name").getAsString());

        RecyclerView rows = list.getView().findViewById(R.id.rvContent);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = DiaryTests.row(activity, rows, 0);
        assertEquals("Pollen", ((TextView) row.findViewById(R.id.tvMutationName)).getText().toString());
        assertEquals(View.GONE, list.getView().findViewById(R.id.layNoResultIconLayout).getVisibility());

        row.findViewById(R.id.btnEdit).performClick();
        AddEditAllergyActivity edit = DiaryTests.startedForResult(activity, AddEditAllergyActivity.class).get();
        // The edit screen fills its field asynchronously, so the name is polled until it reads
        // Pollen before it is overwritten.
        waitFor(() -> "Pollen".equals(((TextView) edit.findViewById(R.id.etName)).getText().toString()));
        type(edit, R.id.etName, "Dust");
        click(edit, R.id.btnSave);
        waitFor(edit::isFinishing);
        waitFor(() -> "Dust".equals(server.items(alias, "allergy").get(0).get("name").getAsString()));
        // blockingGet waits for the Rx query, so the local copy is compared synchronously once the
        // server holds the new name.
        List<Allergy> local = App.getInstance().getDatabaseManager().daos().getAllergiesDao().getRxAllergies().blockingGet();
        assertEquals("Dust", local.get(0).getName());

        // The delete starts only after the DAO reports no changed allergy, so the row being
        // deleted is not still waiting on the edit's sync.
        waitFor(() -> App.getInstance().getDatabaseManager().daos().getAllergiesDao().getChanged() == null);

        DiaryTests.row(activity, rows, 0).findViewById(R.id.btnDelete).performClick();
        // Deleting keeps the item on the server with its deleted flag set, so index 0 still exists
        // and is checked for the flag.
        waitFor(() -> server.items(alias, "allergy").get(0).get("deleted").getAsBoolean());
        TestSupport.awaitWork();
        assertEquals(0, rows.getAdapter().getItemCount());
        // Once the list is empty, the no-result layout becomes visible again.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.layNoResultIconLayout).getVisibility());
        waitFor(() -> App.getInstance().getDatabaseManager().daos().getAllergiesDao().getChanged() == null);
    }

    @Test
    public void blankNameShowsErrorAndSavesNothing() throws Exception {
        // Builds the add screen directly from its own getIntent, with no login or list behind it.
        AddEditAllergyActivity add = Robolectric.buildActivity(AddEditAllergyActivity.class,
                AddEditAllergyActivity.getIntent(TestSupport.context())).setup().get();
        // Spaces alone count as blank: the error row, icon and message appear, and the activity
        // stays open.
        type(add, R.id.etName, "   ");
        click(add, R.id.btnSave);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layError).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgError).getVisibility());
        assertEquals(add.getString(R.string.allergy_name_is_empty_error_message),
                ((TextView) add.findViewById(R.id.tvError)).getText().toString());
        assertFalse(add.isFinishing());
    }
}
