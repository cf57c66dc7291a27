/*
 * Drives account registration through the real screens under Robolectric: from MainActivity's
 * login screen into RegistrationActivity, then through the alias and password step, the answers
 * step and the questionnaire. One test finishes the flow and checks the patient stored on the
 * backend, the session alias and the local user's country. Another feeds each step a wrong input
 * and checks that the step stays with its error shown. A third recreates the activity in the
 * middle of the flow to check that the entered state carries over.
 */
package com.peldalia.account;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.registration.RegistrationActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationAnswersFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationQuestionnaireFragment;
import com.peldalia.ui.utils.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a new account through RegistrationActivity's four steps. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    /**
     * JUnit runs this before every test method, so each test opens MainActivity after the same
     * TestSupport.firstRunDone preparation.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /**
     * Shared path into registration; the registration button is only clicked once LoginFragment is
     * current, because that button is reached through the login screen.
     */
    private RegistrationActivity openRegistration(MainActivity main) {
        click(main, R.id.btnHasAccount);
        waitFor(() -> currentFragment(main) instanceof LoginFragment);
        click(main, R.id.btnRegistration);
        return Flow.started(main, RegistrationActivity.class);
    }

    @Test
    public void registerThenTabs() throws Exception {
        String alias = Flow.alias("reg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RegistrationActivity reg = openRegistration(main);

        // Flow.registrationSteps supplies the alias and password; the gender and first answer
        // asserted below are checked against what the stored patient holds after these steps.
        Flow.registrationSteps(reg, alias, "secret123");
        Flow.tap(reg, R.id.btnConnectLater);
        // A separately built Robolectric activity does not hand its result to its starter by
        // itself, so the result is passed back before waiting for TabsFragment.
        Flow.returnResult(main, reg);
        waitFor(() -> currentFragment(main) instanceof TabsFragment);
        // Background work is drained so the backend and the local database reflect the finished
        // registration before they are read.
        TestSupport.awaitWork();

        JsonObject stored = Backend.start().patient(alias);
        assertNotNull(stored);
        assertEquals(0, stored.get("gender").getAsInt());
        assertEquals("Blue", stored.get("firstAnswer").getAsString());
        assertFalse(stored.get("guest").getAsBoolean());
        String identifier = stored.get("identifier").getAsString();
        assertEquals(alias, App.getInstance().getSession().getAlias());
        // The local user is looked up by the server's identifier rather than by the alias, so the
        // local login key is that identifier.
        LocalUser user = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getByLogin(identifier);
        assertEquals(Country.GERMANY.getCode(), user.getCountry());
    }

    @Test
    public void eachStepRefusesItsMistake() throws Exception {
        String taken = Flow.alias("taken");
        // The alias is registered beforehand so the server rejects it later in this test.
        TestSupport.register(taken, "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RegistrationActivity reg = openRegistration(main);
        // Waits until the alias field has text, so the aliases entered below are not replaced by
        // whatever fills that field.
        waitFor(() -> !Flow.text(reg, R.id.etAlias).isEmpty());

        // the confirmation differs
        Flow.enter(reg, R.id.etAlias, Flow.alias("fresh"));
        Flow.enter(reg, R.id.etPassword, "secret123");
        // secret124 differs from secret123 only in its last character, which is enough to trip the
        // confirmation check.
        Flow.enter(reg, R.id.etConfirmPassword, "secret124");
        Flow.tap(reg, R.id.btnNext);
        assertTrue(Flow.shown(reg, R.id.imgConfirmPasswordError));
        // a taken alias: the server says so and the step stays
        ShadowToast.reset();
        Flow.enter(reg, R.id.etAlias, taken);
        // The confirmation is corrected, so the taken alias is the only fault left.
        Flow.enter(reg, R.id.etConfirmPassword, "secret123");
        Flow.tap(reg, R.id.btnNext);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(reg.getString(R.string.not_unique_login_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(currentFragment(reg) instanceof RegistrationFragment);

        // the questionnaire without a gender
        Flow.enter(reg, R.id.etAlias, Flow.alias("fresh"));
        Flow.tap(reg, R.id.btnNext);
        // The step changes only after the server accepts the alias, so the test waits for the
        // fragment to change instead of asserting right away.
        waitFor(() -> !(currentFragment(reg) instanceof RegistrationFragment));
        Flow.enter(reg, R.id.etFirstAnswer, "Blue");
        Flow.enter(reg, R.id.etSecondAnswer, "Paris");
        Flow.tap(reg, R.id.btnSave);
        // Saving the answers is what moves the flow to the questionnaire, which the questionnaire
        // assertions below depend on.
        assertTrue(currentFragment(reg) instanceof RegistrationQuestionnaireFragment);
        Flow.tap(reg, R.id.btnNext);
        assertTrue(Flow.shown(reg, R.id.imgGenderError));
        assertTrue(currentFragment(reg) instanceof RegistrationQuestionnaireFragment);
    }

    /** The phone turned on the answers and on the questionnaire: each step keeps its patient. */
    @Test
    public void stepsOutliveARecreatedScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btnHasAccount);
        waitFor(() -> currentFragment(main) instanceof LoginFragment);
        click(main, R.id.btnRegistration);
        // The activity is built from the started intent through an ActivityController rather than
        // through openRegistration, because recreate needs the controller.
        ActivityController<RegistrationActivity> reg = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> !Flow.text(reg.get(), R.id.etAlias).isEmpty());
        Flow.enter(reg.get(), R.id.etAlias, Flow.alias("turn"));
        Flow.enter(reg.get(), R.id.etPassword, "secret123");
        Flow.enter(reg.get(), R.id.etConfirmPassword, "secret123");
        Flow.tap(reg.get(), R.id.btnNext);
        waitFor(() -> currentFragment(reg.get()) instanceof RegistrationAnswersFragment);

        // Destroys and rebuilds the activity as a configuration change would; idling the main
        // looper lets the fragments restore before input. reg.get() is called again afterwards
        // because it then returns the new instance.
        reg.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Flow.enter(reg.get(), R.id.etFirstAnswer, "Blue");
        Flow.enter(reg.get(), R.id.etSecondAnswer, "Paris");
        Flow.tap(reg.get(), R.id.btnSave);
        assertTrue(currentFragment(reg.get()) instanceof RegistrationQuestionnaireFragment);
        reg.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping next with no gender still shows the gender error, which shows the questionnaire
        // step survived the second recreation.
        Flow.tap(reg.get(), R.id.btnNext);
        assertTrue(Flow.shown(reg.get(), R.id.imgGenderError));
    }
}
