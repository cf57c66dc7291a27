/*
 * Soft-deletes one patient drug in the background by marking its row deleted, then runs the
 * reminders checker. It returns a pair: the first value is the checker's result and the second
 * says whether the whole sequence succeeded.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import com.peldalia.App;
import com.peldalia.ui.fragments.personal.medicines.reminders.utils.RemindersActivityChecker;

public class PatientDrugsDeletionTask extends AsyncTask<Void, Void, Pair<Boolean, Boolean>> {
    private long mPatientDrugId;

    public PatientDrugsDeletionTask(long patientDrugId) {
        mPatientDrugId = patientDrugId;
    }

    @Override
    protected Pair<Boolean, Boolean> doInBackground(Void... voids) {
        try {
            App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().markDeleted("_id", mPatientDrugId);
            // The checker only runs if markDeleted did not throw, so a pair of (checker result,
            // true) means the row was marked.
            return new Pair<>(new RemindersActivityChecker().checkForEdition(), true);
        } catch (Exception e) {
            // Any exception in either call gives (false, false), so callers cannot tell which step
            // failed.
            return new Pair<>(false, false);
        }
    }
}
