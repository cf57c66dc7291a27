/*
 * Schedules a single help items refresh task whenever remote changes are requested, as long as the
 * session is valid. The worker is marked read-only and always allows tasks to start, and the
 * task's callback removes it from the worker once it finishes.
 */
package com.peldalia.datalayer.services.sync.workers.help;

import android.content.Context;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.help.tasks.RefreshHelpItemsTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class RefreshHelpItemsWorker extends ManageableWorker {

    public RefreshHelpItemsWorker(Context context, ExecutorService executor) {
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
        // The task is registered under its class-name tag, so the refresh has one key; the version
        // arguments are not used here.
        startTask(RefreshHelpItemsTask.TAG, new RefreshHelpItemsTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean isTaskCanceled, Void result) throws ExecutionException, InterruptedException {
                removeTask(task);
            }
        }));
    }

}
