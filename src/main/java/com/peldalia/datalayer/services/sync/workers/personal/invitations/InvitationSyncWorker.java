/*
 * Coordinates invitation synchronisation by starting upload and download tasks through the
 * inherited ManageableWorker. The two are chained. A send that finishes scheduled and not
 * cancelled triggers a load from the highest stored version. A load that finishes the same way
 * asks AlarmsProcessingService to refresh all invitation alarms. Both callbacks first remove their
 * task from the worker, and both public entry points return early when isSessionValid is false.
 */
package com.peldalia.datalayer.services.sync.workers.personal.invitations;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.invitations.tasks.InvitationsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.invitations.tasks.InvitationsSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class InvitationSyncWorker extends ManageableWorker {
    private final static String TAG = InvitationSyncWorker.class.getName();

    public InvitationSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public boolean canStartTasks() {
        // Tasks are started only when a network connection is reported as available.
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void sendLocalChanges() {
        if (!isSessionValid()) return;
        startTask(InvitationsSendingTask.TAG, new InvitationsSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean wasScheduled, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
                removeTask(task);
                // A cancelled or unscheduled send does not trigger a reload.
                if (!wasCanceled && wasScheduled) {
                    load();
                }
            }
        }));
    }

    @Override
    public void loadRemoteChanges(Versions localVersion, Versions remoteVersion) throws ExecutionException, InterruptedException {
        if (!isSessionValid()) return;
        // With both version snapshots, a load runs only when the server is ahead, starting from
        // the local number. For example, local 4 and remote 7 loads from 4, while local 7 and
        // remote 7 does nothing. If either snapshot is null, it falls back to load.
        if (localVersion != null && remoteVersion != null) {
            int localVersionNumber = localVersion.getInvitationsVersion();
            int remoteVersionNumber = remoteVersion.getInvitationsVersion();
            if (localVersionNumber < remoteVersionNumber) {
                loadInvitations(localVersionNumber);
            }
        } else {
            load();
        }
    }

    @Override
    public boolean isReadOnlyEntity() {
        return false;
    }

    public void load() {
        // -1 is the marker that tells loadInvitations to read the starting version from the DAO.
        loadInvitations(-1);
    }

    private void loadInvitations(int start) {
        try {
            if (start == -1) {
                start = App.getInstance().getDatabaseManager().daos().getInvitationsDao().getMaxVersion();
            }
            startTask(InvitationsLoadingTask.TAG, new InvitationsLoadingTask(getContext(), start, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean wasScheduled, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                    if (!wasCanceled && wasScheduled) {
                        AlarmsProcessingService.updateAllInvitations(getContext());
                    }
                }
            }));
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }

    }
}
