/*
 * Checks how the attachment settings drive file storage for the logged-in user, under
 * attachments/<login> in the internal or external files directory. Leaving settings unchanged
 * returns RESULT_CANCELED and downloads nothing. Enabling automatic loading puts one file in
 * internal storage. Choosing external storage then moves it and removes the internal folder.
 * change() and open() go through the dashboard's settings item and hand the result back to the
 * main activity.
 */
package com.peldalia.settings;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.context;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.sync.SyncSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsStorageTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        // External storage must look mounted and writable, or the move to external storage could
        // not take place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Leaving settings unchanged reports nothing; allowing attachment loading downloads the
     * attachment; choosing external storage then moves it there.
     */
    @Test
    public void attachmentsLoadedThenMovedToExternalStorage() {
        MainActivity main = SyncSupport.logIn(SyncSupport.alias("att"));
        String login = PreferencesManager.getCurrentUserLogin(context());
        File internal = new File(context().getFilesDir(), "attachments/" + login);
        File external = new File(context().getExternalFilesDir(null), "attachments/" + login);

        SettingsActivity settings = open(main);
        // Backing out without a change must report RESULT_CANCELED and start no download.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertEquals(0, files(internal));

        change(main, R.id.swAllowAttachmentsLoading);
        assertTrue(PreferencesManager.isAllowAutomaticAttachmentsLoading(context()));
        TestSupport.awaitWork();
        // Polled after the background work because the download finishes asynchronously.
        waitFor(() -> files(internal) == 1);

        change(main, R.id.rbExternalStorage);
        assertFalse(PreferencesManager.useInternalStorage(context()));
        TestSupport.awaitWork();
        waitFor(() -> files(external) == 1);
        // The move deletes the internal folder as well as its file.
        assertFalse(internal.exists());
    }

    /** Opens settings from the personal tab, clicks the view, leaves, and hands the result back. */
    private static void change(MainActivity main, int viewId) {
        // Each change uses a newly opened settings screen, and the main activity sees it only once
        // the result is passed back.
        SettingsActivity settings = open(main);
        click(settings, viewId);
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The main activity acts on the change only when it receives this result, and idling the
        // looper lets it do so before the caller checks storage.
        shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingsActivity open(MainActivity main) {
        SyncSupport.dashboard(main).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // Settings is started for a result, so the intent is read from the for-result queue.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();
    }

    private static int files(File dir) {
        String[] names = dir.list();
        // list() returns null when the folder does not exist, which counts as 0 files.
        return names == null ? 0 : names.length;
    }
}
