/*
 * Fetches the test value names for one version and stores them with the variant ids each name
 * lists. It also logs how long the whole run took. The name-to-variant links are written first and
 * the names second, and both writes happen only when the list is non-empty. Cancellation is
 * checked before the request and once after the response, and a cancel at either point reports
 * failure with the canceled flag.
 */
package com.peldalia.datalayer.services.sync.workers.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class TestValueNamesLoadingTask extends AbstractTask<Void> {

    public final static String TAG = TestValueNamesLoadingTask.class.getName();

    private final int mVersion;

    public TestValueNamesLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    public Void run() throws Exception {
        // The start time is taken before the request, so the logged time covers the network call
        // and both database writes.
        long now = System.currentTimeMillis();
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        Response<List<TestValueName>> response = App.getInstance().getRestServiceManager().getTestValueNames(mVersion);
        if (response.isSuccessful()) {
            List<TestValueName> testValueNames = response.body();

            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            // The count is read before the list is cleared, so the log shows the number received.
            int loadedCount = testValueNames.size();
            // An empty list skips both writes but is still reported as success.
            if (testValueNames.size() > 0) {
                // Maps each name's server id to its variant ids. Two names sharing a server id
                // leave one entry holding the later name's ids.
                Map<String, List<String>> testValueNameIdsWithTestValueNameVariants = new HashMap<>();
                for (TestValueName testValueName : testValueNames) {
                    testValueNameIdsWithTestValueNameVariants.put(
                            testValueName.getServerId(),
                            testValueName.getTestValueNameVariantIds()
                    );
                }

                // The link rows go in before the names themselves, with no cancel check between
                // these two writes.
                App.getInstance().getDatabaseManager().daos().getTestValueNamesTestValueNameVariantsDao()
                        .insert(
                                testValueNameIdsWithTestValueNameVariants
                        );

                App.getInstance().getDatabaseManager().daos().getTestValuesNameDao().insertOrReplace(testValueNames);

                testValueNameIdsWithTestValueNameVariants.clear();
                testValueNames.clear();
            }

            // Elapsed milliseconds since the start, for example 1500 when the run began 1.5
            // seconds earlier.
            long taskLiveTime = System.currentTimeMillis() - now;
            Logger.d(TAG, "Test value names loaded:" + loadedCount + " time:" + taskLiveTime + " ms");

            sendResult(true, isCanceled(), null);
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Test value names loading fail. Code:" + response.code());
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
