/*
 * Tests both ways back into an account with a forgotten password. Each test creates an account and
 * opens recovery from the login screen with the alias typed in. It proves the recovery screen
 * refuses bad input, then runs the shared last step: set a new password, see the old one refused
 * and the new one log in. The questions route uses the answers Flow.registerWithAnswers stored.
 * The doctor route first logs in once on this device so a local database exists, then checks that
 * the same identifier's database opens only with the new password. Backend.start() is used to read
 * the stored record and to produce the doctor's answer code.
 */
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
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.fragments.base.autorization.WelcomeFragment;
import com.peldalia.ui.fragments.base.recovery.PasswordRecoveryByDoctorFragment;
import com.peldalia.ui.fragments.base.recovery.PasswordRecoveryByQuestionsFragment;
import com.peldalia.ui.fragments.base.recovery.PasswordRecoveryMainFragment;
import com.peldalia.ui.fragments.base.recovery.PasswordRecoveryOrChangeFragment;
import com.peldalia.ui.view.CodeDigitsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 6: a forgotten password recovered by the security questions or by the doctor's code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /**
     * Taps the has-account button only when Login isn't already shown, so it works from Welcome or
     * from Login, then opens the recovery main screen and fills the alias there.
     */
    private void openRecovery(MainActivity main, String alias) {
        if (!(currentFragment(main) instanceof LoginFragment)) {
            click(main, R.id.btnHasAccount);
        }
        waitFor(() -> currentFragment(main) instanceof LoginFragment);
        Flow.tap(main, R.id.btnPasswordRecovery);
        assertTrue(currentFragment(main) instanceof PasswordRecoveryMainFragment);
        Flow.enter(main, R.id.etAlias, alias);
    }

    /** New password typed twice on the last screen, then back on Login: the old is refused, the new logs in. */
    private void setNewPasswordAndLogIn(MainActivity main, String alias, String oldPassword) {
        // Flow.enter and Flow.tap act on the current fragment's views, since stacked screens reuse
        // ids such as etAlias and etPassword.
        waitFor(() -> currentFragment(main) instanceof PasswordRecoveryOrChangeFragment);
        Flow.enter(main, R.id.etNewPassword, "newpass1");
        Flow.enter(main, R.id.etNewPasswordConfirmation, "newpass1");
        Flow.tap(main, R.id.btnSavePassword);
        waitFor(() -> currentFragment(main) instanceof LoginFragment);

        // The toast is cleared so the wait below catches the refusal for the old password, not a
        // toast from the recovery screens.
        ShadowToast.reset();
        Flow.enter(main, R.id.etAlias, alias);
        Flow.enter(main, R.id.etPassword, oldPassword);
        Flow.tap(main, R.id.btnLogin);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.login_or_password_incorrect_error_message), Flow.toast());
        Flow.enter(main, R.id.etPassword, "newpass1");
        Flow.tap(main, R.id.btnLogin);
        waitFor(() -> currentFragment(main) instanceof TabsFragment);
        TestSupport.awaitWork();
    }

    @Test
    public void recoverByQuestions() throws Exception {
        String alias = Flow.alias("recq");
        Flow.registerWithAnswers(alias, "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openRecovery(main, alias);
        Flow.tap(main, R.id.layRecoveryByAnswers);
        assertTrue(currentFragment(main) instanceof PasswordRecoveryByQuestionsFragment);
        // The first question's text arrives after the screen opens, so the test waits for it
        // before answering.
        waitFor(() -> !Flow.text(main, R.id.tvFirstQuestion).isEmpty());

        // an empty answer, then wrong answers: refused, the screen stays
        Flow.tap(main, R.id.btnContinue);
        assertTrue(Flow.shown(main, R.id.imgFirstAnswerError));
        ShadowToast.reset();
        Flow.enter(main, R.id.etFirstAnswer, "Red");
        Flow.enter(main, R.id.etSecondAnswer, "Paris");
        Flow.tap(main, R.id.btnContinue);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // One wrong answer ("Red" against the stored "Blue") is enough for the incorrect-answers
        // toast.
        assertEquals(main.getString(R.string.recovery_answers_is_incorrect_error_message), Flow.toast());
        assertTrue(currentFragment(main) instanceof PasswordRecoveryByQuestionsFragment);

        // Only the first answer changes; the second is still "Paris" from the try above.
        Flow.enter(main, R.id.etFirstAnswer, "Blue");
        Flow.tap(main, R.id.btnContinue);
        setNewPasswordAndLogIn(main, alias, "secret123");
        // The backend record now holds the new password.
        assertEquals("newpass1", Backend.start().patient(alias).get("password").getAsString());
    }

    @Test
    public void recoverByDoctorRekeysTheDatabase() throws Exception {
        String alias = Flow.alias("recd");
        String identifier = TestSupport.register(alias, "secret123");
        // the user used the app on this device before: its database is keyed with the old password
        MainActivity first = Flow.logIn(alias, "secret123");
        SettingsActivity settings = Flow.openSettings(first);
        click(settings, R.id.btnLogout);
        Flow.returnResult(first, settings);
        MainActivity main = Flow.restarted();
        assertTrue(currentFragment(main) instanceof WelcomeFragment);

        openRecovery(main, alias);
        Flow.tap(main, R.id.layRecoveryByDoctor);
        assertTrue(currentFragment(main) instanceof PasswordRecoveryByDoctorFragment);
        CodeDigitsView shown = (CodeDigitsView) Flow.view(main, R.id.cdvCode);
        // Waits until the view has its code, because the digits read below come from it.
        waitFor(() -> shown.getCode() != null && !shown.getCode().isEmpty());

        // a code the doctor did not give is refused
        ShadowToast.reset();
        // "0000" is typed as a code not issued for this request and must raise the invalid-code
        // toast.
        typeCode(main, "0000");
        Flow.tap(main, R.id.btnContinue);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.code_is_invalid_error_message), Flow.toast());

        // the doctor answers the code the patient reads on the screen
        String seen = Flow.text(main, R.id.tvDigitOne) + Flow.text(main, R.id.tvDigitTwo)
                + Flow.text(main, R.id.tvDigitThree) + Flow.text(main, R.id.tvDigitFour);
        typeCode(main, Backend.start().answerRequestCode(seen, null));
        Flow.tap(main, R.id.btnContinue);
        setNewPasswordAndLogIn(main, alias, "secret123");
        // Recovery keeps the user's identifier, so the same database must now open with newpass1
        // and no longer with secret123.
        assertEquals(identifier, App.getInstance().getSession().getIdentifier());
        assertNotNull(Flow.openDatabase(identifier, "newpass1"));
        assertFalse(Flow.opens(identifier, "secret123"));
    }

    /**
     * Types one character into each digit field from the first four characters of the code, so a
     * shorter code throws StringIndexOutOfBoundsException.
     */
    private static void typeCode(MainActivity main, String code) {
        int[] ids = {R.id.etDigitOne, R.id.etDigitTwo, R.id.etDigitThree, R.id.etDigitFour};
        for (int i = 0; i < 4; i++) {
            Flow.enter(main, ids[i], code.substring(i, i + 1));
        }
    }
}
