/*
 * Fetches the test value name groups for one version from the REST service and stores them through
 * the group dao, reporting the outcome with sendResult. Cancellation is checked before the request
 * and again before the write. A cancel at either point reports failure with the canceled flag and
 * skips the write. A non-successful response reports failure, keeps the current cancel flag and
 * logs the HTTP code.
 */
package com.peldalia.datalayer.services.sync.workers.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class TestValueNameGroupsLoadingTask extends AbstractTask<Void> {

    public final static String TAG = TestValueNameGroupsLoadingTask.class.getName();

    private final int mVersion;

    public TestValueNameGroupsLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    protected Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        // The response is untyped, so the body is cast to a raw List and passed to the dao
        // unchanged.
        Response response = App.getInstance().getRestServiceManager().getTestValueNameGroups(mVersion);
        if (response.isSuccessful()) {
            List testValueNameGroups = (List) response.body();

            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            App.getInstance().getDatabaseManager().daos().getTestValueNameGroupDao().insertOrReplace(testValueNameGroups);
            Logger.d(TAG, "Test value name groups loaded:" + testValueNameGroups.size());

            // The success result still reports whether a cancel arrived after the write.
            sendResult(true, isCanceled(), null);
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Test value name groups loading fail. Code:" + response.code());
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
