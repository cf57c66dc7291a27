/*
 * Keeps local institutions data in step with the server: categories, the institutions list, each
 * institution's details, and its doctors, contacts and images. loadRemoteChanges picks a path from
 * the stored data, either one batch load or version-driven list loads. The list task's callback
 * chains into per-institution detail tasks, whose shared callback stores related rows and starts
 * per-doctor tasks, so work fans out through callbacks. Every task is started under a key and
 * removes itself from the worker when it finishes.
 */
package com.peldalia.datalayer.services.sync.workers.institutions;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.events.InstitutionsLoadedEvent;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.models.institutions.InstitutionContact;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
import com.peldalia.datalayer.models.institutions.InstitutionImage;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.institutions.tasks.CategoriesLoadingTask;
import com.peldalia.datalayer.services.sync.workers.institutions.tasks.InstitutionDoctorLoadingTask;
import com.peldalia.datalayer.services.sync.workers.institutions.tasks.InstitutionLoadingTask;
import com.peldalia.datalayer.services.sync.workers.institutions.tasks.InstitutionsBatchDataLoadingTask;
import com.peldalia.datalayer.services.sync.workers.institutions.tasks.InstitutionsListLoadingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class InstitutionsSyncWorker extends ManageableWorker {

    private static final String TAG = InstitutionsSyncWorker.class.getName();

    /**
     * When the user chose to sync maps only over Wi-Fi, tasks may start only on a connected
     * non-mobile network; otherwise any available network is enough.
     */
    @Override
    public boolean canStartTasks() {
        Context context = getContext();
        if (PreferencesManager.getSyncMapsByWifi(context)) {
            return NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isMobileNetworkType(context);
        }
        return NetworkUtils.isNetworkAvailable(context);
    }

    public InstitutionsSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public void loadRemoteChanges(Versions moduleVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        if (!isSessionValid()) {
            return;
        }

        // The highest version among stored institutions; zero or less is taken to mean there is no
        // usable local data, which leads to the batch load.
        int maxVersion = App.getInstance().getDatabaseManager().daos().getInstitutionsDao().getMaxVersion();
        if (maxVersion > 0) {
            // Each list is fetched only when the local version is behind the remote one, starting
            // from the local version: local categories 3 and remote 5 calls loadCategories(3),
            // equal versions skip it. Missing institution details and lost doctors are retried
            // every time.
            if (moduleVersions != null && remoteVersions != null) {
                loadInstitutions();
                loadLostInstitutionsDoctors();
                if (moduleVersions.getInstitutionCategoriesVersion() < remoteVersions.getInstitutionCategoriesVersion()) {
                    loadCategories(moduleVersions.getInstitutionCategoriesVersion());
                }
                if (moduleVersions.getInstitutionsVersion() < remoteVersions.getInstitutionsVersion()) {
                    loadInstitutionsList(moduleVersions.getInstitutionsVersion());
                }
            } else {
                // Without version information, falls back to a full load from version -1.
                load();
            }
        } else {
            loadInstitutionsBatchData();
        }

    }

    /**
     * One task covers the whole initial download; when it finishes, whether it succeeded or was
     * canceled, an InstitutionsLoadedEvent is posted on the default EventBus.
     */
    private void loadInstitutionsBatchData() {
        startTask(InstitutionsBatchDataLoadingTask.TAG, new InstitutionsBatchDataLoadingTask(new AbstractTask.Callback<Void>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean isTaskCanceled, Void result) throws ExecutionException, InterruptedException {
                removeTask(task);
                EventBus.getDefault().post(new InstitutionsLoadedEvent());
            }
        }));
    }

    /**
     * Full reload: retries lost doctors, then requests categories and the institutions list from
     * version -1. Synchronized on the worker, so two callers can't interleave these starts.
     */
    public synchronized void load() {
        loadLostInstitutionsDoctors();
        loadCategories(-1);
        loadInstitutionsList(-1);
    }

    /**
     * Starts the categories task under its tag; a RuntimeException while starting is logged and
     * swallowed, so the caller's remaining loads still run.
     */
    private void loadCategories(int version) {
        try {
            startTask(CategoriesLoadingTask.TAG, new CategoriesLoadingTask(version, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean isTaskCanceled, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                }
            }));
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    private void loadInstitutionsList(int version) {
        try {
            // When the list task ends without being canceled, details of institutions still marked
            // not downloaded are requested; this happens whether the list load succeeded or not.
            startTask(InstitutionsListLoadingTask.TAG, new InstitutionsListLoadingTask(version, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean isTaskCanceled, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                    if (!isTaskCanceled) {
                        loadInstitutions();
                    }
                }
            }));
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Reads the ids of institutions whose details are missing and starts one
     * InstitutionLoadingTask per id, keyed by the id itself, all sharing one callback.
     */
    private void loadInstitutions() {
        String[] institutionsIds = App.getInstance().getDatabaseManager().daos().getInstitutionsDao().getNotDownloadedInstitutionsIds();
        AbstractTask.Callback<Institution> callback = new AbstractTask.Callback<Institution>() {
            @Override
            public void onFinish(AbstractTask task, boolean success, boolean isTaskCanceled, Institution institution) throws ExecutionException, InterruptedException {
                removeTask(task);
                if (isTaskCanceled) {
                    return;
                }

                try {
                    if (institution == null) {
                        return;
                    }
                    // Doctors, images and contacts arrive nested in the institution without an
                    // owner link, so each is stamped with the institution's server id before being
                    // stored.
                    List<InstitutionDoctor> doctors = institution.getDoctors();
                    if (doctors != null){
                        for (InstitutionDoctor doctor : doctors){
                            doctor.setInstitutionId(institution.getServerId());
                        }
                    }
                    // Stays null when the institution has no photo URLs; otherwise each URL
                    // becomes one image row.
                    List<InstitutionImage> imageUrls = null;
                    List<String> photosUrls = institution.getPhotosUrls();
                    if (photosUrls != null) {
                        imageUrls = new ArrayList<>();
                        for (String url : photosUrls) {
                            InstitutionImage image = new InstitutionImage();
                            image.setUrl(url);
                            image.setInstitutionId(institution.getServerId());
                            imageUrls.add(image);
                        }
                    }
                    List<InstitutionContact> institutionContacts = institution.getInstitutionContacts();
                    if (institutionContacts != null){
                        for (InstitutionContact contact : institutionContacts){
                            contact.setInstitutionId(institution.getServerId());
                        }
                    }
                    // Related rows are written only for institutions not marked deleted; contacts
                    // and images are replaced per institution id, and the doctors are then queued
                    // for their own detail downloads.
                    if (!institution.isDeleted()) {
                        App.getInstance().getDatabaseManager().daos().getInstitutionContactsDao().insertOrReplace(institution.getServerId(), institutionContacts);
                        App.getInstance().getDatabaseManager().daos().getInstitutionDoctorsDao().insertOrReplace(doctors);
                        App.getInstance().getDatabaseManager().daos().getInstitutionImageDao().insertOrReplace(institution.getServerId(), imageUrls);
                        loadInstitutionDoctors(doctors);
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, e);
                }
            }
        };
        if (institutionsIds != null) {
            for (String id : institutionsIds) {
                startTask(id, new InstitutionLoadingTask(id, callback));
            }
            institutionsIds.clone();
        }
    }

    /**
     * Restarts downloads for doctors the database still lists as not downloaded; emptying the list
     * afterwards doesn't touch the values already passed to each task.
     */
    private void loadLostInstitutionsDoctors() {
        try {
            List<InstitutionDoctor> doctors = App.getInstance().getDatabaseManager().daos().getInstitutionDoctorsDao().getNotDownloadedInstitutionDoctors();
            loadInstitutionDoctors(doctors);
            if (doctors != null) {
                doctors.clear();
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Starts one InstitutionDoctorLoadingTask per doctor, keyed by the doctor's server id and
     * given its institution id and deleted flag; a null or empty list starts nothing.
     */
    private void loadInstitutionDoctors(List<InstitutionDoctor> doctors) {
        if (doctors != null) {
            if (doctors.size() == 0) {
                return;
            }
            AbstractTask.Callback callback = new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean success, boolean isTaskCanceled, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                }
            };
            for (InstitutionDoctor doctor : doctors) {
                startTask(doctor.getServerId(), new InstitutionDoctorLoadingTask(doctor.getServerId(), doctor.getInstitutionId(), doctor.isDeleted(), callback));
            }
        }
    }

    @Override
    public boolean isReadOnlyEntity() {
        return true;
    }

    /**
     * The entity is read-only, so there is nothing to upload and calling this throws.
     */
    @Override
    public void sendLocalChanges() {
        throw new UnsupportedOperationException();
    }
}
