/*
 * Starts one institutions refresh task when remote changes are requested and the session is valid,
 * ignoring the version arguments. It is read-only and, unlike the main institutions worker, never
 * blocks task starts on network state.
 */
package com.peldalia.datalayer.services.sync.workers.institutions;

import android.content.Context;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.institutions.tasks.RefreshInstitutionsTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class RefreshInstitutionsWorker extends ManageableWorker {

    public RefreshInstitutionsWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public boolean isReadOnlyEntity() {
        return true;
    }

    @Override
    public boolean canStartTasks() {
        return true;
    }

    @Override
    public void loadRemoteChanges(Versions moduleVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid()) {
            return;
        }
        // Keyed by the task's class-name tag; the callback only removes the finished task from the
        // worker, whatever its result.
        startTask(RefreshInstitutionsTask.TAG, new RefreshInstitutionsTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean isTaskCanceled, Void result) throws ExecutionException, InterruptedException {
                removeTask(task);
            }
        }));
    }

}
