/*
 * Checks doctor's prescriptions (receipts) seeded on the fake server before login. The first test
 * goes from the medicines tab to a prescription and confirms that opening it clears the launcher
 * badge, the local is_unread flag and the server's isNew flag. It then adds the prescribed drug
 * through AddEditPatientDrugActivity and checks that the drug row keeps the prescription link and
 * intake feature, also after a second save from the edit screen. The second test follows the PrEP
 * tab, where adding the prescribed drug opens PrepRemindersActivity and creates the PrEP drug.
 */
package com.peldalia.medicines;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.drugs.AddEditPatientDrugActivity;
import com.peldalia.ui.fragments.personal.medicines.MedicinesMenuFragment;
import com.peldalia.ui.fragments.personal.medicines.appointments.ReceiptDetailsFragment;
import com.peldalia.ui.fragments.personal.medicines.appointments.ReceiptsListFragment;

import com.peldalia.ui.activities.preps.PrepRemindersActivity;
import com.peldalia.ui.fragments.personal.preps.PrepReceiptDetailsFragment;
import com.peldalia.ui.fragments.personal.preps.PrepsAppointmentsFragment;
import com.peldalia.ui.fragments.personal.preps.PrepsMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Job 32: the doctor's prescriptions, marked read when opened, and a prescribed drug added to therapy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Meds.SCREEN)
public class PrescriptionsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        // Lets the test read the app badge count, which the first test checks before and after the
        // prescription is opened.
        MedsAlarms.launcherTakesBadges();
    }

    @Test
    public void openPrescriptionAndAddItsDrug() {
        String alias = Meds.alias("rcpt");
        TestSupport.register(alias, "secret123");
        // The prescription carries one drug, dn2, and is given an intake feature that must carry
        // over into the patient drug.
        com.google.gson.JsonObject receipt = MedsAlarms.receipt("Spring prescription", "dn2", 2);
        receipt.getAsJsonArray("drugs").get(0).getAsJsonObject().addProperty("intakeFeature", "with food");
        // The server's id for the receipt is kept to find its local Receipts row later.
        String id = Meds.server().add(alias, "receipt", receipt).get("id").getAsString();
        MainActivity main = Meds.logIn(alias);
        // One unread prescription at login gives a badge of 1.
        waitFor(() -> MedsAlarms.badge() == 1);

        Meds.clickText(main, R.string.medicines_caption);
        Meds.await(main, MedicinesMenuFragment.class);
        Meds.clickText(main, R.string.preps_appointments_caption);
        Meds.await(main, ReceiptsListFragment.class);
        Meds.waitShows(main, "Spring prescription");
        Meds.clickText(Meds.root(main), "Spring prescription");
        Meds.await(main, ReceiptDetailsFragment.class);
        Meds.waitShows(main, "Dolutegravir");

        // Opening the details marks it read: the badge falls to 0, the local flag to 0, and after
        // background work the server's isNew turns false.
        waitFor(() -> MedsAlarms.badge() == 0);
        assertEquals("0", Meds.row("SELECT is_unread FROM Receipts WHERE _id = ?", id).get("is_unread"));
        TestSupport.awaitWork();
        waitFor(() -> !Meds.server().items(alias, "receipt").get(0).get("isNew").getAsBoolean());

        // The Add button inside the Dolutegravir row starts the add-drug screen filled from the
        // prescription.
        Meds.inRow(main, "Dolutegravir", R.id.btnAdd).performClick();
        Meds.idle();
        AddEditPatientDrugActivity add = Meds.next(main, AddEditPatientDrugActivity.class);
        Meds.waitShows(add, "Dolutegravir");
        TestSupport.click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        TestSupport.awaitWork();
        Map<String, String> drug = Meds.row("SELECT * FROM PatientDrugs");
        assertEquals("dn2", drug.get("name_id"));
        // receipt_drug_id links the patient drug to the first drug of the server's receipt.
        assertEquals(Meds.server().items(alias, "receipt").get(0).getAsJsonArray("drugs").get(0)
                .getAsJsonObject().get("id").getAsString(), drug.get("receipt_drug_id"));
        assertEquals("with food", drug.get("intake_feature"));
        waitFor(() -> Meds.server().items(alias, "patientDrug").size() == 1);

        // saved again from its edit screen, the drug keeps its prescription and intake feature
        AddEditPatientDrugActivity edit = Robolectric.buildActivity(AddEditPatientDrugActivity.class,
                AddEditPatientDrugActivity.getIntentForEdit(main, Long.parseLong(drug.get("_id")))).setup().get();
        Meds.waitShows(edit, "Dolutegravir");
        TestSupport.click(edit, R.id.btnSave);
        waitFor(edit::isFinishing);
        TestSupport.awaitWork();
        Map<String, String> saved = Meds.row("SELECT * FROM PatientDrugs");
        // A second save must keep the link and the intake feature that came from the prescription.
        assertEquals(drug.get("receipt_drug_id"), saved.get("receipt_drug_id"));
        assertEquals("with food", saved.get("intake_feature"));
    }

    @Test
    public void prepPrescriptionSetsUpThePrepDrug() {
        String alias = Meds.alias("prcpt");
        TestSupport.register(alias, "secret123");
        // A receipt for dn1 with 4 as its last argument; the PrEP drug created from it is expected
        // with group_mask 4.
        com.google.gson.JsonObject receipt = MedsAlarms.receipt("PrEP prescription", "dn1", 4);
        Meds.server().add(alias, "receipt", receipt);
        MainActivity main = Meds.logIn(alias);

        Meds.clickText(main, R.string.prep_caption);
        Meds.await(main, PrepsMenuFragment.class);
        Meds.clickText(main, R.string.preps_appointments_caption);
        Meds.await(main, PrepsAppointmentsFragment.class);
        Meds.waitShows(main, "PrEP prescription");
        Meds.clickText(Meds.root(main), "PrEP prescription");
        Meds.await(main, PrepReceiptDetailsFragment.class);
        Meds.waitShows(main, "Tenofovir/Emtricitabine");
        // Polled because marking the prescription read can finish after the details screen
        // appears.
        waitFor(() -> "0".equals(Meds.row("SELECT is_unread FROM Receipts").get("is_unread")));

        Meds.inRow(main, "Tenofovir/Emtricitabine", R.id.btnAdd).performClick();
        Meds.idle();
        // From a PrEP prescription the Add button leads to PrepRemindersActivity, already showing
        // the full tablet name.
        PrepRemindersActivity prep = Meds.next(main, PrepRemindersActivity.class);
        Meds.waitShows(prep, "Tenofovir/Emtricitabine 200 mg/245 mg tablet");
        TestSupport.click(prep, R.id.btnSave);
        waitFor(prep::isFinishing);
        TestSupport.awaitWork();
        Map<String, String> drug = Meds.row("SELECT * FROM PatientDrugs");
        assertEquals("dn1", drug.get("name_id"));
        assertEquals("4", drug.get("group_mask"));
        assertEquals(Meds.server().items(alias, "receipt").get(0).getAsJsonArray("drugs").get(0)
                .getAsJsonObject().get("id").getAsString(), drug.get("receipt_drug_id"));
    }
}
