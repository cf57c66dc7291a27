/*
 * Runs in the background to set one patient drug's archive flag in the local database and then
 * calls the reminders checker. The result is true when both calls finish without an exception and
 * false otherwise.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy.tasks;

import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.ui.fragments.personal.medicines.reminders.utils.RemindersActivityChecker;

public class PatientDrugChangeArchiveTask extends AsyncTask<Void, Void, Boolean> {
    private final long mPatientDrugId;
    private final boolean mIsArchive;

    /**
     * The id is passed unchanged to the DAO, and isArchive is the flag value stored for it.
     */
    public PatientDrugChangeArchiveTask(long id, boolean isArchive) {
        mPatientDrugId = id;
        mIsArchive = isArchive;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            App.getInstance().getDatabaseManager().daos().getPatientDrugsDao()
                    .updateArchiveStatus(mPatientDrugId, mIsArchive);
            // Runs only after the archive update has succeeded. Its return value is ignored here,
            // while the deletion task passes its result on.
            new RemindersActivityChecker().checkForEdition();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
