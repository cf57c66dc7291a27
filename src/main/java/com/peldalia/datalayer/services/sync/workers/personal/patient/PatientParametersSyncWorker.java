/*
 * Keeps the patient's parameters in step with the server through two tasks started by the
 * ManageableWorker base. A sending task pushes local changes. Only if that send succeeds and is
 * not canceled does a loading task then pull the server copy. loadRemoteChanges starts the loading
 * task when the remote patient version is ahead of the local one, or always when either version
 * set is missing. Both entry points do nothing without a valid session, and canStartTasks reports
 * whether a network is available.
 */
package com.peldalia.datalayer.services.sync.workers.personal.patient;

import android.content.Context;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.patient.tasks.PatientParametersLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.patient.tasks.PatientParametersSendingTask;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class PatientParametersSyncWorker extends ManageableWorker {

    public PatientParametersSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public boolean canStartTasks() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void sendLocalChanges() {
        if (!isSessionValid()) return;

        startTask(PatientParametersSendingTask.TAG, new PatientParametersSendingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean canceled, Void data) throws ExecutionException, InterruptedException {
                // The task is removed before any early return, so every outcome, including cancel
                // and failure, takes it off the worker.
                removeTask(task);

                // A failed or canceled send stops here, so the server copy is loaded only after
                // local changes were sent successfully.
                if (canceled || !success) return;

                // loading from server
                loadPatientData(-1);
            }
        }));
    }

    /**
     * Uses -1 as the version, the same value the post-send reload passes.
     */
    private void load() {
        loadPatientData(-1);
    }

    @Override
    public void loadRemoteChanges(Versions localVersions,
                                  Versions remoteVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid()) return;

        // Missing version information on either side falls back to an unconditional load. Example:
        // local patient version 4 and remote 6 starts a load, while 6 and 6, or local 7 and remote
        // 6, start nothing.
        if (localVersions != null && remoteVersions != null) {
            // loading changed data
            int patientVersion = localVersions.getPatientVersion();

            int remotePatientVersion = remoteVersions.getPatientVersion();
            if (patientVersion < remotePatientVersion) {
                loadPatientData(remotePatientVersion);
            }
        } else {
            load();
        }
    }

    /**
     * The loading task is built from the callback alone, so it fetches the whole patient info
     * whatever version is given.
     */
    private void loadPatientData(int version) {
        startTask(PatientParametersLoadingTask.TAG, new PatientParametersLoadingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean canceled, Void data) throws ExecutionException, InterruptedException {
                removeTask(task);
            }
        }));
    }

    @Override
    public boolean isReadOnlyEntity() {
        return false;
    }
}
