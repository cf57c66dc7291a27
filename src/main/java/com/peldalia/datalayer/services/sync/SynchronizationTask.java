/*
 * Runs one sync pass over a map of workers: it reads local versions from the database, pushes
 * local changes for each worker that is not read-only, fetches remote versions over REST, and then
 * has each worker load remote changes given both versions. Workers are visited in WorkerType
 * declaration order, not in map order. A failed read or fetch is logged or leaves its version
 * null, and the pass goes on, so workers may receive null versions.
 */
package com.peldalia.datalayer.services.sync;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.sync.executors.BaseWorker;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import retrofit2.Response;

public class SynchronizationTask {
    private static final String TAG = SynchronizationTask.class.getName();
    private Map<WorkerType, BaseWorker> mWorkers;
    private Versions mLocalVersions;
    private Versions mRemoteVersions;

    /**
     * The steps must run in this order so that local changes are sent before remote versions are
     * read.
     */
    public void sync(Map<WorkerType, BaseWorker> workers) {
        mWorkers = workers;
        selectLocalVersions();
        sendLocalChanges();
        loadRemoteVersions();
        loadRemoteChanges();
        // This empties the caller's map; SynchronizationManager builds a new map for every call.
        mWorkers.clear();
    }

    private void selectLocalVersions() {
        mLocalVersions = getLocalVersions();
    }

    private void sendLocalChanges() {
        if(mWorkers == null || mWorkers.size() == 0) {
            Logger.w(TAG, "Workers queue is empty");
            return;
        }
        BaseWorker tempWorker;
        // Declaration order sets the send order, e.g. PATIENT_PARAMS first and REFRESH_PERSONAL
        // last; types not in the map are skipped.
        for (WorkerType workerType : WorkerType.values()) {
            tempWorker = mWorkers.get(workerType);
            if(tempWorker != null && !tempWorker.isReadOnlyEntity()) {
                tempWorker.sendLocalChanges();
            }
        }
    }

    private void loadRemoteVersions() {
        try {
            // An unsuccessful HTTP response also yields null, through getRemoteVersion.
            mRemoteVersions = getRemoteVersion();
        } catch (IOException exception) {
            Logger.e(TAG, exception);
            mRemoteVersions = null;
        }
    }

    private void loadRemoteChanges() {
        if(mWorkers == null || mWorkers.size() == 0) {
            Logger.w(TAG, "Workers queue is empty");
            return;
        }
        BaseWorker tempWorker;
        for (WorkerType workerType : WorkerType.values()) {
            tempWorker = mWorkers.get(workerType);
            if(tempWorker != null) {
                try {
                    tempWorker.loadRemoteChanges(mLocalVersions, mRemoteVersions);
                } catch (ExecutionException | InterruptedException e) {
                    Logger.e(TAG, e);
                }
            }
        }
    }

    private Versions getLocalVersions() {
        Versions versions = null;
        try {
            versions = App.getInstance().getDatabaseManager().daos().getLocalVersions();
        } catch (RuntimeException exception) {
            Logger.e(TAG, exception);
        }
        return versions;
    }

    private Versions getRemoteVersion() throws IOException {
        Response<Versions> response = App.getInstance().getRestServiceManager().getRemoteVersions();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            return null;
        }
    }

    /**
     * Reordering these constants changes the order in which workers send and load in every pass.
     */
    public enum WorkerType {
        PATIENT_PARAMS,
        MEASUREMENTS,
        INVITATIONS,
        ALLERGIES,
        ILLNESSES,
        CUSTOM_MUTATION,
        RECEIPTS,
        TESTS,
        REMINDERS,
        DRUGS,
        PATIENT_DRUGS,
        DOCTORS,
        ARTICLES,
        NEWS,
        REMINDER_LOGS,
        INSTITUTIONS,
        HELP_ITEMS,
        REFRESH_HELP_ITEMS,
        REFRESH_INSTITUTIONS,
        REFRESH_NEWS,
        REFRESH_ARTICLES,
        REFRESH_PERSONAL
    }

}
