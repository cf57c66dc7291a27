package com.peldalia.datalayer.services.sync.workers.personal;

import android.content.Context;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Starts a RefreshPersonalTask under its class-name tag whenever remote changes are requested with
 * a valid session. The versions are ignored, and starting is always allowed.
 */
public class RefreshPersonalWorker extends ManageableWorker {

    public RefreshPersonalWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {

        // An invalid session stops the refresh before any task is created.
        if (!isSessionValid()) {
            return;
        }

        AbstractTask.Callback<Void> callback = new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean wasSuccess, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
                // Only a task that reports without being canceled is removed from the worker; a
                // canceled one stays registered here.
                if (!wasCanceled) {
                    removeTask(task);
                }
            }
        };

        // The task is keyed by its class-name tag, so every refresh from this worker uses the same
        // key.
        RefreshPersonalTask refreshTask = new RefreshPersonalTask(callback);
        startTask(RefreshPersonalTask.TAG, refreshTask);
    }

    @Override
    public boolean canStartTasks() {
        return true;
    }

    @Override
    public boolean isReadOnlyEntity() {
        return true;
    }
}
