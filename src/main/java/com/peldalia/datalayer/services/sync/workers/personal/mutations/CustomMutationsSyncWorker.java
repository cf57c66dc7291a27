/*
 * Two-way sync of custom mutations, with the same send-then-load chain as the measurements worker
 * but a version check on remote loads. sendLocalChanges starts a sending task, and its callback
 * starts a load only after a successful, uncanceled send. loadRemoteChanges compares the
 * custom-mutations versions in the local and remote snapshots and starts a load only when the
 * remote one is ahead. It falls back to a full load when either snapshot is missing. Every task
 * callback removes its task, and nothing starts while isSessionValid() is false.
 */
package com.peldalia.datalayer.services.sync.workers.personal.mutations;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.mutations.tasks.CustomMutationsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.mutations.tasks.CustomMutationsSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class CustomMutationsSyncWorker extends ManageableWorker {
    private static final String TAG = CustomMutationsSyncWorker.class.getCanonicalName();

    public CustomMutationsSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public boolean canStartTasks() {
        // The worker's readiness depends only on network availability from its context.
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void sendLocalChanges() {
        if (!isSessionValid()) {
            return;
        }

        startTask(CustomMutationsSendingTask.TAG, new CustomMutationsSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                // The task is removed before any follow-up, whatever the outcome.
                removeTask(task);

                // Only a clean send triggers a load, which starts from the local max version.
                if (!canceled && success) {
                    load();
                }
            }
        }));
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid()) {
            return;
        }

        // Without both snapshots there is nothing to compare, so a load from the local max version
        // runs instead.
        if (localVersions == null || remoteVersions == null) {
            load();
            return;
        }

        int currentVersion = localVersions.getCustomMutationsVersion();
        // Loading starts from the local snapshot's version rather than the database max. For
        // example, local 5 with remote 8 loads from 5, while local 8 with remote 8 or lower starts
        // nothing.
        if (currentVersion < remoteVersions.getCustomMutationsVersion()) {
            loadCustomMutations(currentVersion);
        }
    }

    /**
     * Loads through the -1 sentinel, so the version is read from the custom mutations table when
     * the call is made.
     */
    public void load() {
        loadCustomMutations(-1);
    }

    @Override
    public boolean isReadOnlyEntity() {
        return false;
    }

    /**
     * Starts loading custom mutations from the given version; -1 means the local max version.
     */
    private void loadCustomMutations(int version) {
        try {
            // The value -1 selects the DAO's getMaxVersion(); any other value, such as 5 from
            // loadRemoteChanges, is used as given.
            int currentVersion = version == -1 ?
                    App.getInstance().getDatabaseManager().daos().getCustomMutationsDao().getMaxVersion() :
                    version;

            startTask(CustomMutationsLoadingTask.TAG, new CustomMutationsLoadingTask(currentVersion, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean canceled, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                }
            }));
        } catch (RuntimeException ex) {
            // A RuntimeException from the lookup or from starting the task is logged and
            // swallowed, and no load runs.
            Logger.e(TAG, ex);
        }
    }
}
