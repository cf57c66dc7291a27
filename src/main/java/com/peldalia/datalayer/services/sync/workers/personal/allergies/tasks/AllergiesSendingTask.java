/*
 * Uploads locally changed allergy rows one at a time, choosing delete, update or create for each
 * from its deleted flag and whether it already has a server id. Server replies are written back
 * into the same local rows, so newly created rows pick up their server data. A failed request for
 * one row is logged, and the loop goes on to the next.
 */
package com.peldalia.datalayer.services.sync.workers.personal.allergies.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class AllergiesSendingTask extends AbstractTask<Void> {

    public final static String TAG = AllergiesSendingTask.class.getName();

    public AllergiesSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        // Only rows the DAO reports as changed are sent.
        List<Allergy> list = App.getInstance().getDatabaseManager().daos().getAllergiesDao().getChanged();

        // A null or empty list counts as a successful upload, which still lets the worker chain a
        // reload.
        if (list == null || list.size() == 0) {
            sendResult(true, isCanceled(), null);
            return null;
        }

        for (Allergy obj: list) {
            // Cancellation is checked before every row, so rows already sent stay sent while the
            // rest are skipped.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            if (obj.isDeleted()) {
                // A deleted row without a server id never reached the server, so it is only
                // removed locally.
                if (obj.getServerId() == null) {
                    App.getInstance().getDatabaseManager().daos().getAllergiesDao().delete(obj);
                } else {
                    delete(obj);
                }
            } else {
                // Rows with a server id are updated on the server; rows without one are created
                // there.
                if (obj.getServerId() != null) {
                    update(obj);
                } else {
                    create(obj);
                }
            }
        }

        // Reported as success even when some rows failed, because per-row failures are only
        // logged.
        sendResult(true, isCanceled(), null);

        return null;
    }

    private void delete(Allergy obj) {
        if (isCanceled())
            return;

        try {
            Response<Void> r = App.getInstance().getRestServiceManager().deleteAllergy(obj.getServerId());
            // If the task was cancelled while the request ran, the reply is ignored and the local
            // row is left as it was.
            if (isCanceled())
                return;

            // The local row is removed only after the server confirms the delete.
            if (r.isSuccessful()) {
                App.getInstance().getDatabaseManager().daos().getAllergiesDao().delete(obj);
            } else {
                Logger.e(TAG + " (DELETE)", r.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void create(Allergy local) {
        if (isCanceled())
            return;

        try {
            Response<Allergy> response = App.getInstance().getRestServiceManager().createNewAllergy(local);
            if (isCanceled())
                return;

            if (response.isSuccessful()) {
                Allergy obj = response.body();
                // The server's copy takes the local primary key, so the update overwrites the
                // existing row instead of adding one.
                obj.setId(local.getId());
                updateData(obj);
            } else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void update(Allergy local) {
        if (isCanceled())
            return;

        try {
            Response<Allergy> response = App.getInstance().getRestServiceManager().updateAllergy(local);
            if ( isCanceled() )
                return;

            if (response.isSuccessful()) {
                Allergy obj = response.body();
                // As in create, the local id is copied onto the server's copy before it is written
                // back.
                obj.setId(local.getId());
                updateData(obj);
            } else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }

        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    @Override
    public String getKey() {
        return TAG;
    }

    private void updateData(Allergy obj) {
        // Writes with update, which relies on the id copied from the local row.
        App.getInstance().getDatabaseManager().daos().getAllergiesDao().update(obj);
    }

    @Override
    public int getPriority() {
        // Priority 1, against 3 for the loading tasks.
        return 1;
    }
}
