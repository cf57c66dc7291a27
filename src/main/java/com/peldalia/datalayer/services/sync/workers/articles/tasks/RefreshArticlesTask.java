/*
 * Does no work of its own: running it reports success straight away with the current cancellation
 * flag and logs completion, under the ARTICLES type, priority 3 and a key shared by every
 * instance.
 */
package com.peldalia.datalayer.services.sync.workers.articles.tasks;

import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

public class RefreshArticlesTask extends AbstractTask<Void> {
    public static final String TAG = RefreshArticlesTask.class.getName();

    public RefreshArticlesTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    protected Void run() throws Exception {
        sendResult(true, isCanceled(), null);
        Logger.d(TAG, "RefreshArticlesTask finished");
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }


    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.ARTICLES;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
