/*
 * Replaces the whole local doctors table with the list returned by the server. The old rows are
 * deleted first and the new list is then inserted, so doctors the server no longer returns
 * disappear locally. Cancellation is checked between each step, and the outcome is reported
 * through sendResult.
 */
package com.peldalia.datalayer.services.sync.workers.personal.doctors.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class DoctorsListLoadingTask extends AbstractTask<Void> {

    public final static String TAG = DoctorsListLoadingTask.class.getName();

    public DoctorsListLoadingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        // A raw Response is used here, so the body is cast to a plain List below.
        Response r = App.getInstance().getRestServiceManager().getDoctorsList();

        if (r.isSuccessful()) {
            // A cancel during the request stops the task before the body is read or the table is
            // touched.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            List list = (List) r.body();
            if (isCanceled()) {
                sendResult(false, true, null);
                list.clear();
                return null;
            }

            // Clearing first makes this a full replace instead of a merge.
            App.getInstance().getDatabaseManager().daos().getDoctorsDao().deleteAll();

            // A cancel arriving here returns after the delete, leaving the table empty until a
            // later load refills it.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            // insertOrReplace writes the server list into the table that was just cleared.
            App.getInstance().getDatabaseManager().daos().getDoctorsDao().insertOrReplace(list);

            Logger.d(TAG,"Doctors loaded:" + list.size());
            // interrupted still reports a cancel that arrived after the insert, even though the
            // data is already stored.
            sendResult(true, isCanceled(), null);
            list.clear();
        } else {
            // A non-successful response code leaves the existing doctors rows untouched.
            Logger.e(TAG, "Doctors loading fail. Code:" + r.code());
            sendResult(false, isCanceled(), null);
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
        // Priority 3, the same as the allergies loading task.
        return 3;
    }

}
