/*
 * Tests of drug-expiry alerts. The first test seeds a drug and checks that logging in schedules
 * one DrugExpirationReceiver alarm. It then changes the offset and message in the settings screen
 * and checks that the alarm moves to seven days before the stored expiration date. Finally it
 * fires the alarm's own Intent and checks the notification and the Alarms row. The second test
 * checks that a blank custom message is refused. customMessage is shared by both, and setUp makes
 * the default notification sound loadable under Robolectric.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Spinner;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.receivers.DrugExpirationReceiver;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.preps.PrepRemindersActivity;
import com.peldalia.ui.activities.settings.DrugExpirationDateSettingsActivity;
import com.peldalia.ui.activities.settings.DrugExpirationMaskMessage;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Job 31: drug-expiry alerts, set up in DrugExpirationDateSettingsActivity and shown by DrugExpirationReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class DrugExpiryAlertJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        // Registers a 1000 ms media entry for the default notification URI; without it
        // Robolectric's MediaPlayer cannot open the sound.
        Meds.ringtonesPlayable();
    }

    @Test
    public void alertSevenDaysBeforeExpiryIsScheduledAndShown() {
        String alias = Meds.alias("expiry");
        TestSupport.register(alias, "secret123");
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(0, null));
        MainActivity main = Meds.logIn(alias);
        // An expiry alarm already exists after login, before any setting is changed.
        waitFor(() -> Meds.alarms(DrugExpirationReceiver.class).size() == 1);
        // The expiration date is read back from the database, so the check below does not depend
        // on how it was computed.
        DateTime expiry = DateUtils.dateFromDbString(Meds.row("SELECT expiration_date FROM PatientDrugs").get("expiration_date"));

        PrepRemindersActivity prep = PrepRemindersJobTest.openPrepReminders(main);
        TestSupport.click(prep, R.id.laySettings);
        DrugExpirationDateSettingsActivity settings = Meds.next(prep, DrugExpirationDateSettingsActivity.class);
        ((Spinner) settings.findViewById(R.id.spOffsetDay)).setSelection(6);
        customMessage(settings, "Time to refill");
        TestSupport.click(settings, R.id.btnSave);
        waitFor(settings::isFinishing);
        assertEquals(7, PreferencesManager.getDrugExpirationOffsetDays(settings));
        TestSupport.awaitWork();
        ShadowAlarmManager.ScheduledAlarm alarm = Meds.alarms(DrugExpirationReceiver.class).get(0);
        // Only the day is compared: for an expiry on the 20th, the alarm must fall on the 13th,
        // whatever its hour.
        assertEquals(expiry.withTimeAtStartOfDay().minusDays(7).toLocalDate(), new DateTime(alarm.getTriggerAtMs()).toLocalDate());

        // the alarm goes off
        TestSupport.context().sendBroadcast(Meds.intentOf(alarm));
        Meds.idle();
        NotificationManager notifications = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("DRUG_EXPIRATION_CHANNEL_ID", shown.getChannelId());
        assertEquals("Time to refill", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // After showing the alert, the Alarms row of type DRUG_EXPIRATION is marked done.
        assertEquals("1", Meds.row("SELECT is_done FROM Alarms WHERE type = ?", "DRUG_EXPIRATION").get("is_done"));
        TestSupport.awaitWork();
    }

    @Test
    public void emptyCustomMessageIsRefused() {
        PrepRemindersActivity prep = PrepRemindersJobTest.openPrepReminders(Meds.loggedIn(Meds.alias("expmsg")));
        TestSupport.click(prep, R.id.laySettings);
        DrugExpirationDateSettingsActivity settings = Meds.next(prep, DrugExpirationDateSettingsActivity.class);
        // Whitespace only counts as empty, so the error image and message must show.
        customMessage(settings, "  ");
        TestSupport.click(settings, R.id.btnSave);
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.imgError).getVisibility());
        assertTrue(Meds.shows(settings, settings.getString(R.string.settings_custom_name_is_empty_error_message)));
        assertFalse(settings.isFinishing());
        // The screen stays open and the stored message setting does not switch to the custom one.
        assertFalse(DrugExpirationMaskMessage.MASK_CUSTOM_MESSAGE.equals(PreferencesManager.getDrugExpirationMaskMessage(settings)));
        TestSupport.awaitWork();
    }

    /** Picks the custom message in the spinner and types the text. */
    private static void customMessage(DrugExpirationDateSettingsActivity settings, String text) {
        // Runs main-looper tasks due within 200 ms so the spinner is ready before it is touched.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ((Spinner) settings.findViewById(R.id.spMessage)).setSelection(DrugExpirationMaskMessage.MASK_CUSTOM_MESSAGE.ordinal());
        // Lets the selection's callbacks run before the text is typed into the custom-message
        // field.
        Meds.idle();
        TestSupport.type(settings, R.id.etCustomMessage, text);
    }
}
