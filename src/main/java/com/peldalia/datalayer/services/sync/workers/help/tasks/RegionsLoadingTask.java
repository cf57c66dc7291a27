/*
 * Downloads regions for a given version through the REST service, writes them with
 * insert-or-replace into the regions table, and reports success or failure through its callback.
 * It uses the same two cancellation checks as the help items task and is counted under the help
 * items task type.
 */
package com.peldalia.datalayer.services.sync.workers.help.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class RegionsLoadingTask extends AbstractTask<Void> {

    public static final String TAG = RegionsLoadingTask.class.getName();
    private final int mVersion;

    public RegionsLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    protected Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        Response response = App.getInstance().getRestServiceManager().getRegions(mVersion);
        if (response.isSuccessful()) {
            List regions = (List) response.body();
            // Checked again after the download, so a canceled task skips the database write.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getRegionsDao().insertOrReplaceAll(regions);
            Logger.d(TAG, "Regions loaded:" + regions.size());
            sendResult(true, isCanceled(), null);
        } else {
            // On an HTTP error nothing is written; the failure is reported first and the status
            // code is logged after.
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Regions loading fail. Code:" + response.code());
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
