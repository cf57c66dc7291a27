package com.peldalia.datalayer.services.sync.workers.news.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class NewsListLoadingTask extends AbstractTask<Void> {

    public final static String TAG = NewsListLoadingTask.class.getName();

    /**
     * Version sent to the server for the list request. 0 marks the result as first-sync data.
     */
    private int mVersion;

    public NewsListLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    public Void run() throws Exception {
        // A task canceled before starting reports a cancel without touching the network.
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        // Fetches the news and blog entries for mVersion; the response is checked for success
        // before its body is used.
        Response<List<NewsTopic>> response = App.getInstance().getRestServiceManager().getNewsAndBlogsList(mVersion);

        if (response.isSuccessful()) {
            List<NewsTopic> newsList = response.body();

            // A second cancel check after the network call keeps a task canceled mid-request from
            // writing to the database.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            // With version 0, for example on an empty local table, every received topic is flagged
            // as first-sync data before it is stored.
            if (mVersion == 0 && newsList != null) {
                //If version is zero, mark data as first sync data
                for (NewsTopic newsTopic : newsList) {
                    newsTopic.setFirstSync(true);
                }
            }

            // Received topics replace stored rows with the same identity, so an entry that comes
            // again is overwritten rather than duplicated.
            App.getInstance().getDatabaseManager().daos().getNewsDao().insertOrReplaceAll(newsList);

            int newsListSize = ((newsList != null) ? newsList.size() : 0);
            Logger.d(TAG, "News loaded:" + newsListSize);

            // Success still carries the current cancel state, so a late cancel shows up in the
            // report.
            sendResult(true, isCanceled(), null);
        } else {
            // A response with a non-success code is reported as a failure and logged with that
            // HTTP code.
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "News loading fail. Code:" + response.code());
        }

        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.NEWS;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
