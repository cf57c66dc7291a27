/*
 * Checks the dashboard tiles against data the test server holds. An invitation three days ahead is
 * stored before login, so after login the calendar tile at position 2 shows a count of 1. The
 * tests tile at position 0 shows neither count nor info. A test result dated yesterday is then
 * added and onRefresh is called directly, standing in for a pull. After that the tests tile must
 * show a count of 1 and a "last date" line, and the local test table must hold one unread row.
 */
package com.peldalia.personal;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;

import backend.BackendServer;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the personal dashboard shows its tiles with the counts of local data; pull to refresh syncs. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDashboardJobTest {

    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        mServer = com.peldalia.Backend.start();
    }

    @Test
    public void dashboardShowsCountsAndRefreshes() throws Exception {
        String alias = Personal.alias("dash");
        // Registered before the invitation is added so the server has the account; logIn then
        // finds the patient and skips registering.
        TestSupport.register(alias, "secret123");
        JsonObject invitation = new JsonObject();
        invitation.addProperty("title", "Visit");
        invitation.addProperty("type", 2);
        invitation.addProperty("status", 0);
        invitation.addProperty("isNew", true);
        // The server dates are in seconds, so the millisecond time is divided by 1000.
        invitation.addProperty("date", DateTime.now().plusDays(3).getMillis() / 1000);
        mServer.add(alias, "invitation", invitation);

        MainActivity activity = Personal.logIn(alias);
        PersonalDashboardFragment dashboard = Personal.dashboard(activity);
        View buttons = dashboard.getView().findViewById(R.id.rvButtons);
        // Counts appear only after data loads, so the tile is polled until its count shows.
        waitFor(() -> Personal.item(buttons, 2).findViewById(R.id.layCount).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.calendar_button_caption), Personal.text(Personal.item(buttons, 2), R.id.tvTitle));
        assertEquals("1", Personal.text(Personal.item(buttons, 2), R.id.tvCount));
        // Position 0 is the tests tile, which hides its count and info while there are no tests.
        View tests = Personal.item(buttons, 0);
        assertEquals(View.GONE, tests.findViewById(R.id.tvInfo).getVisibility());
        assertEquals(View.GONE, tests.findViewById(R.id.layCount).getVisibility());

        // a doctor sends a test result; the user pulls the dashboard down
        JsonObject test = new JsonObject();
        test.addProperty("type", "tt1");
        test.addProperty("isNew", true);
        test.addProperty("date", DateTime.now().minusDays(1).getMillis() / 1000);
        JsonArray values = new JsonArray();
        JsonObject value = new JsonObject();
        value.addProperty("testValueName", "tvn1");
        value.addProperty("value", 600);
        values.add(value);
        test.add("values", values);
        mServer.add(alias, "test", test);
        // Calls the refresh listener directly, standing in for the pull gesture.
        dashboard.onRefresh();

        waitFor(() -> Personal.item(buttons, 0).findViewById(R.id.layCount).getVisibility() == View.VISIBLE);
        TestSupport.awaitWork();
        assertEquals("1", Personal.text(Personal.item(buttons, 0), R.id.tvCount));
        assertTrue(Personal.text(Personal.item(buttons, 0), R.id.tvInfo)
                .startsWith(activity.getString(R.string.last_date_caption)));
        // The synced test is stored unread, matching the count shown on the tile.
        assertEquals(1, App.getInstance().getDatabaseManager().daos().getTestsDao().getUnreadCount());
    }
}
