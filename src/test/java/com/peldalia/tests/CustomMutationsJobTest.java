/*
 * Opens the custom-mutations list from the row at position 8 of the expanded tests group, then
 * adds, renames and deletes one mutation through AddEditCustomMutationActivity. Each child
 * activity is built from the intent the list started, and its result is handed back with
 * returnResult before the list is checked. After each step, background work is flushed and the
 * Backend's customResistance items for the alias are polled, because the sync can finish after the
 * flush.
 */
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

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.mutations.AddEditCustomMutationActivity;
import com.peldalia.ui.activities.mutations.CustomMutationsListActivity;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** Job 22: custom resistance mutations, added, renamed and deleted from the tests list, and synced. */
@RunWith(RobolectricTestRunner.class)
public class CustomMutationsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void addRenameAndDeleteMutation() throws Exception {
        String alias = LabsSupport.newAlias();
        MainActivity activity = LabsSupport.logIn(alias);
        TestsFragment tests = LabsSupport.openTests(activity);
        View list = tests.getView().findViewById(R.id.rvTests);
        waitFor(() -> LabsSupport.shown(list).contains("HIV resistance"));
        // Expands the group at position 4, so its child rows follow it and the custom mutations
        // row is at position 8.
        item(list, 4).performClick();
        View mutationsRow = item(list, 8);
        assertEquals("Custom mutations", text(mutationsRow, R.id.tvName));
        mutationsRow.findViewById(R.id.btnEdit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CustomMutationsListActivity mutations = LabsSupport.opened(activity, CustomMutationsListActivity.class);

        // add: an empty name is refused, a name is saved and sent
        mutations.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_custom_mutation));
        AddEditCustomMutationActivity add = LabsSupport.opened(mutations, AddEditCustomMutationActivity.class);
        ((EditText) add.findViewById(R.id.etName)).setText("   ");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgError).getVisibility());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.etName)).setText("K103N");
        add.findViewById(R.id.btnSave).performClick();
        waitFor(add::isFinishing);
        // Without handing the result back, the list has no signal to reload and would not show
        // K103N.
        LabsSupport.returnResult(mutations, add);
        View rows = mutations.findViewById(R.id.rvContent);
        waitFor(() -> LabsSupport.shown(rows).contains("K103N"));
        TestSupport.awaitWork();
        List<JsonObject> sent = Backend.start().items(alias, "customResistance");
        // The add sends exactly one customResistance item for the alias.
        assertEquals(1, sent.size());
        assertEquals("K103N", sent.get(0).get("name").getAsString());

        // rename through the row's edit button
        item(rows, 0).findViewById(R.id.btnEdit).performClick();
        AddEditCustomMutationActivity edit = LabsSupport.opened(mutations, AddEditCustomMutationActivity.class);
        // The edit screen fills the name field asynchronously, so the test waits for K103N before
        // overwriting it.
        waitFor(() -> "K103N".equals(text(edit.getWindow().getDecorView(), R.id.etName)));
        ((EditText) edit.findViewById(R.id.etName)).setText("M184V");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        LabsSupport.returnResult(mutations, edit);
        TestSupport.awaitWork();
        // The server item at index 0 takes the new name, so a rename edits the same item rather
        // than adding another.
        waitFor(() -> "M184V".equals(Backend.start().items(alias, "customResistance").get(0).get("name").getAsString()));

        // delete: marked deleted, sent, and gone from the list and the tests screen's row
        waitFor(() -> LabsSupport.shown(rows).contains("M184V"));
        item(rows, 0).findViewById(R.id.btnDelete).performClick();
        TestSupport.awaitWork();
        // On the server the item stays in the list, flagged deleted, while the local DAO returns
        // no mutations.
        waitFor(() -> Backend.start().items(alias, "customResistance").get(0).get("deleted").getAsBoolean());
        List<CustomMutation> left = App.getInstance().getDatabaseManager().daos().getCustomMutationsDao().getMutations();
        assertTrue(left.isEmpty());
        // With the last mutation gone the list shows its empty-state layout.
        assertEquals(View.VISIBLE, mutations.findViewById(R.id.layNoResultIconLayout).getVisibility());
        // By now the list activity has set RESULT_OK, which its caller receives when it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(mutations).getResultCode());
    }
}
