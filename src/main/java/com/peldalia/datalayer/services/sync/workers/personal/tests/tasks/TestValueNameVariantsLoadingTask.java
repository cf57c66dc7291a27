package com.peldalia.datalayer.services.sync.workers.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

/**
 * Fetches the test value name variants for one version from the REST service and stores them, with
 * the same cancel checks and result reporting as the other loading tasks in this package.
 */
public class TestValueNameVariantsLoadingTask extends AbstractTask<Void> {

    public final static String TAG = TestValueNameVariantsLoadingTask.class.getName();

    private final int mVersion;

    public TestValueNameVariantsLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    protected Void run() throws Exception {
        // A cancel before the request reports failure with the canceled flag and makes no network
        // call.
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        Response response = App.getInstance().getRestServiceManager().getTestValueNameVariants(mVersion);
        if (response.isSuccessful()) {
            List testValueNameVariants = (List) response.body();

            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            App.getInstance().getDatabaseManager().daos().getTestValueNameVariantsDao().insertOrReplace(testValueNameVariants);
            // The count is read before clear() empties the list, so the log still shows how many
            // variants were handed to the dao.
            int loadedCount = testValueNameVariants.size();
            testValueNameVariants.clear();

            Logger.d(TAG, "Test value name variants loaded:" + loadedCount);

            sendResult(true, isCanceled(), null);
        } else {
            // On an unsuccessful response nothing is written, and the HTTP code is logged after
            // the failure is reported.
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Test value name variants loading fail. Code:" + response.code());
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
