/*
 * Pushes two kinds of local receipt changes to the server. First come view marks from
 * getChangedIdsMap, a map from a receipt's server id to a view version. Each mark is sent with
 * readReceipt and, once the server accepts it, applied to the status of that receipt's drugs.
 * Next, each changed receipt is deleted or updated on the server, and the local row is removed or
 * overwritten once the server succeeds. Update and delete failures are logged and skipped. read
 * lets IOException through.
 */
package com.peldalia.datalayer.services.sync.workers.personal.receipts.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.models.drugs.Receipt;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public class ReceiptsSendingTask extends AbstractTask<Void>{

    public static final String TAG = ReceiptsSendingTask.class.getName();

    public ReceiptsSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public Void run() throws Exception {

        if(isCanceled()){
            sendResult(false, true, null);
            return null;
        }


        Daos daos = App.getInstance().getDatabaseManager().daos();
        // Keys are receipt server ids, and values are the view versions to report.
        Map<String,Integer> changedViewedIdsMap = daos.getReceiptsDao().getChangedIdsMap();

        Set<String> changedViewedKeys = changedViewedIdsMap.keySet();

        for (String id:changedViewedKeys){
            if(isCanceled()){
                sendResult(false, true, null);
                return null;
            }
            int version = changedViewedIdsMap.get(id);
            // Because read does not catch IOException, a network failure here leaves run with that
            // exception.
            read(id, version);
        }

        // The map is emptied once every view mark has been sent.
        changedViewedIdsMap.clear();


        List<Receipt> receipts;

        if(isCanceled()){
            sendResult(false, true, null);
            return null;
        }

        receipts = daos.getReceiptsDao().getChanged();

        // A null list means there are no changed receipts, and this counts as success.
        if(receipts == null){
            sendResult(true, isCanceled(), null);
            return null;
        }

        for (Receipt receipt:receipts) {

            if(isCanceled()){
                sendResult(false, true, null);
                return null;
            }

            if(receipt.isDeleted()){
                // Changed receipts are only deleted or updated here. No create request is made for
                // them.
                delete(receipt);
            }else{
                update(receipt);
            }
        }
        receipts.clear();
        sendResult(true, isCanceled(), null);
        return null;
    }

    private void update(Receipt receipt){
        try {
            Response<Receipt> response = App.getInstance().getRestServiceManager().updateReceipt(receipt);

            if(response.isSuccessful()){
                Receipt updatedData = response.body();

                // The local id is copied onto the server's copy so updateReceipt overwrites the
                // row that was sent.
                updatedData.setId(receipt.getId());

                updateReceipt(updatedData);
            }else {
                Logger.e(TAG + " (UPDATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (UPDATE)", e);
        }
    }

    private void delete(Receipt receipt){
        try {
            Response<Void> response = App.getInstance().getRestServiceManager().deleteReceipt(receipt.getServerId());
            if(response.isSuccessful()){
                // The local row is removed by its server id, while an update finds its row through
                // the copied local id.
                deleteReceipt(receipt.getServerId());
            }else{
                Logger.e(TAG, response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG, e);
        }
    }

    private void deleteReceipt(String receiptId){
        App.getInstance().getDatabaseManager().daos().getReceiptsDao().delete(receiptId);
    }

    private void updateReceipt(Receipt receipt){
        App.getInstance().getDatabaseManager().daos().getReceiptsDao().update(receipt);
    }

    private void read(String serverId, int viewVersion) throws IOException {
        Response<Receipt> response = App.getInstance().getRestServiceManager().readReceipt(serverId, viewVersion);
        if(response.isSuccessful()){
            // The local drug status is changed only after the server has accepted the read mark.
            updateDrugsStatus(serverId, viewVersion);
            Logger.d(TAG + " (READ)","Successful");
        }else{
            Logger.e(TAG + " (READ)", response.errorBody().string());
        }
    }

    /**
     * Sets the status of all drugs linked to this receipt server id, using the given view version.
     */
    private void updateDrugsStatus(String receiptId, int versionView){
        App.getInstance().getDatabaseManager().daos().getReceiptDrugDao().updateDrugsStatus(receiptId, versionView);
    }
}
