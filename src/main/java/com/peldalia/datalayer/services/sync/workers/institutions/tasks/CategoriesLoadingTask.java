/*
 * Downloads institution categories from the REST service for a version and stores them with the
 * categories DAO, reporting the outcome through the inherited sendResult. A version of -1 is
 * replaced by the highest version already stored. Cancellation is checked before the request and
 * again before the database write.
 */
package com.peldalia.datalayer.services.sync.workers.institutions.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.institutions.InstitutionCategory;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class CategoriesLoadingTask extends AbstractTask<Void> {

    public static final String TAG = CategoriesLoadingTask.class.getName();

    /**
     * Starting version. The value -1 means "use the stored maximum" and is overwritten in run, so
     * the instance keeps the resolved value afterwards.
     */
    private int mVersion;

    public CategoriesLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        mVersion = version;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        // Example: constructed with -1 while the stored categories reach version 7, the request
        // below asks for version 7.
        if (mVersion == -1) {
            mVersion = App.getInstance().getDatabaseManager().daos().getInstitutionCategoriesDao().getMaxVersion();
        }
        Response<List<InstitutionCategory>> response = App.getInstance().getRestServiceManager()
                .getInstitutionCategoriesList(mVersion);
        if (response.isSuccessful()) {
            List<InstitutionCategory> result = response.body();
            // A cancel that arrives during the request drops the downloaded list, so the table is
            // left untouched.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getInstitutionCategoriesDao().insertOrReplaceAll(result);
            Logger.d(TAG, "Categories loaded:" + result.size());
            sendResult(true, false, null);
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Categories loading fail. Code:" + response.code());
        }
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
        return 3;
    }
}
