/*
 * Uploads changed reminder logs to the server. sendLocalChanges queues a ReminderLogsSendingTask
 * under that task's TAG only when the session is valid, and canStartTasks reports network
 * availability.
 */
package com.peldalia.datalayer.services.sync.workers.personal.reminders;

import android.content.Context;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.reminders.tasks.ReminderLogsSendingTask;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class ReminderLogsSyncWorker extends ManageableWorker {

    public ReminderLogsSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {

    }

    @Override
    public boolean canStartTasks() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void sendLocalChanges() {
        // With an invalid session no task is queued, so the changed logs stay in the database
        // until a later run.
        if (!isSessionValid()) {
            return;
        }
        // The callback ignores the success and cancel flags and only removes the task, so nothing
        // follows the upload.
        startTask(ReminderLogsSendingTask.TAG, new ReminderLogsSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
                removeTask(task);
            }
        }));
    }

    @Override
    public boolean isReadOnlyEntity() {
        return false;
    }
}
