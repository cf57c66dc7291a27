package com.peldalia.ui;

import static org.junit.Assert.assertTrue;

import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.base.autorization.WelcomeFragment;
import com.peldalia.ui.fragments.base.settings.LanguagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: the launcher activity picks its root screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void firstRunShowsTheLanguageChooserThenTheWelcomeScreen() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(first.getCurrentFragment() instanceof LanguagesFragment);

        PreferencesManager.saveAppLanguage(RuntimeEnvironment.getApplication(), AppLanguage.EN);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(next.getCurrentFragment() instanceof WelcomeFragment);
    }
}
