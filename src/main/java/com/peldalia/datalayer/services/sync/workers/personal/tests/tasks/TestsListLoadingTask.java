package com.peldalia.datalayer.services.sync.workers.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

/**
 * Fetches the tests for one version and stores them. It then replaces the stored values of every
 * test not marked deleted with the values that came with that test. Cancellation is checked before
 * the request, after the response and before each test's value write. A cancel reports failure
 * with the canceled flag and leaves earlier writes in place.
 */
public class TestsListLoadingTask extends AbstractTask<Void> {

    public final static String TAG = TestsListLoadingTask.class.getName();

    private int mVersion;

    public TestsListLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        Response<List<Test>> response = App.getInstance().getRestServiceManager().getTestsList(mVersion);
        if (response.isSuccessful()) {
            List<Test> tests = response.body();
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            // All tests, including deleted ones, go through insertOrUpdate before any values are
            // touched.
            App.getInstance().getDatabaseManager().daos().getTestsDao().insertOrUpdate(tests);
            if (tests != null) {
                for (Test test : tests) {
                    // Deleted tests keep whatever values are already stored, because their values
                    // are not replaced.
                    if (test.isDeleted()) {
                        continue;
                    }

                    List<TestValue> testValues = test.getValues();

                    if (isCanceled()) {
                        sendResult(false, true, null);
                        return null;
                    }

                    // Each test's values are replaced wholesale with the list from the response.
                    App.getInstance().getDatabaseManager().daos().getTestValuesDao().replace(test, testValues);
                }
            }
            // The logged count includes tests marked deleted.
            Logger.d(TAG, "Tests loaded:" + (tests != null ? tests.size() : 0));

            // The success result carries any cancel that arrived during the value writes.
            sendResult(true, isCanceled(), null);
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Tests loading fail. Code:" + response.code());
        }

        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.PERSONAL;
    }

    @Override
    public int getPriority() {
        return 3;
    }

}
