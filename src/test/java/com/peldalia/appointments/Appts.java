package com.peldalia.appointments;

import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;
import com.peldalia.ui.fragments.personal.dashboard.adapters.DashboardButtonsAdapter;

import org.joda.time.DateTime;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** What the appointment tests share: a logged-in start, the doctor's side, rows of lists. */
final class Appts {

    private static Intent sLastIntent;

    private Appts() {
    }

    static String alias() {
        return "appt" + System.nanoTime() % 100000;
    }

    static BackendServer server() throws Exception {
        return Backend.start();
    }

    /** Registers the alias, logs in through LoginFragment and waits until the first sync is done. */
    static MainActivity logIn(String alias) {
        return TestSupport.logIn(alias, "secret123");
    }

    /** A doctor linked to the patient on the server; returns the doctor's id. */
    static String linkDoctor(String alias) throws Exception {
        JsonObject doctor = new JsonObject();
        doctor.addProperty("role", 0);
        doctor.addProperty("title", 2);
        doctor.addProperty("firstName", "Anna");
        doctor.addProperty("lastName", "Berger");
        doctor.addProperty("academicDegree", 1);
        doctor.addProperty("academicTitle", 1);
        return server().add(alias, "doctor", doctor).get("id").getAsString();
    }

    /** The doctor sends an invitation of the type mask on that date; returns it as stored. */
    static JsonObject invite(String alias, String doctorId, DateTime date, int typeMask, String description) throws Exception {
        JsonObject invitation = new JsonObject();
        invitation.addProperty("doctor", doctorId);
        invitation.addProperty("date", date.getMillis() / 1000);
        invitation.addProperty("status", Invitation.Status.NEW.getCode());
        invitation.addProperty("isNew", true);
        invitation.addProperty("type", typeMask);
        invitation.addProperty("description", description);
        return server().add(alias, "invitation", invitation);
    }

    static JsonObject onServer(String alias, String id) throws Exception {
        for (JsonObject item : server().items(alias, "invitation")) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    static PersonalDashboardFragment dashboard(MainActivity activity) {
        for (Fragment f : currentFragment(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof PersonalDashboardFragment) {
                return (PersonalDashboardFragment) f;
            }
        }
        throw new AssertionError("no dashboard");
    }

    /** The calendar tile of the dashboard. */
    static View calendarTile(MainActivity activity) {
        RecyclerView buttons = activity.findViewById(R.id.rvButtons);
        waitFor(() -> buttons.getChildCount() > 0);
        return row(activity, buttons, DashboardButtonsAdapter.DashboardButton.MY_CALENDAR_BUTTON.ordinal());
    }

    /** The screen shown on top inside a tab. */
    static Fragment top(Fragment tab) {
        idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.layRootLayout);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out the view tree again so lists create their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        idle();
    }

    /** The row view at a position of a list, after a layout. */
    static View row(Activity activity, RecyclerView list, int position) {
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Builds the activity that the app started for a result. */
    static <T extends Activity> ActivityController<T> startedForResult(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        sLastIntent = intent;
        Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Hands an activity's result back to the one that started it for a result. */
    static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(sLastIntent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The alarms scheduled now for that receiver, earliest first. */
    static List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> result = new ArrayList<>();
        AlarmManager manager = TestSupport.context().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                result.add(alarm);
            }
        }
        return result;
    }

    /** The device's default notification sound, which Robolectric's media player can't open by itself. */
    static void deviceHasNotificationSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.context(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo());
    }

    /** The alarm goes off: its broadcast is sent and delivered. */
    static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf(TestSupport.context().getSystemService(AlarmManager.class)).fireAlarm(alarm);
        idle();
    }

    static com.peldalia.datalayer.database.daos.Daos daos() {
        return App.getInstance().getDatabaseManager().daos();
    }

    /** Lets a screen's own database read (io thread) deliver to the main thread. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    static com.peldalia.datalayer.database.daos.invitations.InvitationsDao dao() {
        return App.getInstance().getDatabaseManager().daos().getInvitationsDao();
    }
}
