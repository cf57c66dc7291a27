/*
 * Marks the tests of one group as read through the tests DAO on the AsyncTask background thread.
 * It returns (false, true) for a null group id, (true, true) on success and (false, false) if the
 * call throws.
 */
package com.peldalia.ui.fragments.personal.tests.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import com.peldalia.App;

public class TestsReadStatusUpdatingTask extends AsyncTask<Void, Void, Pair<Boolean, Boolean>> {

    private String mGroupId;

    public TestsReadStatusUpdatingTask(String groupId) {
        mGroupId = groupId;
    }

    @Override
    protected Pair<Boolean, Boolean> doInBackground(Void... params) {
        try {
            if (mGroupId == null){
                return new Pair<>(false, true);
            }
            App
                    .getInstance()
                    .getDatabaseManager()
                    .daos()
                    .getTestsDao()
                    .markAsReadByGroupId(mGroupId);
            return new Pair<>(true, true);
        } catch (Exception e) {
            return new Pair<>(false, false);
        }
    }
}
