/*
 * Fetches the custom mutations list for one version from the REST service and stores it with
 * insertOrUpdate in the local custom mutations table. Cancellation is checked before the request
 * and again after a successful response, so data fetched during a cancel is discarded without
 * being written. Each path that returns normally reports one result through sendResult and returns
 * null, while an exception from the request propagates out of run() with no result sent. The task
 * is keyed by its class name, typed PERSONAL and given priority 3.
 */
package com.peldalia.datalayer.services.sync.workers.personal.mutations.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class CustomMutationsLoadingTask extends AbstractTask<Void> {
    public static final String TAG = CustomMutationsLoadingTask.class.getCanonicalName();

    /**
     * The starting version for getCustomMutationsList. It comes either from the local max version
     * or from the local versions snapshot chosen by the worker.
     */
    private final int mVersion;

    public CustomMutationsLoadingTask(int forVersion, Callback<Void> callback) {
        super(callback);

        mVersion = forVersion;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        Response<List<CustomMutation>> response = App.getInstance().getRestServiceManager().
                getCustomMutationsList(mVersion);
        if (response.isSuccessful()) {
            List<CustomMutation> mutationsList = response.body();

            // A cancel during the request drops the fetched list before the database is touched.
            if (isCanceled()) {
                sendResult(false, true, null);
                mutationsList.clear();
                return null;
            }

            App.getInstance().getDatabaseManager().daos().getCustomMutationsDao().
                    insertOrUpdate(mutationsList);
            Logger.d(TAG, "Custom mutations loaded:" + mutationsList.size());

            // The rows are already stored, so success is true, and the canceled flag only reflects
            // a cancel that arrived during the write.
            sendResult(true, isCanceled(), null);
            mutationsList.clear();
        }
        else {
            // A non-2xx response reports failure and writes nothing locally.
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Custom mutations loading fail. Code:" + response.code());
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
