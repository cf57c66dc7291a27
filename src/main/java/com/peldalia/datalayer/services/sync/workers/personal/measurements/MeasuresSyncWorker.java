/*
 * Two-way sync of measurements for a worker that runs its tasks on a shared executor.
 * sendLocalChanges starts a sending task, and when that task reports success without cancellation
 * its callback chains a load. loadRemoteChanges ignores both version objects and goes straight to
 * a load. Each load starts a loading task from the version returned by the measures DAO's
 * getMaxVersion(), and every task callback removes its own task from the worker before doing
 * anything else. Both entry points return without starting any task while isSessionValid() is
 * false.
 */
package com.peldalia.datalayer.services.sync.workers.personal.measurements;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.measurements.tasks.MeasurementsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.measurements.tasks.MeasuresSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class MeasuresSyncWorker extends ManageableWorker {
    private static final String TAG = MeasuresSyncWorker.class.getCanonicalName();

    public MeasuresSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public boolean canStartTasks() {
        // The worker's readiness depends only on whether the network is available from its
        // context.
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void sendLocalChanges() {
        if (!isSessionValid()) {
            return;
        }

        // The sending task is started under its TAG key, and its callback is the only place where
        // a send leads on to a load.
        startTask(MeasuresSendingTask.TAG, new MeasuresSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                // The finished task is removed first, whether it succeeded, failed or was
                // canceled.
                removeTask(task);

                // A failed or canceled send ends here and starts no load.
                if (!canceled && success) {
                    load();
                }
            }
        }));
    }

    /**
     * Loads through the -1 sentinel, so the starting version is read from the local table at call
     * time.
     */
    public void load() {
        loadMeasurementsList(-1);
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws
            ExecutionException, InterruptedException {
        if (!isSessionValid()) {
            return;
        }

        // Neither version object is consulted, so every call with a valid session starts a load.
        load();
    }

    @Override
    public boolean isReadOnlyEntity() {
        return false;
    }

    /**
     * Starts loading measurements from the given version; -1 means the local max version.
     */
    private void loadMeasurementsList(int version) {
        try {
            // The value -1 selects getMaxVersion() from the measures DAO; any other value is
            // passed through unchanged, so version 12 loads from 12.
            int currentVersion = version == -1 ?
                    App.getInstance().getDatabaseManager().daos().getMeasuresDao().getMaxVersion() :
                    version;

            startTask(MeasurementsLoadingTask.TAG, new MeasurementsLoadingTask(currentVersion, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                }
            }));
        } catch (RuntimeException ex) {
            // A RuntimeException from the DAO lookup or from starting the task is logged and
            // swallowed, so the caller gets no error and no load runs.
            Logger.e(TAG, ex);
        }
    }
}
