/*
 * Removes one stored test value on the AsyncTask background thread by marking it deleted. It then
 * marks the parent test changed if hasValues still reports values for it, or marks the test
 * deleted otherwise. The result is (false, true) for an id of 0 or below or a missing row, (true,
 * true) on success, and (false, false) if any step throws.
 */
package com.peldalia.ui.fragments.personal.tests.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.tests.TestValuesDao;
import com.peldalia.datalayer.database.daos.tests.TestsDao;
import com.peldalia.datalayer.models.tests.TestValue;

public class TestValueDeletionTask extends AsyncTask<Void, Void, Pair<Boolean, Boolean>> {

    private long mTestValueId;

    public TestValueDeletionTask(long testValueId) {
        mTestValueId = testValueId;
    }

    @Override
    protected Pair<Boolean, Boolean> doInBackground(Void... params) {
        try {
            if (mTestValueId <= 0){
                return new Pair<>(false, true);
            }
            TestValuesDao testValuesDao = App
                    .getInstance()
                    .getDatabaseManager()
                    .daos()
                    .getTestValuesDao();
            TestsDao testsDao = App
                    .getInstance()
                    .getDatabaseManager()
                    .daos()
                    .getTestsDao();
            TestValue testValue = testValuesDao.getTestValueById(mTestValueId);
            if (testValue == null){
                return new Pair<>(false, true);
            }
            // The parent id is read before the value is marked, since it decides what happens to
            // the test afterwards.
            long testId = testValue.getTestId();
            testValuesDao.markDeleted(mTestValueId);
            if (testsDao.hasValues(testId)){
                testsDao.markAsChanged(testId);
            } else {
                testsDao.markDeleted("_id", testId);
            }
            return new Pair<>(true, true);
        } catch (Exception e) {
            return new Pair<>(false, false);
        }
    }
}
