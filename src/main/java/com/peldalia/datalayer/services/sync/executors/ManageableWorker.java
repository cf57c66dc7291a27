/*
 * Adds gating and content-load counting to BaseWorker. Only AbstractTask callables are started,
 * and only while canStartTasks returns true; each started task is then passed to the app's
 * TasksCounter.increment. removeTask must be called once per started task so the matching
 * decrement happens and the counter can announce that a content type finished loading.
 */
package com.peldalia.datalayer.services.sync.executors;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public abstract class ManageableWorker extends BaseWorker {
	/**
	 * Logging tag.
	 */
	private static final String TAG = "com.peldalia.datalayer.services.sync.executors.ManageableWorker";

	public ManageableWorker(Context context, ExecutorService executor) {
		super(context, executor);
	}

    @Override
    public void startTask(String key, Callable task) {
        // Callables that are not AbstractTask instances are dropped without being submitted or
        // logged.
        if (task instanceof AbstractTask) {
            AbstractTask abstractTask = (AbstractTask)task;
            if (canStartTasks()) {
            	super.startTask(key, task);
                App.getInstance().getTasksCounter().increment(abstractTask);
                Logger.d(TAG, "Task '" + key + "' started.");
            } else {
                Logger.d(TAG, "Task '" + key + "' can't be started.");
            }
        }
    }

	public abstract boolean canStartTasks();

	protected void removeTask(AbstractTask task) {
		super.removeStartedTask(task.getKey());
		App.getInstance().getTasksCounter().decrement(task);
	}

	@Override
	public void clearFutures(){
		super.clearFutures();
		App.getInstance().getTasksCounter().clean();
	}

	@Override
	public void cancelAllTasks() {
		// super.cancelAllTasks already calls the clearFutures override, so the counters are reset
		// there as well.
		super.cancelAllTasks();
		App.getInstance().getTasksCounter().clean();
	}
}
