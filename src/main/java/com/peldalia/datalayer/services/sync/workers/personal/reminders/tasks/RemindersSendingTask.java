/*
 * Pushes each locally changed reminder to the server with updateReminder and writes the server's
 * returned copy back through RemindersDao.updateReminder. An error response or an IOException for
 * one reminder is only logged, and the loop moves on to the next one. Unless the task is canceled,
 * the run ends with sendResult(true, ...), and the task has priority 1.
 */
package com.peldalia.datalayer.services.sync.workers.personal.reminders.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import retrofit2.Response;

public class RemindersSendingTask extends AbstractTask<Void> {

	public static final String TAG = RemindersSendingTask.class.getName();

	public RemindersSendingTask(Callback<Void> callback) {
		super(callback);
	}

	@Override
	public Void run() throws Exception {
		if (isCanceled()) {
			sendResult(false, true, null);
			return null;
		}
		final Reminder[] localChanges = App.getInstance().getDatabaseManager().daos().getRemindersDao().getChanged();
		if ((localChanges == null) || (localChanges.length == 0)) {
			sendResult(true, isCanceled(), null);
			return null;
		}
		// Cancellation is checked before each reminder, and reports success false with canceled
		// true.
		for (Reminder reminder : localChanges) {
			if (isCanceled()) {
				sendResult(false, true, null);
				return null;
			}
			update(reminder);
		}
		sendResult(true, isCanceled(), null);
		return null;
	}

	private void update(Reminder reminder) throws ExecutionException, InterruptedException {
		if (isCanceled()) {
			return;
		}
		try {
			Response response = App.getInstance().getRestServiceManager().updateReminder(reminder);
			// A cancel that arrives during the request returns before the response is applied, so
			// the local row keeps its old data.
			if (isCanceled()) {
				return;
			}
			if (response.isSuccessful()) {
				reminder = (Reminder) response.body();
				// The reminder is replaced by the server's response body, and its version is set
				// to -1 before the DAO update.
				reminder.setVersion(-1);
				updateData(reminder);
			} else {
				// Reading the error body can itself throw IOException, which the catch below logs
				// like a network failure.
				Logger.e(TAG + " (UPDATE)", response.errorBody().string());
			}

		} catch (IOException ex) {
			Logger.e(TAG + " (UPDATE)", ex);
		}
	}

	private void updateData(Reminder data) {
		App.getInstance().getDatabaseManager().daos().getRemindersDao().updateReminder(data);
	}

	@Override
	public String getKey() {
		return TAG;
	}

	@Override
	public int getPriority() {
		return 1;
	}

}
