/*
 * Robolectric tests that open SettingsActivity from the personal dashboard's options menu, change
 * settings by clicking its views and pass its result back to MainActivity. Each test then checks
 * the stored preferences, the Firebase topics subscribed and whether the app restarted and
 * reloaded its content. The choose helper opens a chooser activity from a settings row, finds the
 * wanted row in the chooser's RecyclerView through findWithText and hasText, and feeds the
 * chooser's result back into the settings activity. Each test first logs in a fresh alias and
 * waits for news item n1, so the first sync has stored content before any setting changes.
 */
package com.peldalia.settings;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.context;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.sync.SyncSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.AppLanguageChooserActivity;
import com.peldalia.ui.activities.choosers.activities.ContentLanguageChooserActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test through @Before, so each test starts from the state
        // TestSupport.firstRunDone sets up.
        TestSupport.firstRunDone();
    }

    /** Job 53: units, news level, receipt pushes, PDF viewer and content language changed from the personal tab's menu. */
    @Test
    public void changeSettingsFromPersonalTab() {
        // A new alias per run, such as "set" plus the last five digits of System.nanoTime, so each
        // run registers its own account.
        String alias = SyncSupport.alias("set");
        MainActivity main = SyncSupport.logIn(alias);
        String login = PreferencesManager.getCurrentUserLogin(context());
        // Waiting for n1 makes sure the login sync stored news in the old content language; n1
        // disappearing at the end then proves the content was reloaded.
        waitFor(() -> App.getInstance().getDatabaseManager().daos().getNewsDao().exists("n1"));

        // Selecting the settings item on the dashboard fragment makes MainActivity start
        // SettingsActivity for a result. The shadow records that intent, which is used both to
        // build the activity and later to deliver its result.
        SyncSupport.dashboard(main).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_settings));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are clicked.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();

        click(settings, R.id.rbPounds);
        click(settings, R.id.rbFahrenheit);
        click(settings, R.id.rbNoNews);
        // The receipt switch starts checked, so the single click below turns it off; the later
        // assertFalse on receipt pushes depends on this starting state.
        assertTrue(((android.widget.Switch) settings.findViewById(R.id.swReceiptTrackingNotification)).isChecked());
        click(settings, R.id.swReceiptTrackingNotification);
        click(settings, R.id.rbUseExternal);
        // The German caption is used both to pick the chooser row and as the text expected in
        // tvContentLanguage afterwards.
        chooseContentLanguage(settings, context().getString(R.string.language_german_caption));
        assertEquals(context().getString(R.string.language_german_caption),
                ((TextView) settings.findViewById(R.id.tvContentLanguage)).getText().toString());

        // Pressing back is what finishes settings with its result; the result code must be
        // RESULT_OK for MainActivity to apply the changes.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Robolectric does not deliver activity results by itself: receiveResult calls
        // MainActivity's result handling with the settings result intent, and idling the main
        // looper runs any work that handling posted.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Measure.WeightUnit.POUNDS, PreferencesManager.getWeightUnit(context()));
        assertEquals(Measure.TemperatureUnit.FAHRENHEIT, PreferencesManager.getTemperatureUnit(context()));
        assertEquals(PreferencesManager.NewsSettings.NO_FOR_ALL, PreferencesManager.getNewsPushNotifications(context()));
        assertFalse(PreferencesManager.isAllowReceiptTrackingPushNotifications(context()));
        assertFalse(PreferencesManager.useInternalPdfViewer(context()));
        assertEquals(ContentLanguage.DE, PreferencesManager.getContentLanguage(context()));

        // Topic names are a prefix, the login and a language suffix. The suffix stays _en because
        // only the content language changed. The assertions expect the receipts topic still
        // present and no patient topic, and no news topic in either language after NO_FOR_ALL. The
        // set's toString is the failure message.
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.toString(), topics.contains("personal_receipts_" + login + "_en"));
        assertFalse(topics.toString(), topics.contains("personal_patient_" + login + "_en"));
        assertFalse(topics.toString(), topics.contains("news_de") || topics.contains("news_en"));

        // Content language: the app restarts and the content is reloaded in German.
        assertTrue(main.isFinishing());
        // MainActivity finishes and starts a new MainActivity, which is how the restart shows up
        // under Robolectric.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // After the background work, n3 appearing and n1 being gone shows that the news were
        // reloaded for German rather than kept.
        TestSupport.awaitWork();
        waitFor(() -> App.getInstance().getDatabaseManager().daos().getNewsDao().exists("n3"));
        assertFalse(App.getInstance().getDatabaseManager().daos().getNewsDao().exists("n1"));
    }

    /**
     * App language: the terms of use open in the browser; a new app language restarts the app,
     * rebuilds the personal push topics in that language and leaves the content as it was.
     */
    @Test
    public void appLanguageChangeRestartsWithoutReloadingContent() {
        MainActivity main = SyncSupport.logIn(SyncSupport.alias("lang"));
        String login = PreferencesManager.getCurrentUserLogin(context());
        waitFor(() -> App.getInstance().getDatabaseManager().daos().getNewsDao().exists("n1"));
        SyncSupport.dashboard(main).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_settings));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();

        // The app language is still English at this point, so the browser intent must carry the
        // English terms-of-use URL.
        click(settings, R.id.layTermsOfUse);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppLanguage.EN.getTermsOfUseUrl(), browser.getDataString());

        // Picks the row captioned with R.string.german in the app-language chooser.
        choose(settings, R.id.layAppLanguage, AppLanguageChooserActivity.class, context().getString(R.string.german));
        settings.onBackPressed();
        // The result intent carries flags that SettingsActivity's static helpers read back. Here
        // the app language changed and the content language did not.
        Intent result = shadowOf(settings).getResultIntent();
        assertTrue(SettingsActivity.isAppLanguageChanged(result));
        assertFalse(SettingsActivity.isContentLanguageChanged(result));
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppLanguage.DE, PreferencesManager.getAppLanguage(context()));
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        // The personal tests topic is now subscribed with the _de suffix and the _en one is gone,
        // so the topics were rebuilt for the new app language.
        assertTrue(topics.toString(), topics.contains("personal_tests_" + login + "_de"));
        assertFalse(topics.toString(), topics.contains("personal_tests_" + login + "_en"));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestSupport.awaitWork();
        // n1 is still stored after the restart, so changing the app language did not reload the
        // content.
        assertTrue(App.getInstance().getDatabaseManager().daos().getNewsDao().exists("n1"));
    }

    /**
     * Package-private shortcut for choosing a content language, so other tests in this package can
     * reuse it.
     */
    static void chooseContentLanguage(SettingsActivity settings, String title) {
        choose(settings, R.id.layContentLanguage, ContentLanguageChooserActivity.class, title);
    }

    /** Clicks the settings row, picks the row with this title in the chooser it opens and hands the result back. */
    static void choose(SettingsActivity settings, int rowId, Class<? extends Activity> chooserClass, String title) {
        // Clicking the row starts the chooser for a result; the recorded intent both builds the
        // chooser and addresses the result sent back.
        click(settings, rowId);
        ShadowActivity.IntentForResult choose = shadowOf(settings).getNextStartedActivityForResult();
        // visible() attaches the chooser's window, so its views can be measured and clicked.
        Activity chooser = Robolectric.buildActivity(chooserClass, choose.intent).setup().visible().get();
        RecyclerView list = chooser.findViewById(R.id.rvResult);
        // Measuring and laying out by hand makes the RecyclerView bind and add its rows. The
        // 4000-pixel height lets many rows exist as children; a row placed past that height would
        // not be a child, and findWithText would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View item = findWithText(list, title);
        assertNotNull(title, item);
        item.performClick();
        // Clicking a row must finish the chooser. Its result code and intent are then handed to
        // settings through receiveResult, as the framework would do.
        assertTrue(chooser.isFinishing());
        shadowOf(settings).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The list row (a direct child of the RecyclerView) that shows the text. */
    private static View findWithText(RecyclerView list, String text) {
        // Only direct children are checked, and the row itself is returned rather than the inner
        // TextView, so performClick reaches the row's own listener.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search of a view subtree for a TextView whose text equals the given text
     * exactly. contentEquals compares the characters, so "German" does not match "German
     * (Austria)".
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
