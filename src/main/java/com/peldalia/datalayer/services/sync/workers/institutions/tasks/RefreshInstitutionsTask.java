/*
 * Performs no loading or database work. run reports success, passing the current cancel state, and
 * logs that it finished. It is typed as an institutions task, keyed by the class-wide TAG, with
 * priority 5.
 */
package com.peldalia.datalayer.services.sync.workers.institutions.tasks;

import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

public class RefreshInstitutionsTask extends AbstractTask<Void> {

    public static final String TAG = RefreshInstitutionsTask.class.getName();

    public RefreshInstitutionsTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    protected Void run() throws Exception {
        sendResult(true, isCanceled(), null);
        Logger.d(TAG, "RefreshInstitutionsTask finished");
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.INSTITUTIONS;
    }

    @Override
    public int getPriority() {
        return 5;
    }
}
