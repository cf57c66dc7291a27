/*
 * Keeps the patient's drug list in step with the server through a sending task and a versioned
 * loading task started by the ManageableWorker base. After a successful, uncanceled send, loading
 * restarts from the highest version stored locally. loadRemoteChanges loads from the local version
 * when the remote one is ahead, or from the stored maximum when version information is missing.
 * Each successful, uncanceled load makes AlarmsProcessingService recalculate drug expirations.
 * Both entry points need a valid session.
 */
package com.peldalia.datalayer.services.sync.workers.personal.patientdrugs;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.patientdrugs.tasks.PatientDrugsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.patientdrugs.tasks.PatientDrugsSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class PatientDrugsSyncWorker extends ManageableWorker {
    private static final String TAG = PatientDrugsSyncWorker.class.getName();

    public PatientDrugsSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public boolean canStartTasks() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void sendLocalChanges() {
        if (!isSessionValid()) return;

        startTask(PatientDrugsSendingTask.TAG, new PatientDrugsSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean canceled, Void data) throws ExecutionException, InterruptedException {
                removeTask(task);

                // A failed or canceled send does not trigger a reload.
                if (canceled || !success) return;

                // loading from server
                load();
            }
        }));
    }

    /**
     * -1 makes loadPatientDrugs start from the highest version stored in PatientDrugsDao.
     */
    public void load() {
        loadPatientDrugs(-1);
    }

    @Override
    public void loadRemoteChanges(Versions localVersions,
                                  Versions remoteVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid()) return;

        if (localVersions != null && remoteVersions != null) {
            // loading changed data
            int patientDrugsVersion = localVersions.getPatientDrugsVersion();

            int remotePatientDrugs = remoteVersions.getPatientDrugsVersion();
            // The load starts from the local version, not the remote one: local 3 and remote 5
            // starts a task with version 3, while equal versions start nothing.
            if (patientDrugsVersion < remotePatientDrugs) {
                loadPatientDrugs(patientDrugsVersion);
            }
        } else {
            load();
        }
    }

    private void loadPatientDrugs(int version) {
        try {
            // -1 is replaced by the maximum stored version, so the loading task is always given a
            // version read from the database.
            if (version == -1) {
                version = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().getMaxVersion();
            }

            startTask(PatientDrugsLoadingTask.TAG, new PatientDrugsLoadingTask(getContext(), version, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean canceled, Void data) throws ExecutionException, InterruptedException {
                    removeTask(task);
                    // Expirations are recalculated only after a successful, uncanceled load; a
                    // failed or canceled load skips the recalculation.
                    if (!canceled && success) {
                        AlarmsProcessingService.updateAllDrugExpirations(getContext());
                    }
                }
            }));
        } catch (RuntimeException e) {
            // A RuntimeException from the version lookup or from starting the task is logged and
            // not rethrown, so neither load() nor loadRemoteChanges sees it.
            Logger.e(TAG, e);
        }
    }

    @Override
    public boolean isReadOnlyEntity() {
        return false;
    }
}
