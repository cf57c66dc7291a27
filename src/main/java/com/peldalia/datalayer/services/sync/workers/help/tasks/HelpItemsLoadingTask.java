/*
 * Downloads help items for a given version through the REST service, stores them with
 * insert-or-replace in the help items table, and reports the outcome through its callback.
 * Cancellation is checked before the request and again before writing, so a task canceled during
 * the download leaves the database untouched.
 */
package com.peldalia.datalayer.services.sync.workers.help.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class HelpItemsLoadingTask extends AbstractTask<Void> {

    public static final String TAG = HelpItemsLoadingTask.class.getName();
    /**
     * Passed unchanged to the REST call as the version to request.
     */
    private final int mVersion;

    public HelpItemsLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    protected Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        Response response = App.getInstance().getRestServiceManager().getHelpItems(mVersion);
        if (response.isSuccessful()) {
            List items = (List) response.body();
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getHelpItemsDao().insertOrReplaceAll(items);
            Logger.d(TAG, "Help items loaded:" + items.size());
            // Cancellation is read again here, so a task canceled during the write still reports
            // success, with the canceled flag set.
            sendResult(true, isCanceled(), null);
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Help items loading fail. Code:" + response.code());
        }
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

    @Override
    public int getPriority() {
        return 5;
    }
}
