/*
 * Pushes locally changed patient drugs to the server and writes the server's answers back into the
 * local database. run takes the changed rows from the DAO and sends each one down one path. A
 * deleted row with no server id is only removed locally. A deleted row with a server id is deleted
 * on the server and then locally. A row without a server id is created, and any other row is
 * updated. Error responses and IOExceptions inside the helpers are only logged, so the loop
 * carries on. Cancellation is checked before each item and around each request.
 */
package com.peldalia.datalayer.services.sync.workers.personal.patientdrugs.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class PatientDrugsSendingTask extends AbstractTask<Void>{

    public static final String TAG = PatientDrugsSendingTask.class.getName();
    public PatientDrugsSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        // This sending task has priority 1, while the loading tasks in this package use 3.
        return 1;
    }

    @Override
    public Void run() throws Exception {
        if(isCanceled()){
            sendResult(false, true, null);
            return null;
        }
        List<PatientDrug> patientDrugs = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().getChanged();

        // A null list means there is nothing to send, and this counts as success.
        if(patientDrugs == null){
            sendResult(true, isCanceled(), null);
            return null;
        }

        if(isCanceled()){
            sendResult(false, true, null);
            return null;
        }

        for (PatientDrug patientDrug:patientDrugs){
            if(isCanceled()){
                sendResult(false, true, null);
                return null;
            }
            if(patientDrug.isDeleted()){
                // The row never reached the server, so there is nothing to delete remotely and it
                // is dropped locally right away.
                if(patientDrug.getServerId() == null){
                    App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().delete(patientDrug.getId());
                    continue;
                }
                delete(patientDrug);
            }else{
                if(patientDrug.getServerId() == null){
                    createNew(patientDrug);
                }else{
                    update(patientDrug);
                }
            }
        }
        // Success is reported even if single items failed, because the helpers log their errors
        // and never rethrow them.
        sendResult(true, isCanceled(), null);
        return null;
    }

    private void createNew(PatientDrug patientDrug){
        if(isCanceled()){
            return;
        }
        try {
            Response<PatientDrug> response = App.getInstance().getRestServiceManager().createNewPatientDrug(patientDrug);
            // If a cancel arrives while the request is running, the server's answer is not written
            // to the local row.
            if(isCanceled()){
                return;
            }
            if(response.isSuccessful()){
                PatientDrug updatedData = response.body();
                // The server's copy does not carry the local id. Copying it makes updateData
                // overwrite the existing local row instead of another one.
                updatedData.setId(patientDrug.getId());
                // The version is set to -1 here. update does not do this and keeps the version the
                // server returned.
                updatedData.setVersion(-1);
                updateData(updatedData);
            }else{
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (CREATE)", e);
        }
    }

    private void update(PatientDrug patientDrug){
        if(isCanceled()){
            return;
        }
        try {
            Response<PatientDrug> response = App.getInstance().getRestServiceManager().updatePatientDrug(patientDrug);

            if(isCanceled()){
                return;
            }

            if(response.isSuccessful()){
                PatientDrug updatedData = response.body();
                // The local id is copied so the server's fields replace the row that was sent.
                updatedData.setId(patientDrug.getId());
                updateData(updatedData);
            }else {
                Logger.e(TAG + " (UPDATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (UPDATE)", e);
        }
    }

    private void delete(PatientDrug patientDrug){
        if(isCanceled()){
            return;
        }
        try {
            Response<Void> response = App.getInstance().getRestServiceManager().deletePatientDrug(patientDrug.getServerId());

            if(isCanceled()){
                return;
            }

            if(response.isSuccessful()){
                // The local row is removed only after the server confirms the delete, so after a
                // failed delete the row stays in the local table.
                App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().delete(patientDrug.getId());
            }else{
                Logger.e(TAG + " (DELETE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    /**
     * Shared by create and update to store the server's version of a drug under its local id.
     */
    private void updateData(PatientDrug patientDrug){
        App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().update(patientDrug);
    }


}
