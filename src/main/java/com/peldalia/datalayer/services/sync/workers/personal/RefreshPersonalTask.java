/*
 * Reports success with the current cancel state and logs, doing no other work. It is counted under
 * the PERSONAL task type with priority 3, one below the news tasks.
 */
package com.peldalia.datalayer.services.sync.workers.personal;

import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

public class RefreshPersonalTask extends AbstractTask<Void> {

    public static final String TAG = RefreshPersonalTask.class.getName();

    public RefreshPersonalTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    protected Void run() throws Exception {
        // No cancel check comes before this, so even a canceled task reports success, with the
        // cancel flag set.
        sendResult(true, isCanceled(), null);
        Logger.d(TAG, "RefreshPersonalTask finished");
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.PERSONAL;
    }

    @Override
    public int getPriority() {
        return 3;
    }

}
