/*
 * Keeps the local drug-name catalogue in step with the server, only pulling data down and never
 * uploading it. loadRemoteChanges compares the stored and remote drug-name versions, or falls back
 * to the highest version already in the database when either side is missing. The work is two
 * chained tasks: DrugsLoadingTask fetches the newer names, and its callback starts DrugsSavingTask
 * with the fetched list. Each callback unregisters its own task before anything else happens.
 */
package com.peldalia.datalayer.services.sync.workers.personal.drugs;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.drugs.tasks.DrugsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.drugs.tasks.DrugsSavingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class DrugsSyncWorker extends ManageableWorker {

    private static final String TAG = DrugsSyncWorker.class.getCanonicalName();

    public DrugsSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public boolean isReadOnlyEntity() {
        return true;
    }

    @Override
    public boolean canStartTasks() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid())
            return;
        if (localVersions == null || remoteVersions==null) {
            load();
        } else {
            int oldVersion = localVersions.getDrugNamesVersion();
            int newVersion = remoteVersions.getDrugNamesVersion();
            if (oldVersion<newVersion){
                loadDrugs(oldVersion);
            }
        }
    }

    /**
     * Passes -1 as a sentinel meaning "take the baseline version from the local database".
     */
    public void load(){
        loadDrugs(-1);
    }

    /**
     * Resolves the baseline version, then starts the loading task registered under
     * DrugsLoadingTask.TAG, whose callback hands the fetched list on to saveDrugs.
     */
    private void loadDrugs(int oldVersion){
        try {
            if (oldVersion==-1){
                App app = App.getInstance();
                Daos daos = app.getDatabaseManager().daos();
                oldVersion = daos.getDrugNamesDao().getMaxVersion();
            }
            startTask(DrugsLoadingTask.TAG, new DrugsLoadingTask(oldVersion, new AbstractTask.Callback<List<DrugName>>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean canceled, List<DrugName> result) throws ExecutionException, InterruptedException {
                    // The task is removed first, so it is unregistered whether it succeeded,
                    // failed or was canceled.
                    removeTask(task);
                    if (canceled || !success)
                        return;
                    saveDrugs(result);
                }
            }));
        } catch (RuntimeException e) {
            Logger.e(TAG,e);
        }
    }

    private void saveDrugs(List<DrugName> drugNames){
        // The session is checked again because it may have ended while the network request ran; a
        // null list means there is nothing to save.
        if (!isSessionValid())
            return;
        if (drugNames==null)
            return;
        startTask(DrugsSavingTask.TAG, new DrugsSavingTask(drugNames, new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                // Saving ends the chain: the callback only unregisters the task.
                removeTask(task);
            }
        }));
    }
}
