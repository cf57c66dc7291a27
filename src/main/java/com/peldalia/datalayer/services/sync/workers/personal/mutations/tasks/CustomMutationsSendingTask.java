/*
 * Pushes locally changed custom mutations to the REST service row by row and writes the server's
 * replies back into the local table. run() reads getChanged() and handles each row by its state. A
 * deleted row without a server id is only removed locally, and a deleted row with one is deleted
 * remotely before local removal. A live row with a server id is updated, and one without is
 * created. Per-row errors are logged inside delete, create and update and never break the loop, so
 * the overall result fails only through cancellation or an exception escaping run().
 */
package com.peldalia.datalayer.services.sync.workers.personal.mutations.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class CustomMutationsSendingTask extends AbstractTask<Void> {
    public static final String TAG = CustomMutationsSendingTask.class.getCanonicalName();

    public CustomMutationsSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        List<CustomMutation> changedMeasures = App.getInstance().getDatabaseManager().daos().
                getCustomMutationsDao().getChanged();
        // An empty or null change list reports success, which lets the worker's callback go on to
        // a load.
        if (changedMeasures == null || changedMeasures.size() == 0) {
            sendResult(true, isCanceled(), null);
            return null;
        }

        for (CustomMutation mutation : changedMeasures) {
            // A cancel between rows ends the run as failed and canceled, and rows already sent
            // keep their server and local changes.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            if (mutation.isDeleted()) {
                // The server never received this row, so removing it locally is enough.
                if (mutation.getServerId() == null) {
                    App.getInstance().getDatabaseManager().daos().getCustomMutationsDao().delete(mutation);
                }
                else {
                    delete(mutation);
                }
            }
            else if (mutation.getServerId() != null) {
                update(mutation);
            }
            else {
                create(mutation);
            }
        }

        // Every row was attempted. Row-level failures were only logged, so success stays true.
        sendResult(true, isCanceled(), null);
        return null;
    }

    private void delete(CustomMutation mutation) {
        if (isCanceled()) {
            return;
        }

        try {
            Response<Void> response = App.getInstance().getRestServiceManager().deleteCustomMutation(mutation.getServerId());
            // A cancel during the request means the response is ignored and the local row is not
            // touched.
            if (isCanceled()) {
                return;
            }

            if (response.isSuccessful()) {
                // The local row is deleted only after the server confirms.
                App.getInstance().getDatabaseManager().daos().getCustomMutationsDao().delete(mutation);
            }
            else {
                // A rejected delete is logged with the server's error body, and the row stays
                // marked deleted locally for a later run.
                Logger.e(TAG + " (DELETE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void create(CustomMutation mutation) {
        if (isCanceled()) {
            return;
        }

        try {
            Response<CustomMutation> response = App.getInstance().getRestServiceManager().createNewCustomMutation(mutation);
            if (isCanceled()) {
                return;
            }

            if (response.isSuccessful()) {
                CustomMutation result = response.body();
                // The reply takes the original local id so that updateData overwrites the same
                // local row with the server's fields. For example, local id 3 stays 3.
                result.setId(mutation.getId());
                updateData(result);
            }
            else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void update(CustomMutation mutation) {
        if (isCanceled()) {
            return;
        }

        try {
            Response<CustomMutation> response = App.getInstance().getRestServiceManager().updateCustomMutation(mutation);
            if (isCanceled()) {
                return;
            }

            if (response.isSuccessful()) {
                CustomMutation result = response.body();
                // As in create, the server's copy is stored under the original local id.
                result.setId(mutation.getId());
                updateData(result);
            }
            else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    /**
     * Shared by create and update to write the server's copy through the DAO's update.
     */
    private void updateData(CustomMutation mutation) {
        App.getInstance().getDatabaseManager().daos().getCustomMutationsDao().update(mutation);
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
