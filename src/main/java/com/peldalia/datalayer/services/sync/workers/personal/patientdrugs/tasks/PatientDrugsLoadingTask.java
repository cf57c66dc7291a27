/*
 * Downloads the patient drugs for a given version from the REST service and stores them in the
 * local database, reporting the outcome through the callback given to the base task. Cancellation
 * is checked before the request and again before the write, so a task cancelled in either window
 * reports canceled and writes nothing. The context reference is set to null before each return
 * from run.
 */
package com.peldalia.datalayer.services.sync.workers.personal.patientdrugs.tasks;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class PatientDrugsLoadingTask extends AbstractTask<Void>{

    public static final String TAG = PatientDrugsLoadingTask.class.getName();

    private Context mContext;
    /**
     * Version sent to the server when asking for the drug list. It is fixed at construction.
     */
    private final int mVersion;

    public PatientDrugsLoadingTask(Context context, int version, Callback<Void> callback) {
        super(callback);
        mContext = context;
        mVersion = version;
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

    @Override
    public Void run() throws Exception {

        if(isCanceled()){
            sendResult(false, true, null);
            mContext = null;
            return null;
        }

        // The call returns a finished Response, so the request has completed before run goes on.
        Response<List<PatientDrug>> response = App.getInstance().getRestServiceManager().getPatientDrugsList(mVersion);

        if(response.isSuccessful()){
            List<PatientDrug> patientDrugs = response.body();

            if(isCanceled()){
                sendResult(false, true, null);
                // The downloaded list is emptied before the early return so its items are not kept
                // by this task.
                patientDrugs.clear();
                mContext = null;
                return null;
            }

            App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().insertOrReplace(patientDrugs);

            Logger.d(TAG, "Patient drugs loaded:" + patientDrugs.size());

            patientDrugs.clear();

            // Success is reported with the current cancel flag, so a cancel that arrives after the
            // write still marks the result as canceled.
            sendResult(true, isCanceled(), null);
        }else{
            // A non-successful HTTP response writes nothing and reports failure. The status code
            // is logged.
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Patient drugs loading fail. Code:" + response.code());
        }
        mContext = null;
        return null;
    }
}
