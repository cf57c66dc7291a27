/*
 * A Robolectric test of a two-way sync started by pulling the personal tab to refresh. An allergy
 * saved while offline must stay local and reach the server only after the refresh. An allergy
 * added on the server must reach the local table in the same refresh. The names and localNames
 * helpers turn the server's JSON items and the local Allergy rows into name lists for these
 * checks.
 */
package com.peldalia.sync;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.allergies.AddEditAllergyActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SyncWithServerJobTest {

    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        mServer = Backend.start();
    }

    /**
     * Job 55 (and issue 10): logging in pulls lists and content; an allergy added offline is sent and
     * one the server added is pulled when the user pulls the personal tab to refresh.
     */
    @Test
    public void pullToRefreshSendsLocalChangesAndLoadsTheServers() {
        String alias = SyncSupport.alias("sync");
        MainActivity main = SyncSupport.logIn(alias);
        Daos daos = App.getInstance().getDatabaseManager().daos();
        // Both news and an article must be stored, so the login sync has finished before the test
        // changes anything.
        waitFor(() -> daos.getNewsDao().exists("n1") && daos.getArticlesDao().exists("art1"));

        // Offline, saving the allergy can only keep it locally; the empty server list checks that
        // nothing was sent yet.
        SyncSupport.offline();
        AddEditAllergyActivity add = Robolectric.buildActivity(AddEditAllergyActivity.class).setup().get();
        type(add, R.id.etName, "Peanuts");
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        TestSupport.awaitWork();
        assertTrue(mServer.items(alias, "allergy").isEmpty());

        // Added only on the server, so it can reach the device only through the refresh below.
        JsonObject pollen = new JsonObject();
        pollen.addProperty("name", "Pollen");
        mServer.add(alias, "allergy", pollen);

        // Back on Wi-Fi so the refresh can reach the server.
        SyncSupport.mobileNetwork(false);
        PersonalDashboardFragment dashboard = SyncSupport.dashboard(main);
        SwipeRefreshLayout refresh = dashboard.getView().findViewById(R.id.laySwipeRefresh);
        // onRefresh is called directly rather than through a swipe, so the refreshing state is set
        // first; waiting for it to clear shows the refresh finished.
        refresh.setRefreshing(true);
        dashboard.onRefresh();
        TestSupport.awaitWork();
        waitFor(() -> !refresh.isRefreshing());

        waitFor(() -> names(mServer.items(alias, "allergy")).contains("Peanuts"));
        waitFor(() -> localNames(daos).contains("Pollen"));
        // getChanged returning null means no local allergy change is left pending after the
        // refresh.
        assertFalse(daos.getAllergiesDao().getChanged() != null);
    }

    private static List<String> names(List<JsonObject> items) {
        List<String> names = new ArrayList<>();
        for (JsonObject item : items) {
            names.add(item.get("name").getAsString());
        }
        return names;
    }

    private static List<String> localNames(Daos daos) {
        List<String> names = new ArrayList<>();
        for (Allergy allergy : daos.getAllergiesDao().getRxAllergies().blockingGet()) {
            names.add(allergy.getName());
        }
        return names;
    }
}
