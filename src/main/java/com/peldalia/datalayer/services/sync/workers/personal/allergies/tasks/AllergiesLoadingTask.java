/*
 * Downloads the allergy list from the server for a given version and merges it into the local
 * table. Cancellation is checked before the request and again before the write, so a cancelled
 * task never touches the database. The outcome goes back through sendResult, whose arguments line
 * up with the callback's success, interrupted and result.
 */
package com.peldalia.datalayer.services.sync.workers.personal.allergies.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class AllergiesLoadingTask extends AbstractTask<Void> {

    public final static String TAG = AllergiesLoadingTask.class.getName();

    /**
     * The version passed to the server request; the worker supplies either the local current
     * version or the table maximum.
     */
    private final int mVersion;

    public AllergiesLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        // The request runs synchronously on the task's thread and returns the full response.
        final Response<List<Allergy>> allergies = App.getInstance().getRestServiceManager().getAllergiesList(mVersion);

        if (allergies.isSuccessful()) {
            List<Allergy> list = allergies.body();
            if (isCanceled()) {
                // A cancel that arrives during the request drops the downloaded rows unsaved and
                // reports an interrupted failure.
                sendResult(false, true, null);
                list.clear();
                return null;
            }

            // The rows are merged with insertOrUpdate, so local rows the server did not return
            // stay in place.
            App.getInstance().getDatabaseManager().daos().getAllergiesDao().insertOrUpdate(list);

            Logger.d(TAG,"Allergies loaded:" + list.size());
            // Success is reported, but interrupted still reflects a cancel that arrived after the
            // write.
            sendResult(true, isCanceled(), null);
            list.clear();
        } else {
            // A non-successful HTTP code leaves the table untouched and reports failure.
            sendResult(false, isCanceled(), null);
            Logger.e(TAG,"Allergies loading fail. Code:" + allergies.code());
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
        // Priority 3, against 1 for the sending task.
        return 3;
    }
}
