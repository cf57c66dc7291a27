/*
 * Robolectric test that seeds one drug on the test backend and logs in. It opens the reminders
 * list, taps the evening reminder and then the drug, and checks the result in this order: local
 * database first, then the server copies of the drug and the reminder once background work has
 * run.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.medicines.MedicinesMenuFragment;
import com.peldalia.ui.fragments.personal.medicines.reminders.RemindersListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 25: choose which drugs each reminder covers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class RemindersJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void addDrugToEveningReminder() throws Exception {
        String alias = Meds.alias("remlist");
        TestSupport.register(alias, "secret123");
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(1, null));
        MainActivity main = Meds.logIn(alias);
        RemindersListFragment reminders = openReminders(main);

        Meds.clickText(main, R.string.evening_reminder_type);
        Meds.waitShows(main, "Dolutegravir");
        Meds.clickText(Meds.root(main), "Dolutegravir");

        // The local drug row must reach mask 5 before anything else is checked. In TherapyJobTest
        // the morning box alone gives mask 1, so 5 here is the seeded drug's mask with the evening
        // choice added.
        waitFor(() -> "5".equals(Meds.row("SELECT reminders_mask FROM PatientDrugs").get("reminders_mask")));
        waitFor(() -> "1".equals(Meds.row("SELECT is_active FROM Reminders WHERE type = 'EVENING'").get("is_active")));
        // Drains queued background work so the local change is pushed to the test server before
        // its copy is read.
        TestSupport.awaitWork();
        waitFor(() -> Meds.server().items(alias, "patientDrug").get(0).get("reminder").getAsInt() == 5);
        // On the server a reminder's type is a number rather than the local 'EVENING' text; type 2
        // is the one that must turn active after the evening tap.
        waitFor(() -> reminder(alias, 2).get("isActive").getAsBoolean());
    }

    /**
     * Scans the server reminders in order and returns the first whose numeric type matches; with
     * none it fails with an AssertionError naming the type.
     */
    static JsonObject reminder(String alias, int type) {
        for (JsonObject reminder : Meds.server().items(alias, "reminder")) {
            if (reminder.get("type").getAsInt() == type) {
                return reminder;
            }
        }
        throw new AssertionError("no reminder of type " + type);
    }

    /**
     * Navigation must follow the app's order: open the medicines menu, wait until its fragment is
     * shown, then open the reminders list and return that fragment.
     */
    static RemindersListFragment openReminders(MainActivity main) {
        Meds.clickText(main, R.string.medicines_caption);
        Meds.await(main, MedicinesMenuFragment.class);
        Meds.clickText(main, R.string.preps_reminder_caption);
        return Meds.await(main, RemindersListFragment.class);
    }
}
