/*
 * Downloads the full content of one news topic by id, marks it downloaded and stores it. This
 * removes the id from the not-downloaded set that NewsSyncWorker reads. The task key is the news
 * id itself, so each topic is tracked separately.
 */
package com.peldalia.datalayer.services.sync.workers.news.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import retrofit2.Response;

public class NewsTopicLoadingTask extends AbstractTask<Void> {

    private static final String TAG = NewsTopicLoadingTask.class.getName();

    /**
     * Id of the topic to fetch; it also serves as this task's key.
     */
    private String mNewsTopicId;

    public NewsTopicLoadingTask(String newsId, Callback<Void> callback) {
        super(callback);
        mNewsTopicId = newsId;
    }

    @Override
    public Void run() throws Exception {
        // Cancellation is checked before the request and again before the write, so a canceled
        // task neither calls the server nor stores anything.
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        Logger.d(TAG, "News topic loading started:" + mNewsTopicId);

        Response<NewsTopic> response = App.getInstance().getRestServiceManager().getNewsTopic(mNewsTopicId);

        if (response.isSuccessful()) {
            NewsTopic newsTopic = response.body();

            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            // Setting the downloaded flag before storing is what keeps this topic from being
            // queued again on the next topic pass.
            newsTopic.setDownloaded(true);

            App.getInstance().getDatabaseManager().daos().getNewsDao().insertOrReplace(newsTopic);

            sendResult(true, isCanceled(), null);
        } else {
            // A failed request leaves the stored entry unchanged, so it stays in the
            // not-downloaded set for a later pass.
            Logger.d(TAG, "News topic loading failed:" + mNewsTopicId);
            sendResult(false, isCanceled(), null);
        }

        return null;
    }

    @Override
    public String getKey() {
        return mNewsTopicId;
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
