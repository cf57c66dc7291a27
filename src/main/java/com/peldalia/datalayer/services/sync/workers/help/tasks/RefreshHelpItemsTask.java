/*
 * Finishes at once with a successful result and logs that it ran; it makes no network or database
 * calls, and only the current cancel flag is passed through to the callback.
 */
package com.peldalia.datalayer.services.sync.workers.help.tasks;

import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

public class RefreshHelpItemsTask extends AbstractTask<Void> {

    public static final String TAG = RefreshHelpItemsTask.class.getName();

    public RefreshHelpItemsTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    protected Void run() throws Exception {
        sendResult(true, isCanceled(), null);
        Logger.d(TAG, "RefreshHelpItemsTask finished");
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.HELP_ITEMS;
    }

    /**
     * Same priority and task type as the help item and region loading tasks.
     */
    @Override
    public int getPriority() {
        return 5;
    }
}
