package com.peldalia.ui.activities.preps.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.ui.fragments.personal.medicines.reminders.utils.RemindersActivityChecker;

/**
 * Stores the PrEP drug, marked changed for the next sync: an update when it already has a row,
 * an insert otherwise; then each reminder's active flag follows its drugs. The result is the drug's row id and whether saving succeeded.
 */
public class PrepPatientDrugSavingAsyncTask extends AsyncTask<Void, Void, Pair<Long, Boolean>> {

    private final PatientDrug mPatientDrug;

    public PrepPatientDrugSavingAsyncTask(PatientDrug patientDrug) {
        mPatientDrug = patientDrug;
    }

    @Override
    protected Pair<Long, Boolean> doInBackground(Void... params) {
        try {
            mPatientDrug.setChanged(true);
            PatientDrugsDao dao = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao();
            long id = mPatientDrug.getId();
            if (id > 0) {
                dao.update(mPatientDrug);
            } else {
                id = dao.insert(mPatientDrug);
            }
            new RemindersActivityChecker().checkForEdition();
            return new Pair<>(id, id != -1);
        } catch (Exception e) {
            return new Pair<>(mPatientDrug.getId(), false);
        }
    }
}
