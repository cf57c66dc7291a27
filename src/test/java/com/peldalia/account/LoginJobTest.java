/*
 * Tests signing in from the welcome screen with an account created through TestSupport.register.
 * In the first test, a correct alias and password reach the tabs screen with the session holding
 * that alias. The second test walks the login form's refusals in one activity: per-field error
 * marks for an empty alias or password, a toast for a password the server rejects, and a different
 * toast when no server answers. The last case swaps the app's RestServiceManager for one aimed at
 * a local port with nothing listening, so it has to stay the final step of that test.
 */
package com.peldalia.account;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;

import android.view.View;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void logInWithAliasAndPassword() throws Exception {
        // nanoTime modulo 100000 gives a suffix of up to five digits, so 123456789 ns gives
        // "login56789", and repeated runs seldom reuse an alias.
        String alias = "login" + System.nanoTime() % 100000;
        TestSupport.register(alias, "secret123");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btnHasAccount);
        waitFor(() -> currentFragment(activity) instanceof LoginFragment);
        type(activity, R.id.etAlias, alias);
        type(activity, R.id.etPassword, "secret123");
        click(activity, R.id.btnLogin);

        // TabsFragment appears only after a successful login; awaitWork runs before the session is
        // read.
        waitFor(() -> currentFragment(activity) instanceof TabsFragment);
        TestSupport.awaitWork();
        assertEquals(alias, App.getInstance().getSession().getAlias());
        assertTrue(App.getInstance().getSession().hasUser());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() throws Exception {
        String alias = "login" + System.nanoTime() % 100000;
        TestSupport.register(alias, "secret123");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btnHasAccount);
        waitFor(() -> currentFragment(activity) instanceof LoginFragment);

        // empty alias: its error mark, nothing sent
        type(activity, R.id.etPassword, "secret123");
        // Only the password is filled, so the alias error mark shows and the login fragment stays.
        click(activity, R.id.btnLogin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLoginError).getVisibility());
        // empty password: its error mark
        type(activity, R.id.etAlias, alias);
        type(activity, R.id.etPassword, "");
        click(activity, R.id.btnLogin);
        // Error marks are recomputed on each click: with the alias now filled its mark is hidden
        // again while the password mark shows.
        assertEquals(View.GONE, activity.findViewById(R.id.imgLoginError).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPasswordError).getVisibility());

        // wrong password: the server refuses, the user is told and stays
        type(activity, R.id.etPassword, "wrong123");
        click(activity, R.id.btnLogin);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.login_or_password_incorrect_error_message),
                ShadowToast.getTextOfLatestToast());
        assertTrue(currentFragment(activity) instanceof LoginFragment);
        // The refused login leaves the session without a user.
        assertFalse(App.getInstance().getSession().hasUser());

        // no server answers: the user is told so
        int closedPort;
        // Port 0 asks the system for a free port, and closing the socket at the end of the try
        // leaves that port with no listener, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The private field mRestServiceManager is replaced by reflection with a manager for that
        // port, sharing the current session, so the rest of this test's calls go there.
        ReflectionHelpers.setField(App.getInstance(), "mRestServiceManager", new RestServiceManager(
                "http://127.0.0.1:" + closedPort + "/", App.getInstance().getSession()));
        // The reset makes the wait below see a new toast, not the wrong-password one left from
        // above.
        ShadowToast.reset();
        type(activity, R.id.etPassword, "secret123");
        click(activity, R.id.btnLogin);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.no_internet_connection_error_message),
                ShadowToast.getTextOfLatestToast());
        assertTrue(currentFragment(activity) instanceof LoginFragment);
    }
}
