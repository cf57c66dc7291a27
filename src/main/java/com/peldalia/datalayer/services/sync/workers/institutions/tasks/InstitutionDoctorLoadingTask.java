/*
 * Synchronizes one institution doctor. When flagged as deleted, it removes the local row by doctor
 * id and makes no network call. Otherwise it fetches the doctor from the REST service, attaches
 * the owning institution id, marks it downloaded and writes it with the doctors DAO. Cancellation
 * is checked at the start and again between the response and the write.
 */
package com.peldalia.datalayer.services.sync.workers.institutions.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import retrofit2.Response;

public class InstitutionDoctorLoadingTask extends AbstractTask<Void> {

    private static final String TAG = InstitutionDoctorLoadingTask.class.getName();
    private final String mDoctorId;
    private final String mInstitutionId;
    private final boolean mIsDeleted;

    public InstitutionDoctorLoadingTask(String mDoctorId, String mInstitutionId, boolean isDeleted, Callback<Void> callback) {
        super(callback);
        this.mDoctorId = mDoctorId;
        this.mInstitutionId = mInstitutionId;
        mIsDeleted = isDeleted;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        if (mIsDeleted) {
            App.getInstance().getDatabaseManager().daos().getInstitutionDoctorsDao()
                    .delete(mDoctorId);
            Logger.d(TAG, "Institution doctor deleted:" + mDoctorId);
            sendResult(true, false, null);
        } else {
            Response<InstitutionDoctor> response = App.getInstance().getRestServiceManager()
                    .getInstitutionDoctor(mDoctorId);
            if (response.isSuccessful()) {
                InstitutionDoctor result = response.body();
                // The institution id comes from the constructor, not from the response, so the
                // stored row is linked to whichever institution created this task.
                result.setInstitutionId(mInstitutionId);
                result.setDownloaded(true);
                // A cancel that arrives during the request discards the fetched doctor, so nothing
                // is written.
                if (isCanceled()) {
                    sendResult(false, true, null);
                    return null;
                }
                App.getInstance().getDatabaseManager().daos().getInstitutionDoctorsDao()
                        .insertOrReplace(result);
                Logger.d(TAG, "Institution doctor loaded:" + result.getServerId());
                sendResult(true, false, null);
            } else {
                Logger.e(TAG, "Institution doctor loading fail. Code:" + response.code());
                // Unlike the other loading tasks here, the failure is reported with the second
                // flag fixed to false rather than the current isCanceled() value.
                sendResult(false, false, null);
            }
        }
        return null;
    }

    @Override
    public String getKey() {
        return mDoctorId;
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
