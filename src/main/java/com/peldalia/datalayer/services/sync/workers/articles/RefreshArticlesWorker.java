/*
 * Starts a single article refresh task on every sync that has a valid session, ignoring both
 * version sets, and removes the task when its callback runs.
 */
package com.peldalia.datalayer.services.sync.workers.articles;

import android.content.Context;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.articles.tasks.RefreshArticlesTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class RefreshArticlesWorker extends ManageableWorker {

    public RefreshArticlesWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid())
            return;
        // The task is keyed by RefreshArticlesTask.TAG, so every refresh uses the same key.
        startTask(RefreshArticlesTask.TAG, new RefreshArticlesTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean isCanceled, boolean hasError, Void resultData) throws ExecutionException, InterruptedException {
                removeTask(task);
            }
        }));
    }

    @Override
    public boolean canStartTasks() {
        // Unlike ArticlesSyncWorker and HelpItemsSyncWorker, this worker checks neither the
        // network nor the Wi-Fi preference.
        return true;
    }

    @Override
    public boolean isReadOnlyEntity() {
        return true;
    }
}
