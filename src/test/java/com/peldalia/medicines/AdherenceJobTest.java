/*
 * Robolectric tests of the adherence screens: the therapy drug's log history, adding a log, and
 * the PrEP log history. Each test seeds the in-process backend through Meds.server().add under a
 * fresh alias, logs in, and moves through the app by tapping visible text. It then waits on the
 * RecyclerView's item count or on the server's stored items. openDetails is the shared path from
 * the tabs to one drug's details, and log() builds the server-side log records the lists page in.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.adherence.AddEditAdherenceActivity;
import com.peldalia.ui.activities.choosers.activities.PatientDrugChooserActivity;
import com.peldalia.ui.fragments.personal.medicines.MedicinesMenuFragment;
import com.peldalia.ui.fragments.personal.medicines.adherence.AdherenceDrugDetailsFragment;
import com.peldalia.ui.fragments.personal.medicines.adherence.AdherenceListFragment;
import com.peldalia.ui.fragments.personal.preps.PrepLogsFragment;
import com.peldalia.ui.fragments.personal.preps.PrepsMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 29: the adherence history (therapy drug and PrEP), paged from the server, and a wrong log deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class AdherenceJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void reviewHistoryAndDeleteALog() {
        // Meds.alias appends System.nanoTime() % 100000, e.g. "adh48213", so each run registers a
        // new account instead of reusing stored data.
        String alias = Meds.alias("adh");
        TestSupport.register(alias, "secret123");
        // Reminder mask 1 and no end date; the drug is stored as name "dn2" in group 2, which the
        // log below matches.
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(1, null));
        // Same name and group as the seeded drug, so this log belongs to its history and the list
        // should hold exactly one row.
        Meds.server().add(alias, "log", log("dn2", 2));
        MainActivity main = Meds.logIn(alias);
        AdherenceDrugDetailsFragment details = openDetails(main);
        RecyclerView logs = details.getView().findViewById(R.id.rvLogs);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the first page is asked for 100 ms after the screen opens
        waitFor(() -> logs.getAdapter().getItemCount() == 1);
        // The seeded log's row shows the morning title, which inRow below uses as its anchor;
        // waiting first avoids searching before the row is bound.
        Meds.waitShows(main, main.getString(R.string.addinmedication_reminderstableviewcell_morning_title));

        // inRow climbs from the title's TextView to the first ancestor that holds a btnDelete, so
        // it picks the delete button of that row only.
        Meds.inRow(main, main.getString(R.string.addinmedication_reminderstableviewcell_morning_title), R.id.btnDelete)
                .performClick();
        // The delete must reach the server before the list empties; both are waited on so that a
        // list-only removal fails the test.
        waitFor(() -> Meds.server().items(alias, "log").isEmpty());
        waitFor(() -> logs.getAdapter().getItemCount() == 0);
        TestSupport.awaitWork();
    }

    @Test
    public void addALogNeedsDrugAndStatus() {
        String alias = Meds.alias("adha");
        TestSupport.register(alias, "secret123");
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(1, null));
        MainActivity main = Meds.logIn(alias);
        AdherenceDrugDetailsFragment details = openDetails(main);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Meds.menu calls onOptionsItemSelected with a RoboMenuItem instead of going through a
        // real toolbar, then drains the main looper.
        Meds.menu(details, R.id.action_add_log);
        // Fails unless the activity started last is AddEditAdherenceActivity; the same Intent is
        // used to build and resume it.
        AddEditAdherenceActivity add = Meds.next(main, AddEditAdherenceActivity.class);

        // Saving with neither drug nor status chosen must show the drug-name error and send
        // nothing to the server.
        TestSupport.click(add, R.id.btnSave);
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgDrugNameError).getVisibility());
        assertTrue(Meds.server().items(alias, "log").isEmpty());

        // Opens the drug chooser, taps the Dolutegravir row and hands the chooser's result back to
        // this activity.
        MedsAlarms.choose(add, R.id.layDrugName, PatientDrugChooserActivity.class, "Dolutegravir");
        ((RadioButton) add.findViewById(R.id.rbAccepted)).setChecked(true);
        TestSupport.click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        // The stored log carries the drug's name id "dn2", not the "Dolutegravir" text the chooser
        // showed.
        assertEquals("dn2", Meds.server().items(alias, "log").get(0).get("drugName").getAsString());
        TestSupport.awaitWork();
    }

    @Test
    public void prepHistoryComesFromTheServer() {
        String alias = Meds.alias("adhp");
        TestSupport.register(alias, "secret123");
        // Two logs: dn1 in group 4, which the PrEP list should show, and dn2 in group 2, the
        // therapy drug's, which it should leave out.
        Meds.server().add(alias, "log", log("dn1", 4));
        Meds.server().add(alias, "log", log("dn2", 2));
        MainActivity main = Meds.logIn(alias);
        Meds.clickText(main, R.string.prep_caption);
        Meds.await(main, PrepsMenuFragment.class);
        Meds.clickText(main, R.string.prep_adherence_caption);
        PrepLogsFragment prepLogs = Meds.await(main, PrepLogsFragment.class);
        RecyclerView logs = prepLogs.getView().findViewById(R.id.rvLogs);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // only the PrEP drug's log, not the therapy drug's
        waitFor(() -> logs.getAdapter().getItemCount() == 1);
        TestSupport.awaitWork();
    }

    /** Medicines, Adherence, then the Dolutegravir row: its log history. */
    private static AdherenceDrugDetailsFragment openDetails(MainActivity main) {
        Meds.clickText(main, R.string.medicines_caption);
        Meds.await(main, MedicinesMenuFragment.class);
        Meds.clickText(main, R.string.prep_adherence_caption);
        Meds.await(main, AdherenceListFragment.class);
        // The list is filled after the screen opens, so the row is waited for before clickText
        // searches for it.
        Meds.waitShows(main, "Dolutegravir");
        // clickText walks up from the matched TextView to its first clickable ancestor, which is
        // the list row.
        Meds.clickText(Meds.root(main), "Dolutegravir");
        return Meds.await(main, AdherenceDrugDetailsFragment.class);
    }

    /** A morning log taken yesterday, as the server keeps it (status 1: taken). */
    private static JsonObject log(String drugName, int group) {
        JsonObject log = new JsonObject();
        log.addProperty("drugName", drugName);
        // Derived by replacing "dn": "dn2" gives trade name "tn2", and the dosage line below gives
        // "d2".
        log.addProperty("drugTradeName", drugName.replace("dn", "tn"));
        log.addProperty("drugManufacturer", "m1");
        log.addProperty("drugDosage", drugName.replace("dn", "d"));
        log.addProperty("drugReminder", 0);
        log.addProperty("status", 1);
        log.addProperty("group", group);
        log.addProperty("timeOffset", 0);
        // Seconds, not milliseconds: now / 1000 minus 86400 is the same time one day earlier.
        log.addProperty("date", System.currentTimeMillis() / 1000 - 86400);
        return log;
    }
}
