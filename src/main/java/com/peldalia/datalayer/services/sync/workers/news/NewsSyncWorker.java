/*
 * Keeps the local news table in step with the server, under the wifi-only preference for blog and
 * news sync. loadRemoteChanges or load starts a NewsListLoadingTask from a news version. When that
 * task reports back without being canceled, its callback starts one NewsTopicLoadingTask per
 * stored news id not yet downloaded. Every task is removed from the worker in its callback.
 * cancelNewsLoading stops all tasks and can also wipe the news table. The methods that start or
 * cancel tasks are synchronized, so they do not interleave on one worker.
 */
package com.peldalia.datalayer.services.sync.workers.news;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.news.tasks.NewsListLoadingTask;
import com.peldalia.datalayer.services.sync.workers.news.tasks.NewsTopicLoadingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class NewsSyncWorker extends ManageableWorker {
    private static final String TAG = NewsSyncWorker.class.getName();

    public NewsSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    /**
     * With the wifi-only preference on, a mobile connection blocks tasks even when the network is
     * up; with it off, any available network is enough.
     */
    @Override
    public boolean canStartTasks() {
        Context context = getContext();
        if (PreferencesManager.getSyncBlogAndNewsByWifi(context)) {
            return NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isMobileNetworkType(context);
        } else {
            return NetworkUtils.isNetworkAvailable(context);
        }
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        // Without a valid session nothing is requested, including the full load below.
        if (!isSessionValid()){
            return;
        }

        // Missing version info on either side falls back to a full load, which starts from the
        // highest version already stored.
        if (remoteVersions == null || localVersions == null) {
            load();
            return;
        }

        // A fetch runs only when the local version is behind: local 5 and remote 7 requests
        // changes after version 5, while 7 and 7 starts nothing.
        if (localVersions.getNewsVersion() < remoteVersions.getNewsVersion()) {
            loadNewsList(localVersions.getNewsVersion());
        }
    }

    /**
     * Passing -1 makes loadNewsList look up the highest stored news version instead of taking one
     * from the caller.
     */
    public synchronized void load() throws ExecutionException, InterruptedException {
        loadNewsList(-1);
    }

    private synchronized void loadNewsList(int version) throws ExecutionException, InterruptedException {
        try {
            // -1 is only a marker and never reaches the server; it becomes the newest version in
            // the local news table.
            if (version == -1) {
                version = App.getInstance().getDatabaseManager().daos().getNewsDao().getMaxVersion();
            }

            // Topic loading is chained here, so it runs only after the list task reports and only
            // when that task was not canceled. The task is removed from the worker first.
            AbstractTask.Callback<Void> callback = new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean wasSuccess, boolean wasCanceled, Void result)
                        throws ExecutionException, InterruptedException {
                    removeTask(task);

                    if (!wasCanceled) {
                        loadNewsTopics();
                    }
                }
            };

            NewsListLoadingTask newsListLoadingTask = new NewsListLoadingTask(version, callback);
            startTask(NewsListLoadingTask.TAG, newsListLoadingTask);
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    private synchronized void loadNewsTopics() throws ExecutionException, InterruptedException {
        try {
            // Ids of stored news entries whose full content has not been fetched yet.
            List<String> notDownloadedList = App.getInstance().getDatabaseManager().daos().getNewsDao()
                    .getNotDownloadedNewsData();

            // A null or empty list starts no topic tasks.
            if (notDownloadedList == null || notDownloadedList.size() == 0) {
                return;
            }

            // One callback is shared by all topic tasks; it only removes the finished task and
            // starts no further work.
            AbstractTask.Callback<Void> callback = new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean wasSuccess, boolean wasCanceled, Void result) {
                    removeTask(task);
                }
            };

            for (String newsId : notDownloadedList) {
                NewsTopicLoadingTask newsTopicLoadingTask = new NewsTopicLoadingTask(newsId, callback);
                // Each topic task is registered under its own news id, so each id becomes a
                // separate task key.
                startTask(newsId, newsTopicLoadingTask);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * All of this worker's tasks are canceled either way. The news table is cleared only when
     * isAlertShow is false, and a runtime failure while clearing is logged, not thrown.
     */
    public synchronized void cancelNewsLoading(boolean isAlertShow) {
        Logger.d(TAG, "Canceled news loading");
        cancelAllTasks();

        if (!isAlertShow) {
            try {
                App.getInstance().getDatabaseManager().daos().getNewsDao().clearAllTable();
            } catch (RuntimeException e) {
                Logger.e(TAG, e);
            }
        }
    }

    @Override
    public void sendLocalChanges() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReadOnlyEntity() {
        return true;
    }

}
