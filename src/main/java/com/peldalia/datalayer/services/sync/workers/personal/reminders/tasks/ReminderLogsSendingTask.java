/*
 * Sends each changed reminder log to the REST service one at a time. A log is deleted locally once
 * the server accepts it, so logs that fail to upload remain in the DAO's changed set for the next
 * run. Cancellation is checked before reading, before uploading and after each log, and it reports
 * sendResult(false, true, null).
 */
package com.peldalia.datalayer.services.sync.workers.personal.reminders.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.reminders.ReminderLogsDao;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;

import java.util.List;

import retrofit2.Response;

public class ReminderLogsSendingTask extends AbstractTask<Void> {

    public static final String TAG = ReminderLogsSendingTask.class.getName();

    public ReminderLogsSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        final ReminderLogsDao dao = App.getInstance().getDatabaseManager().daos().getReminderLogsDao();
        final List<ReminderLog> localChanges = dao.getChanged();
        // A null or empty change list counts as a successful finish.
        if ((localChanges == null) || (localChanges.size() == 0)) {
            sendResult(true, false, null);
            return null;
        }
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        for (ReminderLog log: localChanges) {
            final Response<Void> response = App.getInstance().getRestServiceManager().sendLog(log);
            if (response.isSuccessful()) {
                // Only accepted logs are deleted. A failed response neither stops the loop nor
                // changes the final success flag, which stays true.
                dao.delete(log.getId());
            }
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
        }

        sendResult(true, false, null);

        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }
}
