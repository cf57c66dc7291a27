package com.peldalia.account;

import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.rest.PatientInfoResponse;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.utils.Country;

import java.util.concurrent.atomic.AtomicReference;
import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.models.roles.LocalUser;

import net.sqlcipher.SQLException;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.dropdown.activities.BirthYearDropDownActivity;
import com.peldalia.ui.activities.dropdown.activities.GenderDropDownActivity;
import com.peldalia.ui.activities.registration.RegistrationActivity;
import com.peldalia.ui.fragments.base.registration.RegistrationAnswersFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationQuestionnaireFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationSuccessFragment;
import com.peldalia.ui.activities.settings.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The steps the account job tests share, done through the app's screens as a user does them. */
final class Flow {

    private Flow() {
    }

    /** A backend account with the two security answers "Blue" and "Paris" (as the registration sends them). */
    static String registerWithAnswers(String alias, String password) {
        Patient patient = new Patient();
        patient.setAlias(alias);
        patient.setPassword(password);
        patient.setCountry(Country.GERMANY);
        patient.setFirstAnswer("Blue");
        patient.setSecondAnswer("Paris");
        AtomicReference<Object> result = new AtomicReference<>();
        App.getInstance().getRestServiceManager().signUp(patient, new SimpleRestCallback<PatientInfoResponse>() {
            @Override
            public void onSuccess(PatientInfoResponse response) {
                result.set(response);
            }

            @Override
            public void onFail(RestCallback.StatusCode statusCode) {
                result.set(statusCode);
            }
        });
        waitFor(() -> result.get() != null);
        return ((PatientInfoResponse) result.get()).getLogin().getIdentifier();
    }

    static String alias(String prefix) {
        return prefix + System.nanoTime() % 100000;
    }

    /** Welcome -> login with these credentials -> tabs (the account must exist on the backend). */
    static MainActivity logIn(String alias, String password) {
        return logIn(Robolectric.buildActivity(MainActivity.class).setup().get(), alias, password);
    }

    static MainActivity logIn(MainActivity activity, String alias, String password) {
        return TestSupport.logIn(activity, alias, password);
    }

    /** Settings from the personal tab's toolbar menu. */
    static SettingsActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return started(main, SettingsActivity.class);
    }

    /** The activity the app just started from this one, created and resumed. */
    static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished child's result back to the activity that started it for a result. */
    static void returnResult(Activity from, Activity child) {
        assertTrue("not finished", child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row at this position in a list screen (drop-downs and choosers). */
    static void clickRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a chooser the app started for a result, filters it by the text, picks the first row, returns. */
    static void choose(Activity from, Class<? extends Activity> chooser, String search) {
        Activity child = started(from, chooser);
        type(child, R.id.etSearch, search);
        waitFor(() -> {
            RecyclerView list = child.findViewById(R.id.rvResult);
            return list.getAdapter().getItemCount() > 0;
        });
        clickRow(child, R.id.rvResult, 0);
        returnResult(from, child);
    }

    /** Opens a drop-down the app started for a result, picks the row at this position, returns. */
    static void dropDown(Activity from, Class<? extends Activity> dropDown, int position) {
        Activity child = started(from, dropDown);
        clickRow(child, R.id.rcTags, position);
        returnResult(from, child);
    }

    /** A view of the screen now shown (the current fragment), where stacked screens share ids. */
    static View view(Activity activity, int id) {
        View view = currentFragment(activity).getView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    static void tap(Activity activity, int id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void enter(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    static boolean shown(Activity activity, int id) {
        return view(activity, id).getVisibility() == View.VISIBLE;
    }

    /**
     * The registration steps in RegistrationActivity up to the success screen: alias and password,
     * the two answers, gender (male), birth year and the preset country.
     */
    static void registrationSteps(RegistrationActivity reg, String alias, String password) {
        waitFor(() -> !((TextView) view(reg, R.id.etAlias)).getText().toString().isEmpty());
        enter(reg, R.id.etAlias, alias);
        enter(reg, R.id.etPassword, password);
        enter(reg, R.id.etConfirmPassword, password);
        tap(reg, R.id.btnNext);
        waitFor(() -> currentFragment(reg) instanceof RegistrationAnswersFragment);

        enter(reg, R.id.etFirstAnswer, "Blue");
        enter(reg, R.id.etSecondAnswer, "Paris");
        tap(reg, R.id.btnSave);
        assertTrue(currentFragment(reg) instanceof RegistrationQuestionnaireFragment);

        tap(reg, R.id.layGender);
        dropDown(reg, GenderDropDownActivity.class, 0);
        tap(reg, R.id.layYerOfBirth);
        dropDown(reg, BirthYearDropDownActivity.class, 10);
        tap(reg, R.id.btnNext);
        waitFor(() -> currentFragment(reg) instanceof RegistrationSuccessFragment);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the user's database through a DatabaseManager of its own (the app's DatabaseHelper)
     * with this password and reads the user's LocalUser row; a refused key throws SQLException.
     */
    static LocalUser openDatabase(String identifier, String password) {
        Session session = new Session();
        session.setIdentifier(identifier);
        session.setPassword(password);
        DatabaseManager manager = new DatabaseManager();
        manager.init(TestSupport.context(), session);
        try {
            return manager.daos().getLocalUserDao().getByLogin(identifier);
        } finally {
            manager.close();
        }
    }

    static boolean opens(String identifier, String password) {
        try {
            openDatabase(identifier, password);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /** Taps the positive button (the app's dialogs carry their own btnPositive) of the dialog shown last. */
    static void confirmDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(R.id.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The MainActivity the app restarted itself with (restartApp / restart), created. */
    static MainActivity restarted() {
        android.app.Application app = (android.app.Application) TestSupport.context();
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    found.set(intent);
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(MainActivity.class, found.get()).setup().get();
    }

    static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
