/*
 * Loads the full institutions dataset in one request and splits it across separate tables:
 * institutions, their doctors, photo images, contacts and categories. run times the download and
 * the save and writes a single debug log line. save flattens each institution's nested lists into
 * flat lists tagged with the institution's server id, then inserts each non-empty list with its
 * DAO.
 */
package com.peldalia.datalayer.services.sync.workers.institutions.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.database.daos.institutions.InstitutionDoctorsDao;
import com.peldalia.datalayer.models.batch.InstitutionsBatchDataPackage;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.models.institutions.InstitutionCategory;
import com.peldalia.datalayer.models.institutions.InstitutionContact;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
import com.peldalia.datalayer.models.institutions.InstitutionImage;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class InstitutionsBatchDataLoadingTask extends AbstractTask<Void> {

    public static final String TAG = InstitutionsBatchDataLoadingTask.class.getName();

    public InstitutionsBatchDataLoadingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    protected Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        StringBuilder log = new StringBuilder();
        // Wall-clock milliseconds. The loading time spans the request and the body conversion; for
        // example, a start of 1000 and an end of 1450 log a loading time of 450.
        long startLoadingTime = getTimestamp();
        Response<InstitutionsBatchDataPackage> response = App.getInstance().getRestServiceManager()
                .getAllInstitutionsData();
        if (response.isSuccessful()) {
            InstitutionsBatchDataPackage data = response.body();
            List<Institution> newsItems = data.getInstitutions();
            List<InstitutionCategory> categories = data.getInstitutionCategories();

            long loadingTime = getTimestamp() - startLoadingTime;
            log.append("Institutions: ").append(newsItems.size())
                    .append(" Categories: ").append(categories.size())
                    .append(" Loading time: ").append(loadingTime);

            long savingTimeStart = getTimestamp();
            // save empties the categories and institutions lists it receives, so their sizes must
            // be read for the log before this call, as done above.
            save(categories, newsItems);

            long savingTime = getTimestamp() - savingTimeStart;
            log.append(" Saving time: ").append(savingTime).append("\n");
            // Success is reported after the write even if a cancel arrived meanwhile; the current
            // cancel state is passed alongside it.
            sendResult(true, isCanceled(), null);
        } else {
            sendResult(false, isCanceled(), null);
            log.append("Institutions data loading fail: ").append(response.code());
        }
        // The log line is emitted on both paths and holds either counts and timings or the failure
        // code.
        Logger.d(TAG, log.toString());
        return null;
    }

    /**
     * Works in place. The institutions and categories lists passed in end up empty, and each
     * institution's nested doctor, photo and contact lists are cleared after being copied out.
     */
    private void save(List<InstitutionCategory> categories, List<Institution> institutions) {

        List<InstitutionDoctor> doctors = new ArrayList<>();
        List<InstitutionImage> images = new ArrayList<>();
        List<InstitutionContact> contacts = new ArrayList<>();

        for (Institution item : institutions) {

            String id = item.getServerId();
            item.setDownloaded(true);

            List<InstitutionDoctor> itemDoctors = item.getDoctors();
            // Doctors are added first and stamped afterwards; both lists refer to the same
            // objects, so the flat list sees the institution id.
            if (itemDoctors != null) {
                doctors.addAll(itemDoctors);
                for (InstitutionDoctor doctor : itemDoctors) {
                    doctor.setInstitutionId(item.getServerId());
                }
                // Clearing the nested list leaves the moved doctors reachable only through the
                // flat list built here.
                itemDoctors.clear();
            }

            List<String> itemImages = item.getPhotosUrls();
            if (itemImages != null) {
                // Each URL becomes its own image row, so an institution with 3 photo URLs yields 3
                // InstitutionImage entries carrying its id.
                for (String imagePath : itemImages) {
                    images.add(new InstitutionImage(id, imagePath));
                }
                itemImages.clear();
            }

            List<InstitutionContact> itemContacts = item.getInstitutionContacts();
            if (itemContacts != null) {
                contacts.addAll(itemContacts);
                for (InstitutionContact contact : itemContacts) {
                    contact.setInstitutionId(id);
                }
                itemContacts.clear();
            }

        }

        Daos daos = App.getInstance().getDatabaseManager().daos();

        // Each insert is skipped when its list is empty, so the DAO is not called with nothing to
        // write.
        if (doctors.size() > 0) {
            InstitutionDoctorsDao dao = daos.getInstitutionDoctorsDao();
            for (InstitutionDoctor doctor : doctors) {
                doctor.setDownloaded(true);
            }
            dao.insertOrReplace(doctors);
            doctors.clear();
        }
        if (institutions.size() > 0) {
            daos.getInstitutionsDao().insertOrReplace(institutions);
            institutions.clear();
        }

        if (images.size() > 0) {
            daos.getInstitutionImageDao().insertOrReplace(images);
            images.clear();
        }
        if (categories.size() > 0) {
            daos.getInstitutionCategoriesDao().insertOrReplaceAll(categories);
            categories.clear();
        }
        if (contacts.size() > 0) {
            daos.getInstitutionContactsDao().insertOrReplace(null, contacts);
        }
}

    private long getTimestamp() {
        return new Date().getTime();
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.INSTITUTIONS;
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
