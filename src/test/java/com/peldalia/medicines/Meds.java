package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** What the medicines job tests share: a logged-in start, finding views and fragments, choosers. */
final class Meds {

    /** A tall screen, so that lists show all their rows. */
    static final String SCREEN = "w400dp-h1600dp";

    private Meds() {
    }

    static backend.BackendServer server() {
        try {
            return com.peldalia.Backend.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String alias(String prefix) {
        return prefix + System.nanoTime() % 100000;
    }

    /** Registers the alias and logs in through LoginFragment, as LoginJobTest does; returns MainActivity on the tabs. */
    static MainActivity loggedIn(String alias) {
        TestSupport.register(alias, "secret123");
        return logIn(alias);
    }

    /** Logs the registered alias in through LoginFragment. */
    static MainActivity logIn(String alias) {
        return TestSupport.logIn(alias, "secret123");
    }

    /** Taps the view showing this text (or its clickable ancestor) somewhere under root. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows '" + text + "'", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static void clickText(Activity activity, int textRes) {
        waitFor(() -> findText(root(activity), activity.getString(textRes)) != null);
        clickText(root(activity), activity.getString(textRes));
    }

    static void dump(View view, String indent) {
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        System.out.println("DUMP " + indent + view.getClass().getSimpleName() + " vis=" + view.getVisibility()
                + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The view with this id in the list row that shows the text. */
    static View inRow(Activity activity, String text, int id) {
        View view = findText(root(activity), text);
        assertNotNull("no row shows '" + text + "'", view);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** A patient drug as the backend holds it (what another device or a doctor stored): Dolutegravir, ARV. */
    static JsonObject dolutegravir(int reminderMask, Long endDateSeconds) {
        JsonObject drug = new JsonObject();
        drug.addProperty("name", "dn2");
        drug.addProperty("tradeName", "tn2");
        drug.addProperty("manufacturer", "m1");
        drug.addProperty("dosage", "d2");
        drug.addProperty("group", 2);
        drug.addProperty("therapy", 0);
        drug.addProperty("reminder", reminderMask);
        drug.addProperty("isArchive", false);
        drug.addProperty("isActive", true);
        drug.addProperty("startDate", System.currentTimeMillis() / 1000 - 10 * 86400);
        drug.addProperty("endDate", endDateSeconds);
        drug.addProperty("dosageEndDate", System.currentTimeMillis() / 1000 + 300 * 86400);
        return drug;
    }

    /** The first row of a query on the user's database, column name -> value as text; null if none. */
    static java.util.Map<String, String> row(String sql, String... args) {
        try (android.database.Cursor c = com.peldalia.App.getInstance().getDatabaseManager()
                .getWritableDatabase().rawQuery(sql, args)) {
            if (!c.moveToFirst()) {
                return null;
            }
            java.util.Map<String, String> row = new java.util.HashMap<>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.put(c.getColumnName(i), c.getString(i));
            }
            return row;
        }
    }

    /** Alarms now scheduled whose broadcast goes to this receiver (the PendingIntent's Intent is kept). */
    static List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> receiver) {
        android.app.AlarmManager manager = (android.app.AlarmManager) TestSupport.context()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** The Intent an alarm will broadcast. */
    static Intent intentOf(org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Lets Robolectric's MediaPlayer open the default notification sound, so Ringtone objects load. */
    static void ringtonesPlayable() {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(TestSupport.context(),
                        android.provider.Settings.System.DEFAULT_NOTIFICATION_URI),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows this text; dumps the screen when it never does. */
    static void waitShows(Activity activity, String text) {
        try {
            waitFor(() -> shows(activity, text));
        } catch (AssertionError e) {
            dump(root(activity), "");
            throw new AssertionError("'" + text + "' never shown", e);
        }
    }

    static boolean shows(Activity activity, String text) {
        return findText(root(activity), text) != null;
    }

    /** The resumed fragment of this class anywhere in the activity's fragment tree, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        List<Fragment> found = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), cls, found);
        return found.isEmpty() ? null : (T) found.get(found.size() - 1);
    }

    private static void collect(FragmentManager manager, Class<?> cls, List<Fragment> found) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f) && f.isResumed() && f.getView() != null) {
                found.add(f);
            }
            if (f.isAdded()) {
                collect(f.getChildFragmentManager(), cls, found);
            }
        }
    }

    static <T extends Fragment> T await(FragmentActivity activity, Class<T> cls) {
        waitFor(() -> fragment(activity, cls) != null);
        return fragment(activity, cls);
    }

    /** Picks a menu item as the toolbar does. */
    static void menu(Fragment fragment, int id) {
        fragment.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** Builds the activity the app started last (startActivity or ForResult) and resumes it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Hands the result a finished activity set back to the one that started it for result. */
    static void deliver(Activity from, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(from).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
