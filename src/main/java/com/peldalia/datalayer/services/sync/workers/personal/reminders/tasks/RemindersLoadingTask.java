/*
 * Fetches reminders changed since mVersion from the server and writes them into RemindersDao with
 * insertOrUpdate, then reports the outcome through sendResult. It is a PERSONAL task with priority
 * 3, keyed by the class-name TAG that the worker also passes to startTask.
 */
package com.peldalia.datalayer.services.sync.workers.personal.reminders.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import retrofit2.Response;

public class RemindersLoadingTask extends AbstractTask<Void> {

    public static final String TAG = RemindersLoadingTask.class.getName();

    /**
     * This is the version sent to getRemindersList. The worker passes either the old remote
     * reminders version or the local maximum version.
     */
    private final int mVersion;

    public RemindersLoadingTask(int version, Callback<Void> callback) {
        super(callback);
        this.mVersion = version;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        final Response<Reminder[]> response = App.getInstance().getRestServiceManager().getRemindersList(mVersion);
        if (response.isSuccessful()) {
            final Reminder[] data = response.body();
            // Checking cancellation after the network call but before the write means a canceled
            // task never stores the fetched batch.
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getRemindersDao().insertOrUpdate(data);
            Logger.d(TAG, "Reminders loaded:" + ((data != null) ? data.length : 0));
            // Cancellation is read again here, so a cancel that arrives during the write is still
            // reported. The worker then skips updateAllReminders, since that runs only when
            // wasCanceled is false.
            sendResult(true, isCanceled(), null);
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Reminders loading fail. Code:" + response.code());
        }
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.PERSONAL;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
