/*
 * Keeps reminders in step with the server in both directions. sendLocalChanges runs
 * RemindersSendingTask, and a successful, uncanceled send calls load(). Loading runs
 * RemindersLoadingTask from a starting version, and a successful, uncanceled load calls
 * AlarmsProcessingService.updateAllReminders. Every task callback first calls removeTask on its
 * own task, and canStartTasks reports network availability.
 */
package com.peldalia.datalayer.services.sync.workers.personal.reminders;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.reminders.tasks.RemindersLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.reminders.tasks.RemindersSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class RemindersSyncWorker extends ManageableWorker {

	private static final String TAG = RemindersSyncWorker.class.getName();

	public RemindersSyncWorker(Context context, ExecutorService executor) {
		super(context, executor);
	}

	@Override
	public boolean canStartTasks() {
		return NetworkUtils.isNetworkAvailable(getContext());
	}

	public void load() {
		// -1 tells loadRemindersList to start from the highest reminders version already stored
		// locally.
		loadRemindersList(-1);
	}

	@Override
	public void sendLocalChanges() {
		if (!isSessionValid()) {
			return;
		}
		startTask(RemindersSendingTask.TAG, new RemindersSendingTask(new AbstractTask.Callback<Void>() {
			@Override
			public void onFinish(AbstractTask task, boolean successfully, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
				removeTask(task);
				if (!wasCanceled && successfully) {
					load();
				}

			}
		}));
	}

	@Override
	public void loadRemoteChanges(Versions oldVersions, Versions newVersions) throws ExecutionException, InterruptedException {
		if (!isSessionValid()) {
			return;
		}
		// With both version sets present, a load starts only when the remote reminders version is
		// newer, and it starts from the old version. For example, old 5 and new 7 loads from 5,
		// while 7 and 7 loads nothing. If either set is null, load() falls back to the local
		// maximum.
		if ((oldVersions != null) && (newVersions != null)) {
			final int oldVersion = oldVersions.getRemindersVersion();
			final int newVersion = newVersions.getRemindersVersion();
			if (oldVersion < newVersion) {
				loadRemindersList(oldVersion);
			}
		} else {
			load();
		}
	}

	@Override
	public boolean isReadOnlyEntity() {
		return false;
	}

	private void loadRemindersList(int version) {
		try {
			// A version of -1 is replaced by RemindersDao.getMaxVersion(); any other value goes to
			// the task unchanged.
			int loadVersion = version;
			if (loadVersion == -1) {
				loadVersion = App.getInstance().getDatabaseManager().daos().getRemindersDao().getMaxVersion();
			}
			startTask(RemindersLoadingTask.TAG, new RemindersLoadingTask(loadVersion, new AbstractTask.Callback<Void>() {
				@Override
				public void onFinish(AbstractTask task, boolean successfully, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
					removeTask(task);
					if (!wasCanceled && successfully) {
						AlarmsProcessingService.updateAllReminders(getContext());
					}
				}
			}));
		} catch (RuntimeException ex) {
			// A RuntimeException from the DAO lookup or from startTask is logged here and does not
			// reach the caller.
			Logger.e(TAG, ex);
		}
	}


}
