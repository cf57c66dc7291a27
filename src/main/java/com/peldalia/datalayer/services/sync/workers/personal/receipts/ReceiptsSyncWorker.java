/*
 * Coordinates receipt sync. sendLocalChanges starts a sending task, and when that task succeeds
 * without being cancelled, it starts a full load. loadRemoteChanges loads only when the server's
 * receipts version is higher than the old one. Both methods do nothing without a valid session.
 * loadReceipts turns -1 into the highest version stored locally and starts the loading task. Each
 * task is started under its TAG and removed in its own callback.
 */
package com.peldalia.datalayer.services.sync.workers.personal.receipts;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.events.DashboardRefreshEvent;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.receipts.tasks.ReceiptsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.receipts.tasks.ReceiptsSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class ReceiptsSyncWorker extends ManageableWorker{

    private static final String TAG = ReceiptsSyncWorker.class.getName();

    public ReceiptsSyncWorker(Context context, ExecutorService executorService) {
        super(context, executorService);
    }

    @Override
    public boolean canStartTasks() {
        // Tasks may start only while a network connection is available.
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public boolean isReadOnlyEntity() {
        // Receipts can be edited locally, so this worker also pushes changes and does not only
        // pull them.
        return false;
    }

    @Override
    public void sendLocalChanges() {

        if(!isSessionValid()){
            return;
        }

        startTask(ReceiptsSendingTask.TAG, new ReceiptsSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                // The task is removed first, so it is unregistered whatever the outcome.
                removeTask(task);
                if(canceled || !success){
                    return;
                }
                // After a successful push, a reload fetches the server's current state of the
                // receipts.
                load();
            }
        }));
    }

    public void load(){
        // -1 means: take the latest version stored locally
        loadReceipts(-1);
    }

    @Override
    public void loadRemoteChanges(Versions oldVersion, Versions newVersion) throws ExecutionException, InterruptedException {
        if(!isSessionValid()){
            return;
        }else if(oldVersion == null || newVersion == null){
            load();
            return;
        }
        int oldReceiptsVersion = oldVersion.getReceiptsVersion();
        int newReceiptsVersion = newVersion.getReceiptsVersion();

        // An equal or lower version means nothing new to fetch. For example, old 5 and new 7 loads
        // receipts starting from version 5.
        if(oldReceiptsVersion < newReceiptsVersion){
            loadReceipts(oldReceiptsVersion);
        }

    }

    private void loadReceipts(int lastVersion){
        try{
            if(lastVersion == -1){
                // For example, if the highest local receipt version is 12, the task asks the
                // server with version 12.
                lastVersion = App.getInstance().getDatabaseManager().daos().getReceiptsDao().getMaxVersion();
            }

            final int version = lastVersion;

            startTask(ReceiptsLoadingTask.TAG, new ReceiptsLoadingTask(version, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                    if(canceled){
                        return;
                    }
                    // The dashboard is told to refresh after a failed load as well as after a
                    // successful one. Only a cancel skips the refresh.
                    EventBus.getDefault().post(new DashboardRefreshEvent());
                }
            }));

        }catch (RuntimeException e){
            // Errors from the DAO lookup or from startTask are logged and not rethrown to the
            // caller.
            Logger.e(TAG, e);
        }
    }

}
