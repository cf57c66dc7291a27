/*
 * Saves one CustomMutation to the database on a background thread and reports success as a
 * Boolean. The mutation is flagged as changed first. An id above 0 updates only the stored name,
 * and any other id inserts the whole object. A null mutation, or any exception from the DAO, makes
 * the result false.
 */
package com.peldalia.ui.activities.mutations.tasks;

import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.datalayer.models.mutations.CustomMutation;

/**
 * Saves CustomMutation into database.
 */
public class CustomMutationSavingTask extends AsyncTask<Void, Void, Boolean> {
    private final CustomMutation mCustomMutation;

    public CustomMutationSavingTask(CustomMutation customMutation) {
        mCustomMutation = customMutation;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isSuccess = true;

        try {
            if (mCustomMutation != null) {
                // The changed flag is set before either write; the insert stores it with the
                // object, while the update passes only the id and the name.
                mCustomMutation.setChanged(true);
                // For example, id 7 calls updateName(7, name), while id 0 or a negative id inserts
                // a new row.
                if (mCustomMutation.getId() > 0) {
                    App.getInstance().getDatabaseManager().daos().getCustomMutationsDao().updateName(mCustomMutation.getId(), mCustomMutation.getName());
                } else {
                    App.getInstance().getDatabaseManager().daos().getCustomMutationsDao().insert(mCustomMutation);
                }
            } else {
                // Throwing here sends the null case through the same catch, so it returns false
                // like a database failure.
                throw new RuntimeException("Undefined loader params");
            }
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }
}
