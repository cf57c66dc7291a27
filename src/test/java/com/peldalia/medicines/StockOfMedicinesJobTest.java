/*
 * Robolectric tests for the medicine stock screen. A drug is seeded on the test backend, the stock
 * list is opened, and the expiry date is stepped in the correction dialog. Each test then checks
 * the date in the local PatientDrugs table, on the server and in the scheduled
 * DrugExpirationReceiver alarm. The shared expiry() reads the date from the first row of
 * PatientDrugs, so both the list lookups and the assertions follow the stored value.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.services.alarms.receivers.DrugExpirationReceiver;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.medicines.MedicinesMenuFragment;
import com.peldalia.ui.fragments.personal.medicines.stock.StockOfMedicinesListFragment;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 30: the stock of medicines with their expiry dates; a corrected date is stored, synced and alarmed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class StockOfMedicinesJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void correctTheExpiryDate() {
        String alias = Meds.alias("stock");
        // openStock already waits for the first expiry alarm and for the drug's date to be shown,
        // so the edits below start from a settled screen.
        MainActivity main = openStock(alias);
        // Kept so the expected new date can be derived. One increment step moves the date by 30
        // days, so a drug expiring on the 1st should end up on the 31st.
        DateTime before = expiry();

        changeExpiry(main, R.id.btnIncrement, 1);
        // Only the calendar day is compared, so the time of day stored with the date cannot break
        // the match.
        waitFor(() -> expiry().toLocalDate().equals(before.plusDays(30).toLocalDate()));
        // Waits until the list shows the date formatted from the new value, which proves the row
        // was redrawn.
        Meds.waitShows(main, DateUtils.toDrugPeriodDate(main, expiry()));
        TestSupport.awaitWork();
        // The flag is_changed going back to 0 after the work drains is taken as the sign that the
        // edit has been sent.
        waitFor(() -> DateUtils.dateFromDbString(Meds.row("SELECT expiration_date FROM PatientDrugs").get("expiration_date")) != null
                && "0".equals(Meds.row("SELECT is_changed FROM PatientDrugs").get("is_changed")));
        // The server holds the date in seconds, so it is multiplied by 1000 before building a
        // DateTime. For example, 1700000000 becomes 1700000000000 ms.
        long sent = Meds.server().items(alias, "patientDrug").get(0).get("dosageEndDate").getAsLong();
        assertEquals(expiry().toLocalDate(), new DateTime(sent * 1000).toLocalDate());
        // The expiry alarm is expected to fire one calendar day before the stored expiry date.
        DateTime alarm = new DateTime(Meds.alarms(DrugExpirationReceiver.class).get(0).getTriggerAtMs());
        assertEquals(expiry().minusDays(1).toLocalDate(), alarm.toLocalDate());
    }

    @Test
    public void expiredDrugIsMarkedAndLosesItsAlarm() {
        MainActivity main = openStock(Meds.alias("stockx"));
        // Eleven decrement steps move the date back by 330 days, enough here to put it in the
        // past.
        changeExpiry(main, R.id.btnDecrement, 11);
        waitFor(() -> expiry().isBeforeNow());
        TestSupport.awaitWork();
        // Once the drug has expired and the background work has run, no DrugExpirationReceiver
        // alarm may remain.
        waitFor(() -> Meds.alarms(DrugExpirationReceiver.class).isEmpty());
        // The row is found by its new, already past date; its status icon must be the declined
        // drawable.
        ImageView status = (ImageView) Meds.inRow(main, DateUtils.toDrugPeriodDate(main, expiry()), R.id.imgStatus);
        assertEquals(R.drawable.reminder_log_declined_drawable, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    private static MainActivity openStock(String alias) {
        TestSupport.register(alias, "secret123");
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(0, null));
        MainActivity main = Meds.logIn(alias);
        // Logging in brings the seeded drug, and the test waits for exactly one expiry alarm so
        // later tests start from a known alarm state.
        waitFor(() -> Meds.alarms(DrugExpirationReceiver.class).size() == 1);
        Meds.clickText(main, R.string.medicines_caption);
        Meds.await(main, MedicinesMenuFragment.class);
        Meds.clickText(main, R.string.medications_list_stock_caption);
        Meds.await(main, StockOfMedicinesListFragment.class);
        Meds.waitShows(main, DateUtils.toDrugPeriodDate(main, expiry()));
        return main;
    }

    /** Taps the drug, steps its date in the correction dialog (30 days a step) and saves. */
    private static void changeExpiry(MainActivity main, int stepButton, int steps) {
        // The row is found by the text of the current expiry, so this must run before the date
        // changes; after saving, the old text no longer matches.
        Meds.inRow(main, DateUtils.toDrugPeriodDate(main, expiry()), R.id.btnEdit).performClick();
        Meds.idle();
        // The dialog opens asynchronously, so the loop waits until the latest dialog is an
        // AlertDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < steps; i++) {
            dialog.findViewById(stepButton).performClick();
            // Each step is flushed so the next click sees the updated date.
            Meds.idle();
        }
        dialog.findViewById(R.id.btnPositive).performClick();
        Meds.idle();
    }

    /**
     * Parses the expiration_date column of the first PatientDrugs row; each test seeds one drug,
     * so that row is the one on screen.
     */
    private static DateTime expiry() {
        return DateUtils.dateFromDbString(Meds.row("SELECT expiration_date FROM PatientDrugs").get("expiration_date"));
    }
}
