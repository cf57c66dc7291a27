/*
 * Tests of the launcher badge count. Badge updates are seen as broadcasts recorded by the
 * Robolectric application, and MedsAlarms.badge reads the last one sent. One test counts a new
 * invitation, then adds a prescription and refreshes the dashboard. The other starts the updater
 * with nobody logged in.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.services.alarms.IconCounterUpdater;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 59: the launcher icon shows the count of unread results, invitations and prescriptions. */
@RunWith(RobolectricTestRunner.class)
public class IconCounterJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        // Without a resolvable badge receiver, no badge broadcast can be observed and badge()
        // stays -1.
        MedsAlarms.launcherTakesBadges();
    }

    @Test
    public void iconCountsUnreadItemsAfterSync() {
        String alias = Meds.alias("badge");
        TestSupport.register(alias, "secret123");
        JsonObject invitation = new JsonObject();
        invitation.addProperty("title", "Visit");
        invitation.addProperty("type", 2);
        invitation.addProperty("status", 0);
        invitation.addProperty("isNew", true);
        // A new invitation dated three days ahead, in seconds, which is the one unread item after
        // login.
        invitation.addProperty("date", DateTime.now().plusDays(3).getMillis() / 1000);
        Meds.server().add(alias, "invitation", invitation);

        MainActivity main = Meds.logIn(alias);
        waitFor(() -> MedsAlarms.badge() == 1);

        // the doctor issues a prescription; the user pulls the dashboard down
        Meds.server().add(alias, "receipt", MedsAlarms.receipt("Spring prescription", "dn2", 2));
        // onRefresh is called directly in place of a pull-down gesture.
        Meds.await(main, PersonalDashboardFragment.class).onRefresh();
        waitFor(() -> MedsAlarms.badge() == 2);
        TestSupport.awaitWork();
        // The database agrees with the badge: one unread prescription plus the invitation gives 2.
        assertEquals(1, App.getInstance().getDatabaseManager().daos().getReceiptsDao().getUnreadCount());
        assertEquals(2, App.getInstance().getDatabaseManager().daos().getPersonalDao().getCountForIcon());
    }

    @Test
    public void iconShowsNoCountWhenNobodyIsLoggedIn() {
        IconCounterUpdater.start(TestSupport.context());
        waitFor(() -> MedsAlarms.badge() == 0);
        TestSupport.awaitWork();
    }
}
