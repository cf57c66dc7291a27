package com.peldalia.ui.activities.drugs.loader;

import android.os.AsyncTask;
import android.util.Pair;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.ui.activities.drugs.AddEditPatientDrugActivity;
import com.peldalia.ui.fragments.personal.medicines.reminders.utils.RemindersActivityChecker;

/**
 * Stores the patient drug, marked changed for the next sync: an update in EDIT_PATIENT_DRUG mode,
 * an insert otherwise, then brings the reminders' active flags in step. The result is the drug's
 * row id and whether saving succeeded.
 */
public class PatientDrugSavingAsyncTask extends AsyncTask<Void, Void, Pair<Long, Boolean>> {

    private final PatientDrug mPatientDrug;
    private final AddEditPatientDrugActivity.Mode mMode;

    public PatientDrugSavingAsyncTask(PatientDrug patientDrug, AddEditPatientDrugActivity.Mode mode) {
        mPatientDrug = patientDrug;
        mMode = mode;
    }

    @Override
    protected Pair<Long, Boolean> doInBackground(Void... params) {
        try {
            mPatientDrug.setChanged(true);
            PatientDrugsDao dao = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao();
            long id = mPatientDrug.getId();
            if (mMode == AddEditPatientDrugActivity.Mode.EDIT_PATIENT_DRUG) {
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
