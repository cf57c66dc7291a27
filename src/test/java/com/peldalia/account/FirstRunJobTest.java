/*
 * Drives the app's first launch through Robolectric the way a user would. MainActivity opens on
 * the languages screen, and Continue is refused until a country is set. The app language, content
 * language and country are then picked in their chooser activities and stored in preferences.
 * Storing them finishes the activity, and the MainActivity it starts opens on the welcome screen
 * with a German locale. Each Flow helper takes the intent the activity started last, so every
 * layout click must come right before its Flow.choose call.
 */
package com.peldalia.account;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;


import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.AppLanguageChooserActivity;
import com.peldalia.ui.activities.choosers.activities.ContentLanguageChooserActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.fragments.base.autorization.WelcomeFragment;
import com.peldalia.ui.fragments.base.settings.LanguagesFragment;
import com.peldalia.ui.utils.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the first run's choice of app language, content language and country. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunJobTest {

    @Before
    public void setUp() throws Exception {
        // Backend.start() is the only setup; unlike the other job tests there is no
        // TestSupport.firstRunDone, so the app opens on its first-run screen.
        Backend.start();
    }

    @Test
    public void pickLanguagesAndCountryThenWelcome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(currentFragment(activity) instanceof LanguagesFragment);

        // no country yet (no location here): Continue shows the error and stores nothing
        click(activity, R.id.btnContinue);
        // Without a country, Continue only shows the error mark, and the null app language proves
        // nothing was written to preferences.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLoginError).getVisibility());
        assertNull(PreferencesManager.getAppLanguage(context()));

        click(activity, R.id.layAppLanguage);
        Flow.choose(activity, AppLanguageChooserActivity.class, "German");
        click(activity, R.id.layContentLanguage);
        Flow.choose(activity, ContentLanguageChooserActivity.class, "German");
        click(activity, R.id.layCountry);
        Flow.choose(activity, CountryChooserActivity.class, "Austria");
        // The chosen row's name shows in the country field, so the chooser's result reached this
        // activity.
        assertEquals("Austria", Flow.text(activity, R.id.tvCountry));

        click(activity, R.id.btnContinue);
        assertEquals(AppLanguage.DE, PreferencesManager.getAppLanguage(context()));
        assertEquals(ContentLanguage.DE, PreferencesManager.getContentLanguage(context()));
        assertEquals(Country.AUSTRIA, PreferencesManager.getDefaultCountry(context()));

        // the app restarts itself and now shows the welcome screen
        assertTrue(activity.isFinishing());
        // Flow.started reads the next intent the finishing activity started and builds that
        // MainActivity from it.
        MainActivity restarted = Flow.started(activity, MainActivity.class);
        assertTrue(currentFragment(restarted) instanceof WelcomeFragment);
        // The restarted activity's first configured locale carries the chosen app language's code.
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
