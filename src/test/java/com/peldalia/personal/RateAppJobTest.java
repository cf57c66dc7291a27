/*
 * Opens Settings from the main menu and taps Rate. It checks that a VIEW intent went to the market
 * details page for this package, and that the local rate status is RATED. It then waits until the
 * server's patient record holds RATED's numeric code.
 */
package com.peldalia.personal;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: rate the app from Settings; the store page opens through AppUtils and the status reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class RateAppJobTest {

    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        mServer = Backend.start();
    }

    @Test
    public void rateFromSettings() throws Exception {
        String alias = Personal.alias("rate");
        MainActivity main = Personal.logIn(alias);
        Personal.menu(main, R.id.action_settings);
        SettingsActivity settings = Personal.opened(main, SettingsActivity.class);
        click(settings, R.id.btnRate);

        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address is built from the app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
        assertEquals(Patient.RateStatus.RATED, App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                .getRxRateParams().blockingFirst().getRateStatus());
        // Polled because the status upload is asynchronous; the server keeps the numeric code, not
        // the enum name.
        waitFor(() -> mServer.patient(alias).get("rateStatus").getAsInt() == Patient.RateStatus.RATED.getCode());
        TestSupport.awaitWork();
    }
}
