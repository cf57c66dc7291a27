/*
 * Fetches drug names newer than a given version from the REST service in the background and
 * reports them through sendResult. run itself always returns null. Cancellation is checked before
 * the request and again after it, so a cancel that arrives during the request discards the
 * downloaded body.
 */
package com.peldalia.datalayer.services.sync.workers.personal.drugs.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class DrugsLoadingTask extends AbstractTask<List<DrugName>> {

    public static final String TAG = DrugsLoadingTask.class.getCanonicalName();

    /**
     * The baseline version sent to the server; DrugsSyncWorker supplies it.
     */
    private int mDrugNamesVersion;

    public DrugsLoadingTask(int drugNamesVersion, Callback<List<DrugName>> callback) {
        super(callback);
        mDrugNamesVersion = drugNamesVersion;
    }

    @Override
    protected List<DrugName> run() throws Exception {
        if (isCanceled()) {
            // If the task is canceled before the request, it reports failure and canceled without
            // touching the network.
            sendResult(false,true,null);
            return null;
        }
        long startTime = System.currentTimeMillis();
        Response<List<DrugName>> drugNamesResponse = App.getInstance().getRestServiceManager().getDrugNames(mDrugNamesVersion);
        // The elapsed time is used only in the debug log.
        long timeSpent = System.currentTimeMillis() - startTime;
        if (!drugNamesResponse.isSuccessful()) {
            // A response outside the success range logs its HTTP code and reports failure, passing
            // on whatever the cancel state is at that moment.
            Logger.e(TAG,"Drug-names loading fail. Code:" + drugNamesResponse.code());
            sendResult(false, isCanceled(), null);
            return null;
        }
        if (isCanceled()) {
            sendResult(false,true,null);
            return null;
        }
        List<DrugName> drugNames = drugNamesResponse.body();
        Logger.d(TAG, "Drug-names loaded. Size:" + drugNames.size() + " time(ms):" + timeSpent);
        // Success carries the current cancel flag; DrugsSyncWorker saves the list only when that
        // flag is false.
        sendResult(true, isCanceled(),drugNames);
        return null;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.PERSONAL;
    }

    @Override
    public String getKey() {
        // Returns no key, whereas DrugsSavingTask uses its TAG as its key.
        return null;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
