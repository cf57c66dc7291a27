/*
 * Fetches receipts starting from a given version and stores each receipt, together with the drugs
 * it contains, in the local database. run checks for a cancel before the request and again after a
 * successful response. A failed response logs the HTTP code and reports failure. saveReceipts
 * writes the receipt's server id into each drug row, which links the drugs to their receipt.
 */
package com.peldalia.datalayer.services.sync.workers.personal.receipts.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.models.drugs.Receipt;
import com.peldalia.datalayer.models.drugs.ReceiptDrug;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class ReceiptsLoadingTask extends AbstractTask<Void>{

    public static final String TAG = ReceiptsLoadingTask.class.getName();

    public ReceiptsLoadingTask(int lastVersion, Callback<Void> callback) {
        super(callback);

        // The field is declared further down and is only set here.
        mReceiptsVersion = lastVersion;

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

    private int mReceiptsVersion;

    @Override
    public Void run() throws Exception {

        if(isCanceled()){
            sendResult(false, true, null);
            return null;
        }

        Response<List<Receipt>> response = App.getInstance().getRestServiceManager().getReceipts(mReceiptsVersion);

        if(response.isSuccessful()){
            if(isCanceled()){
                sendResult(false, true, null);
                return null;
            }
            List<Receipt> receipts = response.body();
            saveReceipts(receipts);
        }else{
            Logger.e(TAG, "Receipts loading fail. Code:" + response.code());
            sendResult(false, isCanceled(), null);
            return null;
        }
        // Success is reported with the current cancel flag, after the receipts have been saved.
        sendResult(true, isCanceled(), null);
        return null;
    }

    private void saveReceipts(List<Receipt> receipts){
        // A null or empty body saves nothing, and run still reports success.
        if(receipts == null || receipts.size() == 0){
            return;
        }
        Daos daos = App.getInstance().getDatabaseManager().daos();
        for (Receipt receipt:receipts){

            String receiptId = receipt.getServerId();
            ReceiptDrug[] drugs = receipt.getDrugs();

            if(drugs != null){
                for (ReceiptDrug drug:drugs){
                    // The receipt's server id, not its local id, is the key that links each drug
                    // row to its receipt.
                    drug.setReceiptId(receiptId);
                    daos.getReceiptDrugDao().insertOrReplace(drug);
                }
            }
            // The receipt itself is stored after all of its drugs.
            daos.getReceiptsDao().insertOrReplace(receipt);
        }
    }
}
