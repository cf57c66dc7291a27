/*
 * Keeps the local allergy table in step with the server in both directions: uploads local edits
 * through a sending task, and pulls server rows through a loading task when the allergies version
 * is behind. A successful, uninterrupted upload chains straight into a load, so the table is
 * refreshed after each upload. The tasks are started through the inherited worker methods, and
 * their callbacks hand each finished task back through removeTask.
 */
package com.peldalia.datalayer.services.sync.workers.personal.allergies;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.allergies.tasks.AllergiesLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.allergies.tasks.AllergiesSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class AllergySyncWorker extends ManageableWorker {

    private static final String TAG = AllergySyncWorker.class.getName();

    public AllergySyncWorker(Context context, ExecutorService executorService) {
        super(context, executorService);
    }

    @Override
    public boolean canStartTasks() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void sendLocalChanges() {
        // An invalid session skips the upload entirely; no task is started and no load follows.
        if (!isSessionValid()) {
            return;
        }

        startTask(AllergiesSendingTask.TAG, new AllergiesSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean interrupted, Void result) throws ExecutionException, InterruptedException {
                removeTask(task);
                // An interrupted or failed upload does not reload, so the next sync pass starts
                // from the same local state.
                if (!interrupted && success) {
                    load();
                }
            }
        }));
    }

    @Override
    public boolean isReadOnlyEntity() {
        return false;
    }

    @Override
    public void loadRemoteChanges(Versions currentVersions, Versions serverVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid()) {
            return;
        }

        // With both version sets, a load runs only when the local allergies version is behind:
        // current 4 and server 7 passes 4 to the loading task, while 7 and 7 starts nothing.
        if (currentVersions != null && serverVersions != null) {
            int currentVersion = currentVersions.getAllergiesVersion();
            int serverVersion = serverVersions.getAllergiesVersion();

            if (currentVersion < serverVersion) {
                loadAllergies(currentVersion);
            }

        } else {
            // Without one of the version sets there is nothing to compare, so it falls back to a
            // load keyed on the local table.
            load();
        }
    }

    public void load() {
        // The value -1 tells loadAllergies to read the version from the local table.
        loadAllergies(-1); // we will put current version
    }

    private void loadAllergies(int version) {
        try {
            if (version == -1) {
                // The highest version stored in the allergies table becomes the value sent to the
                // server.
                version = App.getInstance().getDatabaseManager().daos().getAllergiesDao().getMaxVersion();
            }

            AllergiesLoadingTask task = new AllergiesLoadingTask(version, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean interrupted, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                }
            });

            startTask(AllergiesLoadingTask.TAG, task);
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }


}
