/*
 * Fetches the measurements list for one version from the REST service and writes it into the local
 * measures table with insertOrReplace. Cancellation is checked before the request and again after
 * a successful response, so a cancel during the network call discards the data unwritten. Each
 * path that returns normally reports one result through sendResult and returns null, while an
 * exception from the request leaves run() without sending any result. The task is keyed by its
 * class name, typed PERSONAL and given priority 3.
 */
package com.peldalia.datalayer.services.sync.workers.personal.measurements.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class MeasurementsLoadingTask extends AbstractTask<Void> {
    public static final String TAG = MeasurementsLoadingTask.class.getCanonicalName();

    /**
     * The version passed to getMeasurementsList. The worker supplies it, reading the local max
     * version when asked for -1.
     */
    private final int mVersion;

    public MeasurementsLoadingTask(int forVersion, Callback<Void> callback) {
        super(callback);

        mVersion = forVersion;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        Response<List<Measure>> response = App.getInstance().getRestServiceManager().
                getMeasurementsList(mVersion);
        if (response.isSuccessful()) {
            List<Measure> measuresList = response.body();

            // A cancel that arrived during the request drops the fetched list before anything
            // reaches the database.
            if (isCanceled()) {
                sendResult(false, true, null);
                measuresList.clear();
                return null;
            }

            App.getInstance().getDatabaseManager().daos().getMeasuresDao().insertOrReplace(measuresList);
            Logger.d(TAG, "Measurements loaded:" + measuresList.size());
            measuresList.clear();

            // The write has already happened at this point, so success is true, and the canceled
            // flag only reports a cancel that arrived during the write.
            sendResult(true, isCanceled(), null);
        }
        else {
            // A non-2xx response reports failure and writes nothing locally.
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Measurements loading fail. Code:" + response.code());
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
