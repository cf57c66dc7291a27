/*
 * Walks one illness through add, edit and delete from the diary tab, then checks that a blank name
 * is refused. The flow mirrors the allergies test. The backend server is taken before login, and
 * the same instance is polled for uploaded items. The local IllnessesDao is read through blocking
 * Rx queries to confirm the edit and, at the end, that no illness is left. Each step waits on the
 * list adapter, the server or the DAO's getChanged before the next action, because saving and
 * syncing complete asynchronously.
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

import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.database.daos.illnesses.IllnessesDao;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.illnesses.AddEditIllnessActivity;
import com.peldalia.ui.fragments.diary.DiaryFragment;
import com.peldalia.ui.fragments.diary.illnesses.IllnessesListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IllnessesJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void addEditDeleteIllness() throws Exception {
        String alias = DiaryTests.alias("illness");
        // The same BackendServer instance is polled below for the illness items stored under this
        // alias.
        BackendServer server = Backend.start();
        MainActivity activity = DiaryTests.loggedIn(alias);
        click(activity, R.id.diaryTab);
        DiaryFragment diary = DiaryTests.tab(activity, DiaryFragment.class);
        RecyclerView menu = diary.getView().findViewById(R.id.rvMenu);
        // Uses the MY_ILLNESS ordinal as the menu position. The list fragment then replaces the
        // menu inside the diary tab.
        DiaryTests.row(activity, menu, DiaryFragment.DiaryMenuItemType.MY_ILLNESS.ordinal()).performClick();
        IllnessesListFragment list = (IllnessesListFragment) DiaryTests.top(diary);

        DiaryTests.menu(activity, R.id.action_add_illness);
        // Builds the add screen from the intent the app started for a result, skipping any other
        // started activities.
        AddEditIllnessActivity add = DiaryTests.startedForResult(activity, AddEditIllnessActivity.class).get();
        type(add, R.id.etName, "Asthma");
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The save finishes the screen before the upload, so the server's item count is polled.
        waitFor(() -> server.items(alias, "illness").size() == 1);
        assertEquals("Asthma", server.items(alias, "illness").get(0).get("name").getAsString());

        RecyclerView rows = list.getView().findViewById(R.id.rvContent);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = DiaryTests.row(activity, rows, 0);
        assertEquals("Asthma", ((TextView) row.findViewById(R.id.tvMutationName)).getText().toString());

        row.findViewById(R.id.btnEdit).performClick();
        AddEditIllnessActivity edit = DiaryTests.startedForResult(activity, AddEditIllnessActivity.class).get();
        // The edit screen loads the stored illness asynchronously. Typing before the field reads
        // Asthma could be overwritten when the load completes.
        waitFor(() -> "Asthma".equals(((TextView) edit.findViewById(R.id.etName)).getText().toString()));
        type(edit, R.id.etName, "Bronchitis");
        click(edit, R.id.btnSave);
        waitFor(edit::isFinishing);
        waitFor(() -> "Bronchitis".equals(server.items(alias, "illness").get(0).get("name").getAsString()));
        IllnessesDao dao = App.getInstance().getDatabaseManager().daos().getIllnessesDao();
        // blockingGet makes the Rx query synchronous, so the local copy can be compared right
        // after the server shows the new name.
        assertEquals("Bronchitis", dao.getRxAllIllnesses().blockingGet().get(0).getName());
        waitFor(() -> dao.getChanged() == null);  // the edit's sync has stored the server's copy

        DiaryTests.row(activity, rows, 0).findViewById(R.id.btnDelete).performClick();
        // The server keeps the deleted item with its deleted flag set, so it is still found at
        // index 0.
        waitFor(() -> server.items(alias, "illness").get(0).get("deleted").getAsBoolean());
        TestSupport.awaitWork();
        assertEquals(0, rows.getAdapter().getItemCount());
        // After the pending work, both the list and the local table are empty.
        assertTrue(dao.getRxAllIllnesses().blockingGet().isEmpty());
    }

    @Test
    public void blankNameShowsErrorAndSavesNothing() throws Exception {
        // Builds the add screen directly from getIntent, without login or the diary list.
        AddEditIllnessActivity add = Robolectric.buildActivity(AddEditIllnessActivity.class,
                AddEditIllnessActivity.getIntent(TestSupport.context())).setup().get();
        // A name of only spaces counts as blank: the error views show the illness message, and the
        // screen does not finish.
        type(add, R.id.etName, "   ");
        click(add, R.id.btnSave);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layError).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgError).getVisibility());
        assertEquals(add.getString(R.string.illness_name_is_empty_error_message),
                ((TextView) add.findViewById(R.id.tvError)).getText().toString());
        assertFalse(add.isFinishing());
    }
}
