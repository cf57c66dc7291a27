/*
 * Static helpers shared by the settings, sync and push tests: making an account alias, registering
 * and logging in, finding the personal dashboard fragment inside MainActivity's tabs, and faking
 * the active network through Robolectric's ConnectivityManager shadow. None of them keeps state of
 * its own; the network helpers change the shadow's active network, which later syncs see. The
 * private constructor keeps the class from being instantiated.
 */
package com.peldalia.sync;

import static com.peldalia.TestSupport.currentFragment;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;

import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the settings, sync and push job tests. */
public final class SyncSupport {

    private SyncSupport() {
    }

    /**
     * Appends the last five digits of System.nanoTime to the prefix, for example "sync" with a
     * nanoTime ending in 1234567 gives "sync34567". Runs get different aliases in practice, but a
     * repeat is possible.
     */
    public static String alias(String prefix) {
        return prefix + System.nanoTime() % 100000;
    }

    /** Registers the alias and logs in through MainActivity -> welcome -> LoginFragment; waits for the first sync. */
    public static MainActivity logIn(String alias) {
        // Registering and logging in use the same password, so the login matches the account just
        // created.
        TestSupport.register(alias, "secret123");
        return TestSupport.logIn(alias, "secret123");
    }

    public static PersonalDashboardFragment dashboard(MainActivity activity) {
        // The cast fails with a ClassCastException if MainActivity's current fragment is not the
        // tabs screen, for example when login has not finished.
        TabsFragment tabs = (TabsFragment) currentFragment(activity);
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PersonalDashboardFragment) {
                return (PersonalDashboardFragment) fragment;
            }
        }
        // Fails the calling test when no child fragment of the tabs is the personal dashboard.
        throw new AssertionError("no personal tab");
    }

    /** Makes the active network a connected cellular one (true) or Wi-Fi (false). */
    public static void mobileNetwork(boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) TestSupport.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the network type, subtype 0, available true and
        // state CONNECTED, so the network reads as up with the chosen type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                mobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** No active network. */
    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) TestSupport.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
