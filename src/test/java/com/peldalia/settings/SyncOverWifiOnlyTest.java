/*
 * Robolectric tests of the synchronization settings screen. One test reaches the screen from
 * MainActivity through SettingsActivity, turns on news and blog by Wi-Fi only, and checks that a
 * news sync loads nothing on a mobile network but loads on Wi-Fi. The other test checks how the
 * all-by-Wi-Fi switch checks and locks the other three switches and what it stores in the
 * preferences. The network type is faked with SyncSupport.mobileNetwork, and TestSupport.awaitWork
 * runs after each sync command before the news table is checked.
 */
package com.peldalia.settings;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.context;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.database.daos.articles.NewsDao;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.sync.SyncSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.activities.settings.SynchronizationSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SyncOverWifiOnlyTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /** Job 54: "news and blog by Wi-Fi only" keeps the news sync from loading on a mobile network, and Wi-Fi lets it. */
    @Test
    public void newsWaitForWifi() {
        MainActivity main = SyncSupport.logIn(SyncSupport.alias("wifi"));
        SyncSupport.dashboard(main).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The synchronization row starts its activity with a plain start rather than for a result,
        // so the intent is read with getNextStartedActivity.
        click(settings, R.id.laySynchronization);
        Intent next = shadowOf(settings).getNextStartedActivity();
        SynchronizationSettingsActivity sync = Robolectric.buildActivity(SynchronizationSettingsActivity.class, next).setup().get();
        click(sync, R.id.swSyncBlogAndNewsByWifiOnly);
        assertTrue(PreferencesManager.getSyncBlogAndNewsByWifi(context()));
        // Only the news switch was clicked, so the articles-and-materials preference stays off.
        assertFalse(PreferencesManager.getSyncArticlesAndMaterialsByWifi(context()));

        NewsDao news = App.getInstance().getDatabaseManager().daos().getNewsDao();
        waitFor(() -> news.exists("n1"));
        // Emptying the table after the login sync means n1 can only come back through the sync
        // commands issued below.
        news.clearAllTable();
        SyncSupport.mobileNetwork(true);
        SynchronizationCommandService.syncNewsData(context());
        TestSupport.awaitWork();
        // On a mobile network with the preference on, the news sync must not load n1.
        assertFalse(news.exists("n1"));

        SyncSupport.mobileNetwork(false);
        SynchronizationCommandService.syncNewsData(context());
        TestSupport.awaitWork();
        // Once the network is Wi-Fi, the same command loads n1 again.
        waitFor(() -> news.exists("n1"));
    }

    /** "Everything by Wi-Fi only" switches on and locks the three others; switching it off unlocks them, still on. */
    @Test
    public void allSwitchLocksTheOthers() {
        // Built straight from getIntent without logging in, since this test only checks the
        // switches and their preferences.
        SynchronizationSettingsActivity sync = Robolectric.buildActivity(SynchronizationSettingsActivity.class,
                SynchronizationSettingsActivity.getIntent(context())).setup().get();
        click(sync, R.id.swSyncAllByWifiOnly);
        // The three switches that follow the all switch are expected to be checked and disabled
        // while it is on.
        for (int id : new int[]{R.id.swSyncBlogAndNewsByWifiOnly, R.id.swSyncArticlesAndMaterialsByWifiOnly, R.id.swSyncMapsByWifiOnly}) {
            Switch other = sync.findViewById(id);
            assertTrue(other.isChecked());
            assertFalse(other.isEnabled());
        }
        assertTrue(PreferencesManager.getSyncAllByWifi(context()));
        assertTrue(PreferencesManager.getSyncMapsByWifi(context()));

        // The second click turns the all switch off. The others become enabled again but keep the
        // checked state and stored value the first click gave them.
        click(sync, R.id.swSyncAllByWifiOnly);
        Switch maps = sync.findViewById(R.id.swSyncMapsByWifiOnly);
        assertTrue(maps.isEnabled());
        assertTrue(maps.isChecked());
        assertFalse(PreferencesManager.getSyncAllByWifi(context()));
        assertEquals(true, PreferencesManager.getSyncArticlesAndMaterialsByWifi(context()));
    }
}
