/*
 * Reports success at once and then waits about 300 ms before logging and returning, doing no other
 * work. It runs under the NEWS task type with priority 4, the same as the news loading tasks.
 */
package com.peldalia.datalayer.services.sync.workers.news.tasks;

import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

public class RefreshNewsTask extends AbstractTask<Void> {

    public static final String TAG = RefreshNewsTask.class.getName();

    public RefreshNewsTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    protected Void run() throws Exception {
        // The result is sent before the pause, so the report happens ahead of the wait and the log
        // line.
        sendResult(true, isCanceled(), null);

        try {
            // An interrupt only ends the pause early; the task still logs and returns normally.
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }

        Logger.d(TAG, "RefreshNewsTask finished");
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
