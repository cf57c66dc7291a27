/*
 * Checks Settings for a guest, reached with "without registration" from the start screen. The
 * country row shows and the password row is gone. The default country starts as Germany. Choosing
 * Andorra leaves the stored country as Germany until the user leaves Settings, and only then is
 * Andorra saved, along with a RESULT_OK result.
 */
package com.peldalia.settings;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.context;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.sync.SyncSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.utils.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GuestSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /** A guest gets the country row instead of the account rows; the country chosen there is stored on leaving. */
    @Test
    public void guestChangesDefaultCountry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btnWithoutRegistration);
        // Waits until the tabs are on screen, since the guest session is checked only after that.
        waitFor(() -> currentFragment(main) instanceof TabsFragment);
        TestSupport.awaitWork();
        assertTrue(App.getInstance().getSession().isGuestUser());

        SyncSupport.dashboard(main).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Guests see the country row in place of account rows such as the password one.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layChangeCountry).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layChangePassword).getVisibility());
        assertEquals(context().getString(Country.GERMANY.getStringRes()),
                ((TextView) settings.findViewById(R.id.tvDefaultCountry)).getText().toString());

        SettingsJobTest.choose(settings, R.id.layChangeCountry, CountryChooserActivity.class,
                context().getString(Country.ANDORRA.getStringRes()));
        // Picking a country only changes the screen; the stored default stays Germany until
        // Settings is left.
        assertEquals(Country.GERMANY, PreferencesManager.getDefaultCountry(context()));
        settings.onBackPressed();

        // Leaving after the change reports RESULT_OK and only then saves Andorra.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(Country.ANDORRA, PreferencesManager.getDefaultCountry(context()));
    }
}
