package com.peldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.peldalia.datalayer.models.rest.PatientInfoResponse;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.datalayer.services.sync.SynchronizationManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.utils.Country;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the job tests share: the first-run choices, logging in, waiting for background work and views.
 */
public final class TestSupport {

    private static final long TIMEOUT_MS = 60000;

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the backend and makes the choices of the first run (job 1): English and Germany, as
     * LanguagesFragment stores them. (TestApp has started WorkManager.)
     */
    public static void firstRunDone() throws Exception {
        ShadowLog.stream = System.out;
        Backend.start();
        PreferencesManager.saveAppLanguage(context(), AppLanguage.EN);
        PreferencesManager.saveContentLanguage(context(), ContentLanguage.EN);
        PreferencesManager.saveDefaultCountry(context(), Country.GERMANY);
    }

    /** An account on the backend, signed up through the app's RestServiceManager; returns its identifier. */
    public static String register(String alias, String password) {
        Patient patient = new Patient();
        patient.setAlias(alias);
        patient.setPassword(password);
        patient.setCountry(Country.GERMANY);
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
        if (!(result.get() instanceof PatientInfoResponse)) {
            fail("sign-up failed: " + result.get());
        }
        return ((PatientInfoResponse) result.get()).getLogin().getIdentifier();
    }

    /**
     * Waits until no work of WorkManager (sync, alarms, badge) is queued or running and the sync
     * tasks that its workers hand to SynchronizationManager's executor are done, three checks in a
     * row (a finished task may start the next).
     */
    /** Logs the registered alias in through LoginFragment (job 3) and waits for the work it starts. */
    public static MainActivity logIn(MainActivity activity, String alias, String password) {
        click(activity, R.id.btnHasAccount);
        waitFor(() -> currentFragment(activity) instanceof LoginFragment);
        type(activity, R.id.etAlias, alias);
        type(activity, R.id.etPassword, password);
        click(activity, R.id.btnLogin);
        waitFor(() -> currentFragment(activity) instanceof TabsFragment);
        awaitWork();
        return activity;
    }

    /** The same on a newly started MainActivity. */
    public static MainActivity logIn(String alias, String password) {
        return logIn(Robolectric.buildActivity(MainActivity.class).setup().get(), alias, password);
    }

    public static void awaitWork() {
        WorkQuery pending = WorkQuery.Builder.fromStates(Arrays.asList(
                WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build();
        int[] idleChecks = {0};
        waitFor(() -> {
            boolean idle = WorkManager.getInstance(context()).getWorkInfos(pending).get().isEmpty()
                    && syncExecutorIdle();
            idleChecks[0] = idle ? idleChecks[0] + 1 : 0;
            return idleChecks[0] >= 3;
        });
    }

    private static boolean syncExecutorIdle() throws ReflectiveOperationException {
        Field field = SynchronizationManager.class.getDeclaredField("mExecutor");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(App.getInstance().getSyncManager());
        return executor == null || (executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
    }

    /** Runs the main looper and lets background threads work until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Fragment currentFragment(Activity activity) {
        return ((BaseActivity) activity).getCurrentFragment();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void assertVisible(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
