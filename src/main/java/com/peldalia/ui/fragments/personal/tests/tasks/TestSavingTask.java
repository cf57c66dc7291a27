/*
 * Writes a test and its initialized parameter values to the database on the AsyncTask background
 * thread, updating rows that already have an id and inserting the rest. The first element of the
 * result pair is true only when all writes finished. The second is false only when an exception
 * was caught, so (false, true) means there was nothing to save.
 */
package com.peldalia.ui.fragments.personal.tests.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.tests.TestValuesDao;
import com.peldalia.datalayer.database.daos.tests.TestsDao;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.models.tests.TestValue;

public class TestSavingTask extends AsyncTask<Void, Void, Pair<Boolean, Boolean>> {

    private NewTestData mNewTestData;

    public TestSavingTask(NewTestData newTestData) {
        mNewTestData = newTestData;
    }

    @Override
    protected Pair<Boolean, Boolean> doInBackground(Void... params) {
        try {
            if (!mNewTestData.hasInitialized()){
                return new Pair<>(false, true);
            }
            TestsDao testsDao = App
                    .getInstance()
                    .getDatabaseManager()
                    .daos()
                    .getTestsDao();
            TestValuesDao testValuesDao = App
                    .getInstance()
                    .getDatabaseManager()
                    .daos()
                    .getTestValuesDao();
            // The test row is flagged as changed. An existing test only has its date updated,
            // while a new one is inserted and its returned row id becomes the parent of every
            // value written below.
            Test test = new Test();
            test.setChanged(true);
            test.setDate(mNewTestData.getDate());
            long testId = mNewTestData.getId();
            if (testId > 0){
                testsDao.updateDate(testId, test.getDate());
            } else {
                testId = testsDao.insert(test.toContentValues());
            }
            for (int i = 0; i < mNewTestData.getSize(); i++){
                NewTestParameterData newTestParameterData = mNewTestData.get(i);
                // Parameters that are not initialized are skipped and leave their rows untouched.
                if (newTestParameterData.isInitialized()){
                    TestValue testValue = new TestValue();
                    testValue.setServerId(newTestParameterData.getServerId());
                    // Saved values are flagged changed and downloaded. The name id and group id
                    // are copied for every parameter, but custom name and measure only for custom
                    // ones.
                    testValue.setChanged(true);
                    testValue.setDownloaded(true);
                    testValue.setTestId(testId);
                    testValue.setValue(newTestParameterData.getValue());
                    testValue.setValueBoolean(newTestParameterData.getValueBoolean());
                    testValue.setValueString(newTestParameterData.getValueString());
                    testValue.setTestValueNameId(newTestParameterData.getSelectedTestValueNameId());
                    testValue.setTestValueNameGroupId(newTestParameterData.getTestValueNameGroupId());
                    if (newTestParameterData.isCustom()){
                        testValue.setCustomName(newTestParameterData.getCustomName());
                        testValue.setCustomMeasure(newTestParameterData.getCustomMeasure());
                    }
                    long testValueId = newTestParameterData.getId();
                    // A positive parameter id means an existing row, updated by its _id; otherwise
                    // a new row is inserted.
                    if (testValueId > 0){
                        testValuesDao.update(testValue.toContentValues(),
                                "_id=?", new String[]{Long.toString(testValueId)});
                    } else {
                        testValuesDao.insert(testValue.toContentValues());
                    }
                }
            }
            return new Pair<>(true, true);
        } catch (Exception e){
            return new Pair<>(false, false);
        }
    }
}
