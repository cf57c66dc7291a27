package com.peldalia.account;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.registration.ChangePasswordActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.base.TabsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: change the password from Settings. With it, the user's database through DatabaseManager
 * (issue 3): created by the app's DatabaseHelper, read back after a reopen with the same password,
 * re-keyed by App.changePassword so the new password opens it and the old one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void changePasswordRekeysTheDatabase() throws Exception {
        String alias = Flow.alias("chpw");
        String identifier = TestSupport.register(alias, "secret123");
        MainActivity main = Flow.logIn(alias, "secret123");
        // the login wrote the user's row into the database the helper created; a reopen reads it
        LocalUser user = Flow.openDatabase(identifier, "secret123");
        assertEquals(identifier, user.getLogin());

        SettingsActivity settings = Flow.openSettings(main);
        click(settings, R.id.layChangePassword);
        ChangePasswordActivity change = Flow.started(settings, ChangePasswordActivity.class);

        // too short, then a confirmation that differs: refused on the screen
        Flow.enter(change, R.id.etNewPassword, "short");
        Flow.tap(change, R.id.btnSavePassword);
        assertTrue(Flow.shown(change, R.id.imgNewPasswordError));
        Flow.enter(change, R.id.etNewPassword, "newpass1");
        Flow.enter(change, R.id.etNewPasswordConfirmation, "newpass2");
        Flow.tap(change, R.id.btnSavePassword);
        assertTrue(Flow.shown(change, R.id.imgNewPasswordConfirmationError));

        Flow.enter(change, R.id.etNewPasswordConfirmation, "newpass1");
        Flow.tap(change, R.id.btnSavePassword);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(change.getString(R.string.password_changed_message), Flow.toast());
        assertEquals("newpass1", Backend.start().patient(alias).get("password").getAsString());
        assertNotNull(Flow.openDatabase(identifier, "newpass1"));
        assertFalse(Flow.opens(identifier, "secret123"));

        // back in the app, still logged in with the data readable
        change.onBackPressed();
        settings.onBackPressed();
        assertTrue(App.getInstance().getSession().hasUser());
        assertNotNull(App.getInstance().getDatabaseManager().daos().getLocalUserDao().getByLogin(identifier));
        assertTrue(currentFragment(main) instanceof TabsFragment);
    }
}
