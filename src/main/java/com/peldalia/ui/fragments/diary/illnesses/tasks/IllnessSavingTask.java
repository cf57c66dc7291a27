/*
 * Saves one illness on a background thread and returns success as a Boolean for onPostExecute. An
 * id above zero updates only the stored name of that row, while zero or below inserts the whole
 * object; for example, id 0 takes the insert path. A null illness or any exception from the
 * database returns false instead of propagating.
 */
package com.peldalia.ui.fragments.diary.illnesses.tasks;

import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.datalayer.models.illnesses.Illness;

public class IllnessSavingTask extends AsyncTask<Void, Void, Boolean> {

    private final Illness mIllness;

    public IllnessSavingTask(Illness diseaseData) {
        mIllness = diseaseData;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (mIllness != null) {
                // The illness is marked changed before either write.
                mIllness.setChanged(true);

                if (mIllness.getId() > 0) {
                    App.getInstance()
                            .getDatabaseManager()
                            .daos()
                            .getIllnessesDao()
                            .updateName(mIllness.getId(), mIllness.getName());
                } else {
                    App.getInstance()
                            .getDatabaseManager()
                            .daos()
                            .getIllnessesDao()
                            .insert(mIllness);
                }
            } else {
                throw new RuntimeException("Undefined loader params");
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
