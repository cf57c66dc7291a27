/*
 * Edits reminder times and messages on ReminderSettingsActivity, reached through the reminders
 * list menu. The first test moves the morning window to 08:00–09:30 and checks the stored seconds,
 * the server reminder and the new alarm time. The second shows that a midday start before 11:00 is
 * refused and that a custom message can't be left empty. morningReminderOn, shared with the
 * notification tests, registers a user with one drug, logs in and puts the drug on the morning
 * reminder. pickTime sets a time through a row's TimePickerDialog.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.services.alarms.receivers.ReminderAlarmReceiver;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.settings.ReminderSettingsActivity;
import com.peldalia.ui.fragments.personal.medicines.reminders.RemindersListFragment;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Job 26: reminder times and message (ReminderSettingsActivity), and the reminder window rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class ReminderSettingsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        Meds.ringtonesPlayable();
    }

    @Test
    public void setMorningTimesReschedulesTheAlarmInsideTheWindow() {
        String alias = Meds.alias("remset");
        MainActivity main = morningReminderOn(alias);
        RemindersListFragment list = Meds.await(main, RemindersListFragment.class);
        Meds.menu(list, R.id.action_reminders_settings);
        ReminderSettingsActivity settings = Meds.next(main, ReminderSettingsActivity.class);
        Meds.waitShows(settings, settings.getString(R.string.addinmedication_reminderstableviewcell_morning_title));

        pickTime(settings, "Morning", R.id.tvStartPeriod, 8, 0);
        pickTime(settings, "Morning", R.id.tvEndPeriod, 9, 30);
        TestSupport.click(settings, R.id.btnSave);
        waitFor(settings::isFinishing);

        // Times are stored as seconds of the day: 8 × 3600 = 28800 and 9 × 3600 + 30 × 60 = 34200.
        assertEquals("28800", Meds.row("SELECT start_time FROM Reminders WHERE type = 'MORNING'").get("start_time"));
        assertEquals("34200", Meds.row("SELECT end_time FROM Reminders WHERE type = 'MORNING'").get("end_time"));
        TestSupport.awaitWork();
        // Server reminder 0 is the morning one; reminder 1 is midday, as the next test reads it.
        waitFor(() -> RemindersJobTest.reminder(alias, 0).get("startsTime").getAsInt() == 28800);
        assertEquals(34200, RemindersJobTest.reminder(alias, 0).get("endTime").getAsInt());
        // The alarm is set again at a random time inside the new window, 08:00 to 09:30.
        waitFor(() -> Meds.alarms(ReminderAlarmReceiver.class).size() == 1
                && new DateTime(Meds.alarms(ReminderAlarmReceiver.class).get(0).getTriggerAtMs()).getSecondOfDay() >= 28800);
        TestSupport.awaitWork();
        // The earlier wait needs a trigger at or after 28800 seconds so an alarm from the old
        // window isn't taken for the new one; the check uses second of day, not the date, so a
        // trigger in tomorrow's window passes too, while isAfterNow rules out a time already gone.
        DateTime at = new DateTime(Meds.alarms(ReminderAlarmReceiver.class).get(0).getTriggerAtMs());
        assertTrue("alarm at " + at, at.getSecondOfDay() < 34200 && at.isAfterNow());
    }

    @Test
    public void timeOutsideTheWindowAndEmptyCustomMessageAreRefused() {
        String alias = Meds.alias("remerr");
        MainActivity main = Meds.loggedIn(alias);
        Meds.menu(RemindersJobTest.openReminders(main), R.id.action_reminders_settings);
        ReminderSettingsActivity settings = Meds.next(main, ReminderSettingsActivity.class);
        String midday = settings.getString(R.string.addinmedication_reminderstableviewcell_midday_title);
        Meds.waitShows(settings, midday);

        // Midday starts at 11:00 at the earliest: 09:00 is refused with a toast naming the window.
        pickTime(settings, midday, R.id.tvStartPeriod, 9, 0);
        // The refusal toast names the window, so it must mention 11, and the stored start stays
        // 39600 = 11 × 3600.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("11"));
        assertEquals("39600", Meds.row("SELECT start_time FROM Reminders WHERE type = 'LUNCH'").get("start_time"));

        // A custom message left empty is refused and marked.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ((Spinner) Meds.inRow(settings, midday, R.id.spMessage)).setSelection(Reminder.MaskMessage.CUSTOM_MESSAGE.ordinal());
        Meds.idle();
        // The custom message position comes from the MaskMessage ordinal, so the spinner items
        // follow that enum's order; saving with its text still empty shows the row's error image
        // and keeps the screen open.
        TestSupport.click(settings, R.id.btnSave);
        assertEquals(View.VISIBLE, Meds.inRow(settings, midday, R.id.imgError).getVisibility());
        assertFalse(settings.isFinishing());

        ((EditText) Meds.inRow(settings, midday, R.id.etCustomMessage)).setText("Lunch pills");
        // With text entered, the same save goes through and the screen finishes.
        TestSupport.click(settings, R.id.btnSave);
        waitFor(settings::isFinishing);
        assertEquals("Lunch pills", Meds.row("SELECT custom_mask FROM Reminders WHERE type = 'LUNCH'").get("custom_mask"));
        TestSupport.awaitWork();
        // customMask is a JSON value, so its toString keeps the quotes.
        waitFor(() -> "\"Lunch pills\"".equals(RemindersJobTest.reminder(alias, 1).get("customMask").toString()));
    }

    /** Logs in with one drug and puts it on the morning reminder through the reminders list (job 25). */
    static MainActivity morningReminderOn(String alias) {
        TestSupport.register(alias, "secret123");
        // The one patient drug is put on the server before login, so the app receives it from
        // there.
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(0, null));
        MainActivity main = Meds.logIn(alias);
        RemindersJobTest.openReminders(main);
        Meds.clickText(main, R.string.addinmedication_reminderstableviewcell_morning_title);
        Meds.waitShows(main, "Dolutegravir");
        Meds.clickText(Meds.root(main), "Dolutegravir");
        // Tapping the drug in the morning list activates the MORNING reminder; the helper returns
        // only after that row changes and the background work has run.
        waitFor(() -> "1".equals(Meds.row("SELECT is_active FROM Reminders WHERE type = 'MORNING'").get("is_active")));
        TestSupport.awaitWork();
        return main;
    }

    static void pickTime(ReminderSettingsActivity settings, String row, int id, int hour, int minute) {
        // The row's time field opens a TimePickerDialog, taken here as the latest dialog shown.
        Meds.inRow(settings, row, id).performClick();
        Meds.idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // Confirming with the positive button is what makes the screen apply its window rule, as
        // the midday test shows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Meds.idle();
    }
}
