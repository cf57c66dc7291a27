/*
 * Pulls the doctors list from the server into the local table; nothing is ever uploaded, since the
 * entity is marked read-only. A load is started when either the doctors version or the patient
 * version is behind the server, or when version data is missing. Each load runs as a single
 * loading task, and its callback only hands the finished task back through removeTask.
 */
package com.peldalia.datalayer.services.sync.workers.personal.doctors;

import android.content.Context;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.doctors.tasks.DoctorsListLoadingTask;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class DoctorsSyncWorker extends ManageableWorker {

    public DoctorsSyncWorker(Context context, ExecutorService executorService) {
        super(context, executorService);
    }

    @Override
    public boolean canStartTasks() {
        // Tasks are allowed only while a network connection is available.
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public boolean isReadOnlyEntity() {
        // Read-only: doctors are only downloaded, never sent.
        return true;
    }

    public void load() {
        // -1 marks a load that comes from the fallback path rather than from a version comparison.
        loadDoctorsList(-1);
    }

    @Override
    public void loadRemoteChanges(Versions currentVersions, Versions serverVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid()) {
            return;
        }

        if (currentVersions != null && serverVersions != null) {
            int currentDoctorsVersion = currentVersions.getDoctorsVersion();
            int serverDoctorsVersion = serverVersions.getDoctorsVersion();
            int currentPatientVersion = currentVersions.getPatientVersion();
            int serverPatientVersion = serverVersions.getPatientVersion();

            // A lag in either version triggers a reload: doctors 2/2 with patient 5/6 still loads,
            // because the patient version is behind.
            if (currentDoctorsVersion < serverDoctorsVersion || currentPatientVersion < serverPatientVersion) {
                loadDoctorsList(serverPatientVersion);
            }

        } else {
            // Missing version data means nothing can be compared, so the list is loaded anyway.
            load();
        }
    }

    private void loadDoctorsList(int version) {
        // The task is built only from its callback, and the callback's sole job is to remove the
        // task once it finishes.
        DoctorsListLoadingTask task = new DoctorsListLoadingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean interrupted, Void result) throws ExecutionException, InterruptedException {
                removeTask(task);
            }
        });

        startTask(DoctorsListLoadingTask.TAG, task);
    }

}
