/*
 * Covers PrEP setup on PrepRemindersActivity, reached from the PrEP tab's menu through
 * openPrepReminders. The first test turns the feature on, picks the tablet through the chooser,
 * ticks the morning reminder, moves the expiry date and saves. It then checks the PatientDrugs
 * row, the patientDrug item on the fake server and the two scheduled alarms. Finally it reopens
 * the screen to show that an edit updates the same drug rather than adding one. The second test
 * shows that with the switch off the drug row is locked and saving without a drug is refused.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.services.alarms.receivers.DrugExpirationReceiver;
import com.peldalia.datalayer.services.alarms.receivers.ReminderAlarmReceiver;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.PrepChooserActivity;
import com.peldalia.ui.activities.preps.PrepRemindersActivity;
import com.peldalia.ui.fragments.personal.preps.PrepsMenuFragment;

import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Job 33: set up the PrEP drug and its reminders (PrepRemindersActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class PrepRemindersJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void setUpPrepWithMorningReminder() {
        String alias = Meds.alias("prep");
        MainActivity main = Meds.loggedIn(alias);
        PrepRemindersActivity prep = openPrepReminders(main);

        ((Switch) prep.findViewById(R.id.swEnabledPreps)).setChecked(true);
        // MedsAlarms.choose is given the row to tap, the chooser activity and the entry to pick;
        // waitShows then confirms the chosen tablet is back on this screen.
        MedsAlarms.choose(prep, R.id.layPrep, PrepChooserActivity.class, "Tenofovir/Emtricitabine 200 mg/245 mg tablet");
        Meds.waitShows(prep, "Tenofovir/Emtricitabine 200 mg/245 mg tablet");
        ((CheckBox) Meds.inRow(prep, prep.getString(R.string.addinmedication_reminderstableviewcell_morning_title),
                R.id.cbCheck)).performClick();
        View expiry = prep.findViewById(R.id.devExpirationDate);
        // Two clicks on the expiry stepper; the assertion below expects the stored date 60 days
        // from today.
        for (int i = 0; i < 2; i++) {
            expiry.findViewById(R.id.btnIncrement).performClick();
            Meds.idle();
        }
        TestSupport.click(prep, R.id.btnSave);
        waitFor(prep::isFinishing);

        TestSupport.awaitWork();
        // With only the morning row ticked, reminders_mask is 1 locally and the server's reminder
        // field is 1; is_changed is expected back at 0 once the background work has run.
        Map<String, String> stored = Meds.row("SELECT * FROM PatientDrugs");
        assertEquals("dn1", stored.get("name_id"));
        assertEquals("4", stored.get("group_mask"));
        assertEquals("1", stored.get("reminders_mask"));
        assertEquals("1", stored.get("is_active"));
        assertEquals("0", stored.get("is_changed"));
        // Both strings are cut to their first ten characters before comparing, so whatever
        // follows, including the moment of saving, is ignored.
        assertEquals(DateUtils.dateToDbString(DateTime.now().plusDays(60)).substring(0, 10),
                stored.get("expiration_date").substring(0, 10));
        JsonObject sent = Meds.server().items(alias, "patientDrug").get(0);
        assertEquals("dn1", sent.get("name").getAsString());
        assertEquals(1, sent.get("reminder").getAsInt());
        // One intake alarm for the morning reminder and one expiry alarm for the drug.
        waitFor(() -> Meds.alarms(ReminderAlarmReceiver.class).size() == 1);
        assertEquals(1, Meds.alarms(DrugExpirationReceiver.class).size());

        // reopened and changed, the synced drug is updated, not sent as a second one
        Meds.clickText(main, R.string.preps_reminder_caption);
        PrepRemindersActivity again = Meds.next(main, PrepRemindersActivity.class);
        Meds.waitShows(again, "Tenofovir/Emtricitabine 200 mg/245 mg tablet");
        ((CheckBox) Meds.inRow(again, again.getString(R.string.addinmedication_reminderstableviewcell_morning_title),
                R.id.cbCheck)).performClick();
        TestSupport.click(again, R.id.btnSave);
        waitFor(again::isFinishing);
        TestSupport.awaitWork();
        assertEquals(1, Meds.server().items(alias, "patientDrug").size());
        // Unticking morning sets the server's reminder field to 0 on the one existing item, and
        // the local table still holds a single drug.
        assertEquals(0, Meds.server().items(alias, "patientDrug").get(0).get("reminder").getAsInt());
        assertEquals("1", Meds.row("SELECT count(*) AS n FROM PatientDrugs").get("n"));
    }

    @Test
    public void noDrugChosenIsRefusedAndSwitchedOffLocksTheChooser() {
        PrepRemindersActivity prep = openPrepReminders(Meds.loggedIn(Meds.alias("prepno")));
        // switched off (as a new PrEP setup starts), tapping the drug row opens nothing
        TestSupport.click(prep, R.id.layPrep);
        // No started activity means the chooser stayed closed while the switch is off.
        assertEquals(null, org.robolectric.Shadows.shadowOf(prep).getNextStartedActivity());

        TestSupport.click(prep, R.id.btnSave);
        assertEquals(View.VISIBLE, prep.findViewById(R.id.imgPrepError).getVisibility());
        assertTrue(Meds.shows(prep, prep.getString(R.string.prep_not_selected_error_message)));
        assertFalse(prep.isFinishing());
        // Meds.row gives null here, as the refused save left no PatientDrugs row.
        assertEquals(null, Meds.row("SELECT * FROM PatientDrugs"));
    }

    static PrepRemindersActivity openPrepReminders(MainActivity main) {
        Meds.clickText(main, R.string.prep_caption);
        Meds.await(main, PrepsMenuFragment.class);
        Meds.clickText(main, R.string.preps_reminder_caption);
        PrepRemindersActivity prep = Meds.next(main, PrepRemindersActivity.class);
        // The morning row's caption appearing is taken as the screen being ready for input.
        Meds.waitShows(prep, prep.getString(R.string.addinmedication_reminderstableviewcell_morning_title));
        return prep;
    }
}
