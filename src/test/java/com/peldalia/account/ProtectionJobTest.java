/*
 * Tests the app lock. A PIN or fingerprint is chosen in Settings and stored on the LocalUser, and
 * a dialog tagged "ProtectionDialog" appears on MainActivity when it comes back from the
 * background. The test keeps ActivityControllers for MainActivity and SettingsActivity and moves
 * them through lifecycle calls by hand, in the order Android uses when one activity covers
 * another. The lock is checked only after MainActivity is stopped and restarted. setUp leaves
 * Settings in front with MainActivity stopped, and leaveSettings and leaveAndReturn bring
 * MainActivity back. The PIN test also checks that a wrong PIN is refused and that the lock
 * survives a recreate.
 */
package com.peldalia.account;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.PinCodeSettingsActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.base.autorization.protection.PinCodeDialogFragment;
import com.peldalia.ui.fragments.base.autorization.protection.TouchIdDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** Job 11: protect the app with a PIN or a fingerprint; the lock on return (Protector). */
@RunWith(RobolectricTestRunner.class)
public class ProtectionJobTest {

    /**
     * Kept as fields so the helpers drive the same two activity instances through their lifecycles
     * during a test.
     */
    private ActivityController<MainActivity> mMain;
    private ActivityController<SettingsActivity> mSettings;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh registered account, logged in, with Settings built from the
        // intent MainActivity started for the toolbar's settings item.
        TestSupport.firstRunDone();
        String alias = Flow.alias("lock");
        TestSupport.register(alias, "secret123");
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        Flow.logIn(mMain.get(), alias, "secret123");
        shadowOf(mMain.get()).clickMenuItem(R.id.action_settings);
        mSettings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        // Stopping MainActivity mirrors Settings now covering it.
        mMain.pause().stop();
    }

    /** Settings closed with back: the choice is saved and the app's screen is in front again. */
    private void leaveSettings() {
        // Settings is paused before MainActivity restarts and stopped only after it resumes, the
        // same order Android uses when returning to the previous activity.
        mSettings.get().onBackPressed();
        mSettings.pause();
        mMain.restart().resume();
        mSettings.stop().destroy();
    }

    /** The user leaves the app (home) and comes back to it. */
    private Fragment leaveAndReturn() {
        mMain.pause().stop();
        mMain.restart().resume();
        // Idling runs the work posted by the restart, so any lock dialog is added before the
        // lookup; null means no lock showed.
        shadowOf(Looper.getMainLooper()).idle();
        return mMain.get().getSupportFragmentManager().findFragmentByTag("ProtectionDialog");
    }

    private static void press(View root, String digits) {
        int[] keys = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6,
                R.id.key7, R.id.key8, R.id.key9};
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character '0' to '9' into an index into keys; any other
            // character would index outside the array.
            root.findViewById(keys[digit - '0']).performClick();
        }
        // One second of looper time lets delayed handling of the last key run before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pinLocksOnReturn() {
        click(mSettings.get(), R.id.rbPinCode);
        Intent request = shadowOf(mSettings.get()).getNextStartedActivity();
        ActivityController<PinCodeSettingsActivity> pin = Robolectric.buildActivity(PinCodeSettingsActivity.class, request).setup();
        View pinScreen = pin.get().getWindow().getDecorView();
        press(pinScreen, "1234");
        // The same PIN is pressed a second time as its confirmation.
        press(pinScreen, "1234");
        click(pin.get(), R.id.btnSavePinCode);
        assertTrue(pin.get().isFinishing());
        // The result is fed to Settings by hand with only the result code and no data intent.
        shadowOf(mSettings.get()).receiveResult(request, shadowOf(pin.get()).getResultCode(), null);
        pin.pause().stop().destroy();
        leaveSettings();

        LocalUser user = App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                .getByLogin(App.getInstance().getSession().getIdentifier());
        assertEquals("1234", user.getPinCode());
        assertEquals(LocalUser.ProtectionMode.PIN_CODE, user.getProtectionMode());

        Fragment lock = leaveAndReturn();
        assertTrue(lock instanceof PinCodeDialogFragment);
        // a wrong PIN is refused, the right one unlocks
        press(lock.getView(), "9999");
        // The wrong PIN shows the incorrect-PIN text, and the dialog stays added.
        assertEquals(context().getString(R.string.incorrect_pin_code_message),
                Flow.textIn(lock.getView(), R.id.tvError));
        assertTrue(lock.isAdded());
        press(lock.getView(), "1234");
        assertNull(mMain.get().getSupportFragmentManager().findFragmentByTag("ProtectionDialog"));

        // the phone turned while locked: the lock shown again takes the PIN
        assertTrue(leaveAndReturn() instanceof PinCodeDialogFragment);
        // recreate destroys and rebuilds MainActivity as a rotation does, so the dialog has to
        // come back from the fragment manager under the same tag.
        mMain.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment restored = mMain.get().getSupportFragmentManager().findFragmentByTag("ProtectionDialog");
        assertTrue(restored instanceof PinCodeDialogFragment);
        press(restored.getView(), "1234");
        assertNull(mMain.get().getSupportFragmentManager().findFragmentByTag("ProtectionDialog"));
    }

    @Test
    public void fingerprintLocksOnReturn() {
        ShadowFingerprintManager fingerprints =
                Shadow.extract(context().getSystemService(FingerprintManager.class));
        // The shadow reports the hardware as present with one enrolled finger, so the fingerprint
        // option can be chosen.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // the settings screen was opened before the finger was enrolled: open it again
        mSettings.pause().stop().destroy();
        shadowOf(mMain.get()).clickMenuItem(R.id.action_settings);
        mSettings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();

        click(mSettings.get(), R.id.rbTouchId);
        leaveSettings();
        assertEquals(LocalUser.ProtectionMode.TOUCH_ID,
                App.getInstance().getDatabaseManager().daos().getLocalUserDao().getProtectionMode());

        Fragment lock = leaveAndReturn();
        assertTrue(lock instanceof TouchIdDialogFragment);
        // The shadow's authenticationSucceeds delivers a successful match, and two seconds of
        // idling let the dialog react and remove itself.
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(mMain.get().getSupportFragmentManager().findFragmentByTag("ProtectionDialog"));
    }
}
