/*
 * Synchronises illnesses in both directions. sendLocalChanges starts IllnessesSendingTask, and
 * after a successful, uncanceled send it calls load, which pulls server changes from the highest
 * locally stored illness version. loadRemoteChanges applies the same version comparison that
 * DrugsSyncWorker uses for drugs. The loading task's callback only unregisters the task, so no
 * separate save step is chained here.
 */
package com.peldalia.datalayer.services.sync.workers.personal.illnesses;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.illnesses.tasks.IllnessesLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.illnesses.tasks.IllnessesSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class IllnessSyncWorker extends ManageableWorker {

    private static final String TAG = IllnessSyncWorker.class.getCanonicalName();
    public IllnessSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public boolean isReadOnlyEntity() {
        return false;
    }

    @Override
    public boolean canStartTasks() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void sendLocalChanges() {
        if (!isSessionValid())
            return;
        startTask(IllnessesSendingTask.TAG, new IllnessesSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                // The sending task is unregistered whatever the outcome, before any reload is
                // started.
                removeTask(task);
                if (success && !canceled)
                    load();
            }
        }));
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid())
            return;
        if (localVersions == null || remoteVersions==null) {
            load();
        } else {
            int oldVersion = localVersions.getIllnessesVersion();
            int newVersion = remoteVersions.getIllnessesVersion();
            if (oldVersion<newVersion){
                loadIllnesses(oldVersion);
            }
        }
    }

    /**
     * Passes -1 as a sentinel meaning "read the baseline version from the illnesses table".
     */
    public void load(){
        loadIllnesses(-1);
    }

    private void loadIllnesses(int oldVersion){
        try {
            if (oldVersion==-1){
                App app = App.getInstance();
                Daos daos = app.getDatabaseManager().daos();
                oldVersion = daos.getIllnessesDao().getMaxVersion();
            }
            startTask(IllnessesLoadingTask.TAG, new IllnessesLoadingTask(oldVersion, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                    // Loading ends the chain: the callback only unregisters the task.
                    removeTask(task);
                }
            }));
        } catch (RuntimeException e) {
            Logger.e(TAG,e);
        }
    }
}
