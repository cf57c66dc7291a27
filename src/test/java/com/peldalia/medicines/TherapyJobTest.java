/*
 * Robolectric tests for the therapy list: adding a drug through the chain of chooser activities,
 * rejecting a save without a name, archiving on edit when the end date is past, and archive,
 * unarchive and delete from the list. Each test reaches the list through openTherapy. Activities
 * started by the screen under test are fetched with Meds.next, and their results are handed back
 * with Meds.deliver. After each action the local PatientDrugs table is checked, background work is
 * drained, and the server copy on the test backend is polled for the same change.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.choosers.activities.DrugDosageChooseActivity;
import com.peldalia.ui.activities.choosers.activities.DrugManufacturerChooserActivity;
import com.peldalia.ui.activities.choosers.activities.DrugNameChooserActivity;
import com.peldalia.ui.activities.choosers.activities.DrugTradeNameChooserActivity;
import com.peldalia.ui.activities.drugs.AddEditPatientDrugActivity;
import com.peldalia.ui.fragments.personal.medicines.MedicinesMenuFragment;
import com.peldalia.ui.fragments.personal.medicines.therapy.TherapyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Jobs 23 and 24: add or edit a therapy drug; archive, unarchive and delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class TherapyJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void addDrugToTherapy() throws Exception {
        String alias = Meds.alias("ther");
        // Logs in with a fresh alias; nothing is seeded first, so the list starts empty.
        MainActivity main = Meds.loggedIn(alias);
        TherapyFragment therapy = openTherapy(main);
        Meds.menu(therapy, R.id.action_add_patient_drug);

        AddEditPatientDrugActivity add = Meds.next(main, AddEditPatientDrugActivity.class);
        // The four fields are chosen one after another, and each chooser's result is delivered
        // before the next row is tapped.
        choose(add, R.id.layDrugName, DrugNameChooserActivity.class, "Dolutegravir");
        choose(add, R.id.layTradeName, DrugTradeNameChooserActivity.class, "Generic DTG");
        choose(add, R.id.layManufacturer, DrugManufacturerChooserActivity.class, "Northfield Pharma");
        choose(add, R.id.layDosageAndForm, DrugDosageChooseActivity.class, "tablet 50 mg");
        // The dosage is picked as "tablet 50 mg" but the form shows it as "50 mg tablet", so the
        // form formats the chosen dosage itself.
        assertTrue(Meds.shows(add, "Dolutegravir") && Meds.shows(add, "Generic DTG")
                && Meds.shows(add, "Northfield Pharma") && Meds.shows(add, "50 mg tablet"));
        ((CheckBox) add.findViewById(R.id.cbMorning)).setChecked(true);
        // Saving only closes the form; its result is delivered to MainActivity by hand afterwards.
        TestSupport.click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        Meds.deliver(main, add);

        Meds.waitShows(main, "Dolutegravir");
        TestSupport.awaitWork();
        // The stored row keeps the chosen catalog ids, not the shown names. Only the morning box
        // was ticked, so the mask is 1, and is_changed is 0 once the sync has finished.
        Map<String, String> stored = Meds.row("SELECT * FROM PatientDrugs");
        assertEquals("dn2", stored.get("name_id"));
        assertEquals("d2", stored.get("dosage_id"));
        assertEquals("1", stored.get("reminders_mask"));
        assertEquals("0", stored.get("is_changed"));
        // Exactly one drug must reach the server, carrying the same ids and the same reminder
        // value as the local row.
        waitFor(() -> Meds.server().items(alias, "patientDrug").size() == 1);
        JsonObject sent = Meds.server().items(alias, "patientDrug").get(0);
        assertEquals("dn2", sent.get("name").getAsString());
        assertEquals("d2", sent.get("dosage").getAsString());
        assertEquals(1, sent.get("reminder").getAsInt());
    }

    @Test
    public void saveWithoutDrugNameShowsError() {
        MainActivity main = Meds.loggedIn(Meds.alias("thernm"));
        Meds.menu(openTherapy(main), R.id.action_add_patient_drug);
        AddEditPatientDrugActivity add = Meds.next(main, AddEditPatientDrugActivity.class);

        TestSupport.click(add, R.id.btnSave);

        // A save with no drug name shows the name error icon and keeps the form open.
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgDrugNameError).getVisibility());
        assertFalse(add.isFinishing());
        // Drains background work before the test ends.
        TestSupport.awaitWork();
    }

    @Test
    public void editWithPastEndDateOffersArchive() throws Exception {
        String alias = Meds.alias("therend");
        TestSupport.register(alias, "secret123");
        // The end date is in seconds: the current time in ms divided by 1000, minus 86400, which
        // places it exactly one day in the past.
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(1, System.currentTimeMillis() / 1000 - 86400));
        MainActivity main = Meds.logIn(alias);
        openTherapy(main);
        Meds.waitShows(main, "Dolutegravir");

        Meds.inRow(main, "Dolutegravir", R.id.btnEdit).performClick();
        AddEditPatientDrugActivity edit = Meds.next(main, AddEditPatientDrugActivity.class);
        Meds.waitShows(edit, "Generic DTG");
        // Because the end date has passed, saving asks whether to archive, so a dialog must be
        // showing right after the click.
        TestSupport.click(edit, R.id.btnSave);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no archive question", dialog);
        ((RadioButton) dialog.findViewById(R.id.rbToArchive)).setChecked(true);
        dialog.findViewById(R.id.btnPositive).performClick();
        waitFor(edit::isFinishing);

        // Read directly from the DAO: the archived drug must have its reminders cleared to mask 0.
        PatientDrug drug = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().getAll().get(0);
        assertTrue(drug.isArchive());
        assertEquals(0, drug.getRemindersMask());
        TestSupport.awaitWork();
        // The archive flag must also reach the server copy after the sync.
        waitFor(() -> Meds.server().items(alias, "patientDrug").get(0).get("isArchive").getAsBoolean());
    }

    @Test
    public void archiveUnarchiveAndDelete() throws Exception {
        String alias = Meds.alias("therarc");
        TestSupport.register(alias, "secret123");
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(1, null));
        MainActivity main = Meds.logIn(alias);
        openTherapy(main);
        Meds.waitShows(main, "Dolutegravir");

        // The same archive button toggles the state: the first tap archives and shows the archive
        // header.
        Meds.inRow(main, "Dolutegravir", R.id.btnArchive).performClick();
        waitFor(() -> Meds.shows(main, main.getString(R.string.reminderdetail_tableheader_archivetitle)));
        TestSupport.awaitWork();
        assertTrue(App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().getAll().get(0).isArchive());
        waitFor(() -> Meds.server().items(alias, "patientDrug").get(0).get("isArchive").getAsBoolean());

        // The second tap on the same button unarchives, so the header disappears and the server
        // flag returns to false.
        Meds.inRow(main, "Dolutegravir", R.id.btnArchive).performClick();
        waitFor(() -> !Meds.shows(main, main.getString(R.string.reminderdetail_tableheader_archivetitle)));
        TestSupport.awaitWork();
        waitFor(() -> !Meds.server().items(alias, "patientDrug").get(0).get("isArchive").getAsBoolean());

        // After delete the drug leaves the list, but the server keeps the item and only marks it
        // deleted.
        Meds.inRow(main, "Dolutegravir", R.id.btnDelete).performClick();
        waitFor(() -> !Meds.shows(main, "Dolutegravir"));
        TestSupport.awaitWork();
        waitFor(() -> Meds.server().items(alias, "patientDrug").get(0).get("deleted").getAsBoolean());
    }

    /**
     * Opens the medicines menu, waits for its fragment, then opens the therapy list and returns
     * its fragment once shown.
     */
    static TherapyFragment openTherapy(MainActivity main) {
        Meds.clickText(main, R.string.medicines_caption);
        Meds.await(main, MedicinesMenuFragment.class);
        Meds.clickText(main, R.string.medications_list_therapy_caption);
        return Meds.await(main, TherapyFragment.class);
    }

    /**
     * Taps a form row, waits for the chooser it starts to show the item, and taps that item. The
     * chooser must finish on the tap, and its result is then delivered back to the form.
     */
    static void choose(Activity host, int row, Class<? extends Activity> cls, String item) {
        TestSupport.click(host, row);
        Activity chooser = Meds.next(host, cls);
        Meds.waitShows(chooser, item);
        Meds.clickText(Meds.root(chooser), item);
        assertTrue(chooser.isFinishing());
        Meds.deliver(host, chooser);
    }
}
