/*
 * Tests the guest path: tapping the no-registration button creates a guest session, a backend
 * patient flagged as guest, and a local database row under the guest identifier. The first test
 * then turns that guest into a registered user from Settings, using the shared registration steps
 * in Flow. It checks that the backend record, the session and preferences switch to the new alias.
 * The identifier and local database are kept, and the database now opens with the new password.
 * The second test cuts the network and checks that the guest sign-up is refused and leaves no
 * session user. Each test begins from the state TestSupport.firstRunDone leaves.
 */
package com.peldalia.account;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.context;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.registration.RegistrationActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.WelcomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2 (use the app as a guest) and job 5 (turn the guest into a registered account). */
@RunWith(RobolectricTestRunner.class)
public class GuestJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /**
     * Builds MainActivity, taps the no-registration button and waits until the tabs screen shows;
     * TestSupport.awaitWork is called before returning so the session and database checks run
     * after it.
     */
    private MainActivity startAsGuest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btnWithoutRegistration);
        waitFor(() -> currentFragment(main) instanceof TabsFragment);
        TestSupport.awaitWork();
        return main;
    }

    @Test
    public void guestThenRegisteredKeepsData() throws Exception {
        MainActivity main = startAsGuest();
        Session session = App.getInstance().getSession();
        assertTrue(session.isGuestUser());
        String identifier = session.getIdentifier();
        // Preferences hold the same identifier the session uses for the guest.
        assertEquals(identifier, PreferencesManager.getGuestUserIdentifier(context()));
        // Backend.start().patient returns the stored record as JSON; its guest flag must be true
        // before the conversion.
        assertTrue(Backend.start().patient(identifier).get("guest").getAsBoolean());
        assertNotNull(App.getInstance().getDatabaseManager().daos().getLocalUserDao().getByLogin(identifier));

        // Settings -> create password: the registration steps for this guest
        SettingsActivity settings = Flow.openSettings(main);
        click(settings, R.id.layCreatePassword);
        RegistrationActivity reg = Flow.started(settings, RegistrationActivity.class);
        // Opened from Settings, registration shows the guest's identifier in the alias field
        // before the user types a new alias.
        assertEquals(identifier, Flow.text(reg, R.id.etAlias));
        String alias = Flow.alias("guest");
        Flow.registrationSteps(reg, alias, "secret123");
        // Connect-later ends registration; returnResult then hands RegistrationActivity's result
        // to Settings, which finishes on it.
        Flow.tap(reg, R.id.btnConnectLater);
        Flow.returnResult(settings, reg);
        assertTrue(settings.isFinishing());
        TestSupport.awaitWork();

        // The backend record is now found by the new alias but keeps the guest's identifier and
        // has its guest flag cleared.
        JsonObject stored = Backend.start().patient(alias);
        assertEquals(identifier, stored.get("identifier").getAsString());
        assertFalse(stored.get("guest").getAsBoolean());
        assertFalse(session.isGuestUser());
        assertEquals(alias, session.getAlias());
        assertNull(PreferencesManager.getGuestUserIdentifier(context()));
        // the guest's database is kept, re-keyed to the new password
        assertNotNull(App.getInstance().getDatabaseManager().daos().getLocalUserDao().getByLogin(identifier));
        // Flow.openDatabase builds its own DatabaseManager with the given password, so a non-null
        // row proves the re-keyed file opens; Flow.opens returns false when SQLCipher throws
        // SQLException for a refused key.
        assertNotNull(Flow.openDatabase(identifier, "secret123"));
        assertFalse(Flow.opens(identifier, "YOUR_API_KEY"));
    }

    @Test
    public void offlineGuestSignUpIsRefused() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap ends in the no-internet toast instead of a sign-up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btnWithoutRegistration);
        assertEquals(main.getString(R.string.no_internet_connection_error_message), ShadowToast.getTextOfLatestToast());
        // The screen stays on Welcome and the session has no user, so nothing was created.
        assertTrue(currentFragment(main) instanceof WelcomeFragment);
        assertFalse(App.getInstance().getSession().hasUser());
    }
}
