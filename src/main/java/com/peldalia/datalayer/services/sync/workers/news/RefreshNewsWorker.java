/*
 * Starts a single RefreshNewsTask under its class-name tag whenever remote changes are requested
 * with a valid session, and removes the task from the worker once it reports. The versions passed
 * in are ignored, and tasks may start on any network.
 */
package com.peldalia.datalayer.services.sync.workers.news;

import android.content.Context;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.news.tasks.RefreshNewsTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class RefreshNewsWorker extends ManageableWorker {

    public RefreshNewsWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        // An invalid session stops the refresh before any task is created.
        if (!isSessionValid()) {
            return;
        }

        // The task is removed whether it succeeded, failed or was canceled.
        AbstractTask.Callback<Void> callback = new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean wasSuccess, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
                removeTask(task);
            }
        };

        RefreshNewsTask refreshNewsTask = new RefreshNewsTask(callback);
        startTask(RefreshNewsTask.TAG, refreshNewsTask);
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
