/*
 * Robolectric tests that drive the settings screens through the Flow helpers and then check three
 * places: the backend's stored patient, the app's database and session, and stored preferences.
 * Each test registers a fresh alias on the shared backend, logs in, and opens Settings from
 * MainActivity. The forced-logout case uses a second RestServiceManager with its own Session,
 * acting as another device.
 */
package com.peldalia.account;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.context;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.BuildConfig;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.models.rest.login.LoginResponse;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.dropdown.activities.BirthYearDropDownActivity;
import com.peldalia.ui.activities.dropdown.activities.GenderDropDownActivity;
import com.peldalia.ui.activities.settings.ProfileSettingsActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.base.autorization.WelcomeFragment;
import com.peldalia.ui.utils.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

/** Jobs 8 (edit profile), 9 (delete account) and 10 (log out, by hand and forced). */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test because each test gets a new application, so the backend and
        // first-run choices must be in place before a screen starts.
        TestSupport.firstRunDone();
    }

    /**
     * Waiting for a non-empty alias field shows the profile has loaded; the tests that assert on
     * fields rely on this wait.
     */
    private ProfileSettingsActivity openProfile(SettingsActivity settings) {
        click(settings, R.id.layEditUserProfile);
        ProfileSettingsActivity profile = Flow.started(settings, ProfileSettingsActivity.class);
        waitFor(() -> !Flow.text(profile, R.id.etAlias).isEmpty());
        return profile;
    }

    @Test
    public void editProfileIsSavedAndShownAgain() throws Exception {
        // A fresh alias per test keeps accounts apart on the backend, which stays running across
        // tests in the JVM.
        String alias = Flow.alias("prof");
        String identifier = TestSupport.register(alias, "secret123");
        MainActivity main = Flow.logIn(alias, "secret123");
        SettingsActivity settings = Flow.openSettings(main);
        // The screen shows the login with dashes, so they are stripped before comparing with the
        // identifier.
        assertEquals(identifier, Flow.text(settings, R.id.tvLogin).replace("-", ""));
        ProfileSettingsActivity profile = openProfile(settings);

        // a too short alias is refused on the screen
        Flow.enter(profile, R.id.etAlias, "abc");
        Flow.tap(profile, R.id.btnSave);
        // Three characters fail the alias check: the error icon shows and the screen stays open.
        assertTrue(Flow.shown(profile, R.id.imgAliasError));
        assertFalse(profile.isFinishing());

        String newAlias = Flow.alias("renamed");
        Flow.enter(profile, R.id.etAlias, newAlias);
        Flow.tap(profile, R.id.layGender);
        // Row 1 of the gender list is stored as gender 1 and shown later as Female.
        Flow.dropDown(profile, GenderDropDownActivity.class, 1);
        Flow.tap(profile, R.id.layYerOfBirth);
        // Row 20 of the birth-year list; the expected year is not computed here but read back from
        // the backend below.
        Flow.dropDown(profile, BirthYearDropDownActivity.class, 20);
        Flow.tap(profile, R.id.layCountry);
        Flow.choose(profile, CountryChooserActivity.class, "Austria");
        Flow.tap(profile, R.id.btnSave);
        // The test waits for the screen to finish before handing its result back to Settings.
        waitFor(profile::isFinishing);
        Flow.returnResult(settings, profile);
        assertEquals(newAlias, Flow.text(settings, R.id.tvAlias));

        JsonObject stored = Backend.start().patient(identifier);
        assertEquals(newAlias, stored.get("alias").getAsString());
        assertEquals(1, stored.get("gender").getAsInt());
        // Country is checked in the local database rather than on the backend.
        assertEquals(Country.AUSTRIA.getCode(), App.getInstance().getDatabaseManager().daos()
                .getLocalUserDao().getByLogin(identifier).getCountry());

        // Reopening loads the profile again, so these checks cover reading as well as saving.
        ProfileSettingsActivity again = openProfile(settings);
        assertEquals(newAlias, Flow.text(again, R.id.etAlias));
        assertEquals("Female", Flow.text(again, R.id.tvGender));
        assertEquals("Austria", Flow.text(again, R.id.tvCountry));
        assertEquals(stored.get("birthYear").getAsString(), Flow.text(again, R.id.tvYearOfBirth));
    }

    @Test
    public void deleteAccountThenWelcome() throws Exception {
        String alias = Flow.alias("del");
        String identifier = TestSupport.register(alias, "secret123");
        MainActivity main = Flow.logIn(alias, "secret123");
        ProfileSettingsActivity profile = openProfile(Flow.openSettings(main));

        Flow.tap(profile, R.id.btnDeleteProfile);
        Flow.confirmDialog();
        MainActivity restarted = Flow.restarted();
        assertTrue(currentFragment(restarted) instanceof WelcomeFragment);
        // The backend returns null for the deleted patient, and the session and stored login are
        // both cleared.
        assertNull(Backend.start().patient(identifier));
        assertFalse(App.getInstance().getSession().hasUser());
        assertNull(PreferencesManager.getCurrentUserLogin(context()));
    }

    @Test
    public void logOutFromSettings() throws Exception {
        String alias = Flow.alias("out");
        TestSupport.register(alias, "secret123");
        MainActivity main = Flow.logIn(alias, "secret123");
        SettingsActivity settings = Flow.openSettings(main);
        click(settings, R.id.btnLogout);
        // Settings' result is passed to MainActivity by hand so that it acts on the logout.
        Flow.returnResult(main, settings);

        MainActivity restarted = Flow.restarted();
        assertTrue(currentFragment(restarted) instanceof WelcomeFragment);
        assertFalse(App.getInstance().getSession().hasUser());
        assertNull(PreferencesManager.getCurrentUserLogin(context()));
        assertTrue(android.text.TextUtils.isEmpty(PreferencesManager.getTokenResponse(context()).getToken()));
    }

    @Test
    public void forcedLogoutWhenTheTokenCannotBeRenewed() throws Exception {
        String alias = Flow.alias("forced");
        TestSupport.register(alias, "secret123");
        MainActivity main = Flow.logIn(alias, "secret123");

        // the account is deleted from another device: this device's token dies, auto-login fails
        Session other = new Session();
        // Talks to the same server as the app but with its own Session, so the app's token is
        // untouched until the account is gone.
        RestServiceManager otherDevice = new RestServiceManager(BuildConfig.SERVER_URL, other);
        Response<LoginResponse> login = otherDevice.login(alias, "secret123").blockingFirst();
        // The token read from the login headers goes into the other session so the delete request
        // is authorized.
        other.updateTokenData(RestServiceManager.readTokenResponse(login.headers()));
        AtomicBoolean deleted = new AtomicBoolean();
        otherDevice.deleteUserProfile(new SimpleRestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                deleted.set(true);
            }

            @Override
            public void onFail(RestCallback.StatusCode statusCode) {
            }
        });
        // Only success sets the flag; a failed delete leaves it false and waitFor fails after its
        // 60-second limit.
        waitFor(deleted::get);

        // the next request the app makes (opening the profile) is refused
        ShadowToast.reset();
        SettingsActivity settings = Flow.openSettings(main);
        click(settings, R.id.layEditUserProfile);
        // Opening the profile sends a request with the dead token, and its refusal leads to the
        // forced logout.
        Flow.started(settings, ProfileSettingsActivity.class);
        MainActivity restarted = Flow.restarted();
        assertTrue(currentFragment(restarted) instanceof WelcomeFragment);
        // Toasts were reset before this request, so the latest toast must be the forced-logout
        // alert.
        assertEquals(main.getString(R.string.forcedlogout_alert_message), Flow.toast());
        assertFalse(App.getInstance().getSession().hasUser());
    }
}
