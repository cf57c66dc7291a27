/*
 * Writes a list of ids to the resistance store in the background and marks the local user as
 * changed. It returns false as the second value of the pair if any step throws.
 */
package com.peldalia.ui.activities.resistance.loader;

import android.os.AsyncTask;
import android.util.Pair;

import com.peldalia.App;

import java.util.List;

public class SaveResistanceTask extends AsyncTask<Void, Void, Pair<Void, Boolean>> {
    private List<String> mIds;

    public SaveResistanceTask(List<String> ids) {
        mIds = ids;
    }

    @Override
    protected Pair<Void, Boolean> doInBackground(Void... params) {
        Pair<Void, Boolean> result;

        try {
            // A null list is treated as success with nothing written.
            if (mIds == null) {
                result = new Pair<>(null, true);
            } else {
                App.getInstance().getDatabaseManager().daos().getResistanceDao().updateResistance(mIds);
                App.getInstance().getDatabaseManager().daos().getLocalUserDao().setChanged(true);
                // Empties the very list that was passed in, so the caller sees it cleared after a
                // successful save.
                mIds.clear();
                result = new Pair<>(null, true);
            }


        } catch (Exception e) {
            result = new Pair<>(null, false);
        }

        return result;
    }
}
