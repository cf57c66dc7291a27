/*
 * Fetches the server's illness list for the stored version and upserts it into the local illnesses
 * table, reporting the outcome through the inherited sendResult. run checks cancellation before
 * the network call and again after a successful response, so a cancel that arrives during the
 * request skips the database write.
 */
package com.peldalia.datalayer.services.sync.workers.personal.illnesses.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.illnesses.Illness;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class IllnessesLoadingTask extends AbstractTask<Void> {
    public static final String TAG = IllnessesLoadingTask.class.getName();
    /**
     * Version passed to the server as the starting point of the list request; fixed at
     * construction.
     */
    private final int mVersion;

    public IllnessesLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        // The request runs synchronously on the task's thread. A non-2xx code takes the else
        // branch, while an IOException leaves run through its throws clause.
        Response<List<Illness>> listResponse = App.getInstance().getRestServiceManager().getIllnessesList(mVersion);
        if (listResponse.isSuccessful()) {
            List<Illness> illnesses = listResponse.body();
            if (isCanceled()) {
                sendResult(false, true, null);
                illnesses.clear();
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getIllnessesDao().insertOrUpdate(illnesses);
            Logger.d(TAG, "Illnesses loaded:" + illnesses.size());

            // Success is reported even if a cancel arrived during the insert; the second flag
            // passes that state on to the callback.
            sendResult(true, isCanceled(), null);
            illnesses.clear();
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Illnesses loading fail. Code:" + listResponse.code());
        }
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
