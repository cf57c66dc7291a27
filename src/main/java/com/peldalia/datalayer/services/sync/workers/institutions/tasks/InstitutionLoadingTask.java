/*
 * Fetches a single institution by server id, marks it downloaded and stores it with the
 * institutions DAO. It then hands the institution both to sendResult and back as the return value
 * of run. On cancellation or an unsuccessful response, the task reports without a result and
 * returns null.
 */
package com.peldalia.datalayer.services.sync.workers.institutions.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import retrofit2.Response;

public class InstitutionLoadingTask extends AbstractTask<Institution> {

    public static final String TAG = InstitutionLoadingTask.class.getName();

    private String mInstitutionId;

    public InstitutionLoadingTask(String id, Callback<Institution> callback) {
        super(callback);
        mInstitutionId = id;
    }

    @Override
    public Institution run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        Response<Institution> response = App.getInstance().getRestServiceManager()
                .getInstitution(mInstitutionId);
        // Stays null on every path except a successful, uncanceled download, so callers of run get
        // null for failure and cancellation alike.
        Institution result = null;
        if (response.isSuccessful()) {
            result = response.body();
            result.setDownloaded(true);
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getInstitutionsDao().insertOrReplace(result);
            Logger.d(TAG, "Institution loaded:" + result.getServerId());
            sendResult(true, false, result);
        } else {
            // The cancel state is read at failure time, so a request that failed after
            // cancellation is reported as canceled.
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Institutions loading fail. Code:" + response.code());
        }
        return result;
    }

    @Override
    public String getKey() {
        return mInstitutionId;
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
