/*
 * Synchronizes tests and three related sets (test value names, name groups and name variants) with
 * the server. Each set has its own loading task and version. loadRemoteChanges starts a task only
 * for sets whose remote version is newer, while load() starts all four from their local maximum
 * versions. sendLocalChanges runs TestsSendingTask, and a successful, uncanceled send calls
 * load(). Each callback removes its own task first; two also refresh alarms or post a
 * DashboardRefreshEvent.
 */
package com.peldalia.datalayer.services.sync.workers.personal.tests;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.events.DashboardRefreshEvent;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.personal.tests.tasks.TestValueNameGroupsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.tests.tasks.TestValueNameVariantsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.tests.tasks.TestValueNamesLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.tests.tasks.TestsListLoadingTask;
import com.peldalia.datalayer.services.sync.workers.personal.tests.tasks.TestsSendingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class TestsSynchronizationWorker extends ManageableWorker {

	private static final String TAG = TestsSynchronizationWorker.class.getName();

    public TestsSynchronizationWorker(Context context, ExecutorService executor) {
		super(context, executor);
	}

	@Override
	public boolean canStartTasks() {
		return NetworkUtils.isNetworkAvailable(getContext());
	}

	public void load() {
		// Starts four separate tasks, each with -1, which resolves to that set's local maximum
		// version. This method queues them one after another and does not wait for any of them to
		// finish.
		loadTestValueNames(-1);
		loadTestsList(-1);
		loadTestValueNameGroups(-1);
		loadTestValueNameVariants(-1);
	}

	@Override
	public void loadRemoteChanges(Versions oldVersions, Versions newVersions) throws ExecutionException, InterruptedException {
		if (!isSessionValid()) {
			return;
		}
		// Each of the four versions is compared on its own. For example, if only the tests version
		// rose from 3 to 4, only loadTestsList(3) starts. A null on either side loads all four
		// sets instead.
		if ((oldVersions != null) && (newVersions != null)) {
			int oldVersion = oldVersions.getTestValueNamesVersion();
			int newVersion = newVersions.getTestValueNamesVersion();
			if (oldVersion < newVersion) {
				loadTestValueNames(oldVersion);
			}
			oldVersion = oldVersions.getTestValueNameGroupsVersion();
			newVersion = newVersions.getTestValueNameGroupsVersion();
			if (oldVersion < newVersion) {
				loadTestValueNameGroups(oldVersion);
			}
			oldVersion = oldVersions.getTestValueNameVariantsVersion();
			newVersion = newVersions.getTestValueNameVariantsVersion();
			if (oldVersion < newVersion) {
				loadTestValueNameVariants(oldVersion);
			}
			oldVersion = oldVersions.getTestsVersion();
			newVersion = newVersions.getTestsVersion();
			if (oldVersion < newVersion) {
				loadTestsList(oldVersion);
			}
		} else {
			load();
		}
	}

	@Override
	public boolean isReadOnlyEntity() {
		return false;
	}

	private void loadTestValueNameVariants(int version) {
		int loadVersion = version;
		// -1 resolves to the variants DAO's max version. This method has no RuntimeException
		// guard, so a failing lookup or startTask throws to the caller.
		if (loadVersion == -1) {
			loadVersion = App.getInstance().getDatabaseManager().daos()
					.getTestValueNameVariantsDao().getMaxVersion();
		}
		startTask(TestValueNameVariantsLoadingTask.TAG, new TestValueNameVariantsLoadingTask(loadVersion, new AbstractTask.Callback<Void>() {
			@Override
			public void onFinish(AbstractTask task, boolean successfully, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
				// Completion only frees the task, and the flags are not inspected.
				removeTask(task);
			}
		}));
	}

	private void loadTestValueNameGroups(int version) {
		int loadVersion = version;
		// Same -1 resolution against the name groups DAO, also without a try/catch.
		if (loadVersion == -1) {
			loadVersion = App.getInstance().getDatabaseManager().daos()
					.getTestValueNameGroupDao().getMaxVersion();
		}
		startTask(TestValueNameGroupsLoadingTask.TAG, new TestValueNameGroupsLoadingTask(loadVersion, new AbstractTask.Callback<Void>() {
			@Override
			public void onFinish(AbstractTask task, boolean successfully, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
				removeTask(task);
			}
		}));
	}

	@Override
	public void sendLocalChanges() {
		if (!isSessionValid()) {
			return;
		}
		startTask(TestsSendingTask.TAG, new TestsSendingTask(new AbstractTask.Callback<Void>() {
			@Override
			public void onFinish(AbstractTask task, boolean successfully, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
				removeTask(task);
				// A successful, uncanceled send reloads all four sets from their local maximum
				// versions.
				if (!wasCanceled && successfully) {
					load();
				}
			}
		}));
	}

	private void loadTestValueNames(int version) {
		try {
			int loadVersion = version;
			if (loadVersion == -1) {
				loadVersion = App.getInstance().getDatabaseManager().daos()
						.getTestValuesNameDao().getMaxVersion();
			}
			startTask(TestValueNamesLoadingTask.TAG, new TestValueNamesLoadingTask(loadVersion, new AbstractTask.Callback<Void>() {
				@Override
				public void onFinish(AbstractTask task, boolean successfully, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
					removeTask(task);
					// Only a successful, uncanceled value-names load calls updateTestIpppAlarm and
					// updateTestHivAlarm.
					if (!wasCanceled && successfully) {
						AlarmsProcessingService.updateTestIpppAlarm(getContext(), false);
						AlarmsProcessingService.updateTestHivAlarm(getContext(), false);
					}
				}
			}));
		} catch (RuntimeException ex) {
			// Swallowing the exception lets load() go on to queue the other three tasks after a
			// failure here.
			Logger.e(TAG, ex);
		}
	}

	private void loadTestsList(int version) {
		try {
			int loadVersion = version;
			if (loadVersion == -1) {
				loadVersion = App.getInstance().getDatabaseManager().daos()
						.getTestsDao().getMaxVersion();
			}
			startTask(TestsListLoadingTask.TAG, new TestsListLoadingTask(loadVersion, new AbstractTask.Callback<Void>() {
				@Override
				public void onFinish(AbstractTask task, boolean successfully, boolean wasCanceled, Void result) throws ExecutionException, InterruptedException {
					// This callback checks no flags, so DashboardRefreshEvent is posted and
					// updateTestHivAlarm runs on every finish, including failure and cancellation.
					removeTask(task);
					EventBus.getDefault().post(new DashboardRefreshEvent());
					AlarmsProcessingService.updateTestHivAlarm(getContext(), false);
				}
			}));
		} catch (RuntimeException ex) {
			// A RuntimeException from the tests DAO lookup or from startTask is logged, and the
			// loads that load() starts after this one still get queued.
			Logger.e(TAG, ex);
		}
	}
}
