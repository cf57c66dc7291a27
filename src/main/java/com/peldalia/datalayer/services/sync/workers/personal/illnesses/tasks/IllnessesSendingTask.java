/*
 * Pushes locally changed illness records to the server and reconciles the local table with the
 * replies. run reads the changed rows from the DAO and routes each one by its deleted flag and by
 * whether it already has a server id. Records deleted before they were ever uploaded are removed
 * only locally. The rest go through delete, create or update, and each of these re-checks
 * cancellation before and after its network call. Failures on a single record are logged and
 * skipped, so the overall result stays successful unless cancellation stops the loop.
 */
package com.peldalia.datalayer.services.sync.workers.personal.illnesses.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.illnesses.Illness;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class IllnessesSendingTask extends AbstractTask<Void> {

    public static final String TAG = IllnessesSendingTask.class.getName();

    public IllnessesSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        List<Illness> changedIllnessesList = App.getInstance().getDatabaseManager().daos().getIllnessesDao().getChanged();
        // An empty or null change set counts as a successful sync with nothing to send.
        if (changedIllnessesList == null || changedIllnessesList.size() == 0) {
            sendResult(true, isCanceled(), null);
            return null;
        }

        for (Illness illness : changedIllnessesList) {
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            // Deleted with no server id means a local delete only, and deleted with a server id
            // means a server delete, then a local delete. Not deleted with no server id means
            // create, and otherwise the record is updated.
            if (illness.isDeleted()) {
                if (illness.getServerId() == null) {
                    App.getInstance().getDatabaseManager().daos().getIllnessesDao().delete(illness);
                } else {
                    delete(illness);
                }
            } else {
                if (illness.getServerId() == null) {
                    create(illness);
                } else {
                    update(illness);
                }
            }
        }
        // Reached even when some records failed; only cancellation makes the first flag false.
        sendResult(true, isCanceled(), null);
        return null;
    }

    private void delete(Illness illness) {
        if (isCanceled()) return;

        try {
            Response<Void> response = App.getInstance().getRestServiceManager().deleteIllness(illness.getServerId());
            // A cancel during the request leaves the local row untouched whatever the server did.
            if (isCanceled()) return;
            if (response.isSuccessful()) {
                App.getInstance().getDatabaseManager().daos().getIllnessesDao().delete(illness);
            } else {
                // On an HTTP error the local row is kept and the error body is logged.
                Logger.e(TAG + " (DELETE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }

    }

    private void create(Illness illness) {
        if (isCanceled()) return;

        try {
            Response<Illness> response = App.getInstance().getRestServiceManager().createNewIllness(illness);
            if (isCanceled()) return;
            if (response.isSuccessful()) {
                // The server's copy replaces the local row, and the local primary key is copied
                // onto it so that the DAO update targets the existing row.
                Illness responseIllness = response.body();
                responseIllness.setId(illness.getId());
                updateData(responseIllness);
            } else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void update(Illness illness) {
        if (isCanceled()) return;

        try {
            Response<Illness> response = App.getInstance().getRestServiceManager().updateIllness(illness);
            if (isCanceled()) return;
            if (response.isSuccessful()) {
                Illness responseIllness = response.body();
                responseIllness.setId(illness.getId());
                updateData(responseIllness);
            } else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    /**
     * Overwrites the local row matching the record's id with the server-returned fields.
     */
    private void updateData(Illness illness) {
        App.getInstance().getDatabaseManager().daos().getIllnessesDao().update(illness);
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
