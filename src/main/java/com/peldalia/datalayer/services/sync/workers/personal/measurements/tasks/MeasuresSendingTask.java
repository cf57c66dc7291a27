/*
 * Pushes locally changed measurements to the REST service one row at a time and writes the
 * server's replies back into the local table. run() reads getChanged() and chooses one action per
 * row. A deleted row without a server id is only removed locally, and a deleted row with one is
 * deleted on the server first. A live row with a server id is updated, and one without is created.
 * Errors on a single row are logged inside delete, create or update and do not stop the loop. The
 * overall result is success unless cancellation interrupts the run.
 */
package com.peldalia.datalayer.services.sync.workers.personal.measurements.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class MeasuresSendingTask extends AbstractTask<Void> {
    public static final String TAG = MeasuresSendingTask.class.getCanonicalName();

    public MeasuresSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        List<Measure> changedMeasures = App.getInstance().getDatabaseManager().daos().
                getMeasuresDao().getChanged();
        // An empty or null change list counts as success, which lets the worker's callback go on
        // to a load.
        if (changedMeasures == null || changedMeasures.size() == 0) {
            sendResult(true, isCanceled(), null);
            return null;
        }

        for (Measure measure : changedMeasures) {
            // A cancel between rows stops the loop with a failed, canceled result, and rows
            // already handled keep their effects.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            if (measure.isDeleted()) {
                // The server has no record of this row, so there is nothing to delete remotely.
                if (measure.getServerId() == null) {
                    App.getInstance().getDatabaseManager().daos().getMeasuresDao().delete(measure);
                }
                else {
                    delete(measure);
                }
            }
            else if (measure.getServerId() != null) {
                update(measure);
            }
            else {
                create(measure);
            }
        }

        // Every row was attempted. Per-row failures were logged rather than thrown, so success
        // stays true here.
        sendResult(true, isCanceled(), null);
        return null;
    }

    private void delete(Measure measure) {
        if (isCanceled()) {
            return;
        }

        try {
            Response<Void> response = App.getInstance().getRestServiceManager().deleteMeasure(measure.getServerId());
            // If canceled during the request, the response is ignored and the local row is left as
            // it is.
            if (isCanceled()) {
                return;
            }

            if (response.isSuccessful()) {
                // The local row is removed only after the server confirms the delete.
                App.getInstance().getDatabaseManager().daos().getMeasuresDao().delete(measure);
            }
            else {
                // A rejected delete is logged with the server's error body, and the row stays
                // marked deleted locally.
                Logger.e(TAG + " (DELETE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void create(Measure measure) {
        if (isCanceled()) {
            return;
        }

        try {
            Response<Measure> response = App.getInstance().getRestServiceManager().createNewMeasure(measure);
            if (isCanceled()) {
                return;
            }

            if (response.isSuccessful()) {
                Measure result = response.body();
                // The server's copy takes the original local id so that updateData writes over the
                // same local row. For example, local id 7 keeps id 7 but gains whatever other
                // fields the reply carries.
                result.setId(measure.getId());
                updateData(result);
            }
            else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void update(Measure measure) {
        if (isCanceled()) {
            return;
        }

        try {
            Response<Measure> response = App.getInstance().getRestServiceManager().updateMeasure(measure);
            if (isCanceled()) {
                return;
            }

            if (response.isSuccessful()) {
                Measure result = response.body();
                // As in create, the returned copy is written back under the original local id.
                result.setId(measure.getId());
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
     * Shared by create and update to store the server's copy through the DAO's update.
     */
    private void updateData(Measure measure) {
        App.getInstance().getDatabaseManager().daos().getMeasuresDao().update(measure);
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
