/*
 * Flattens the nested drug-name tree received from the server into separate sets of dosages,
 * dosage forms, trade names, manufacturers and trade-name/manufacturer links. Each set is written
 * with insertOrReplace, and the names themselves are written last. Each HashSet collapses entries
 * that the model's equals and hashCode treat as equal, so an item shared by several drug names is
 * written once. A cancellation check sits before every write; checkCanceled reports the cancel and
 * releases the list, so a cancel can leave the earlier tables written and the later ones not.
 */
package com.peldalia.datalayer.services.sync.workers.personal.drugs.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.models.drugs.DrugDosage;
import com.peldalia.datalayer.models.drugs.DrugDosageForm;
import com.peldalia.datalayer.models.drugs.DrugManufacturer;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.DrugTradeName;
import com.peldalia.datalayer.models.drugs.DrugTradeNameManufacturer;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class DrugsSavingTask extends AbstractTask<Void> {

    public static final String TAG = DrugsSavingTask.class.getCanonicalName();
    /**
     * The task holds this list until it finishes saving or is canceled, then clears it and sets it
     * to null.
     */
    private List<DrugName> mDrugNames;

    public DrugsSavingTask(List<DrugName> drugNames, Callback<Void> callback) {
        super(callback);
        mDrugNames = drugNames;
    }

    @Override
    protected Void run() throws Exception {
        if (checkCanceled())
            return null;
        long timeStart = System.currentTimeMillis();
        // A null or empty list counts as success, with nothing written.
        if (mDrugNames==null || mDrugNames.size()==0) {
            sendResult(true, isCanceled(),null);
            return null;
        }

        Set<DrugDosageForm> dosageForms = new HashSet<>();
        Set<DrugManufacturer> drugManufacturers = new HashSet<>();
        Set<DrugTradeNameManufacturer> drugTradeNameManufacturers = new HashSet<>();
        Set<DrugDosage> dosages = new HashSet<>();
        Set<DrugTradeName> tradeNames = new HashSet<>();

        App app = App.getInstance();
        Daos daos = app.getDatabaseManager().daos();
        for (DrugName drugName: mDrugNames) {

            // The parent's server id and locale are copied onto its children so the flattened rows
            // keep their link to this drug name.
            String drugNameId = drugName.getServerId();
            String locale = drugName.getLocale();

            List<DrugDosage> drugNameDosages = drugName.getDrugDosages();
            if (drugNameDosages!=null) {
                for (DrugDosage drugDosage : drugNameDosages) {
                    drugDosage.setLocale(locale);
                    DrugDosageForm drugDosageForm = drugDosage.getDrugDosageForm();
                    // The dosage form also takes the drug name's locale, and its server id is
                    // stored on the dosage as the dosage's form id.
                    drugDosageForm.setLocale(locale);
                    dosageForms.add(drugDosageForm);
                    drugDosage.setDrugNameId(drugNameId);
                    drugDosage.setDosageFormId(drugDosageForm.getServerId());
                    dosages.add(drugDosage);
                }
                // Once the dosages are collected in the sets, the nested list is emptied, so
                // mDrugNames no longer carries dosages when it is written at the end.
                drugNameDosages.clear();
            }

            List<DrugTradeName> drugNameTradeNames = drugName.getDrugTradeNames();
            if (drugNameTradeNames!=null) {
                for (DrugTradeName drugTradeName: drugNameTradeNames) {
                    String tradeNameId = drugTradeName.getServerId();
                    drugTradeName.setDrugNameId(drugNameId);
                    // Each manufacturer of a trade name yields one link row holding the trade name
                    // id, the manufacturer id and the manufacturer's deleted flag; for example,
                    // trade name T with manufacturers M1 and M2 gives the links (T,M1) and (T,M2).
                    for (DrugManufacturer drugManufacturer: drugTradeName.getDrugManufacturers()) {
                        String drugManufacturerId = drugManufacturer.getServerId();
                        drugTradeNameManufacturers.add(new DrugTradeNameManufacturer(tradeNameId, drugManufacturerId, drugManufacturer.isDeleted()));
                        drugManufacturers.add(drugManufacturer);
                    }
                    tradeNames.add(drugTradeName);
                }
                drugNameTradeNames.clear();
            }
        }


        // This first check comes after the sets are built and before any database write.
        if (checkCanceled())
            return null;

        // Empty sets are skipped, and each set is cleared once written to free its entries.
        if (dosages.size()>0) {
            daos.getDrugDosagesDao().insertOrReplace(dosages);
            dosages.clear();
        }

        if (checkCanceled())
            return null;

        if (dosageForms.size()>0) {
            daos.getDrugDosageFormsDao().insertOrReplace(dosageForms);
            dosageForms.clear();
        }

        if (checkCanceled())
            return null;

        if (tradeNames.size()>0) {
            daos.getDrugTradeNamesDao().insertOrReplace(tradeNames);
            tradeNames.clear();
        }

        if (checkCanceled())
            return null;

        if (drugManufacturers.size()>0) {
            daos.getDrugManufacturersDao().insertOrReplace(drugManufacturers);
            drugManufacturers.clear();
        }

        if (checkCanceled())
            return null;

        if (drugTradeNameManufacturers.size()>0) {
            daos.getDrugTradeNameManufacturersDao().insertOrReplace(drugTradeNameManufacturers);
            drugTradeNameManufacturers.clear();
        }

        if (checkCanceled())
            return null;

        // Drug names go in only after all their child tables have been written.
        daos.getDrugNamesDao().insertOrReplace(mDrugNames);
        mDrugNames.clear();
        mDrugNames = null;

        long timeSpent = System.currentTimeMillis() - timeStart;
        Logger.d(TAG,"Drugs saved. Time:"+timeSpent+" ms");
        // Success is reported together with the current cancel flag.
        sendResult(true, isCanceled(),null);
        return null;
    }


    /**
     * When canceled, this reports failure with canceled set to true, drops the list and returns
     * true, so run can return at once.
     */
    private boolean checkCanceled() throws ExecutionException, InterruptedException {
        if (isCanceled()) {
            sendResult(false, true,null);
            mDrugNames.clear();
            mDrugNames=null;
            return true;
        }
        return false;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.PERSONAL;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
