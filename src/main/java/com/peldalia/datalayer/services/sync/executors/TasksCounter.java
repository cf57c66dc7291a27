/*
 * Counts in-flight loading tasks per content type. When a type's count falls back to zero, it
 * posts the matching EventBus event, with extra work for personal data and articles.
 * ManageableWorker calls increment when it starts a task and decrement through removeTask, and
 * resets every counter on clearFutures or cancelAllTasks. Only tasks with HIGH, MEDIUM or LOW
 * loading priority and a type other than NONE are counted, and the reset methods never post
 * events.
 */
package com.peldalia.datalayer.services.sync.executors;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.events.ArticlesLoadedEvent;
import com.peldalia.datalayer.events.HelpItemsLoadedEvent;
import com.peldalia.datalayer.events.InstitutionsLoadedEvent;
import com.peldalia.datalayer.events.NewsLoadedEvent;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.services.alarms.IconCounterUpdater;
import com.peldalia.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class TasksCounter {
    /** Logging tag. */
    private static final String TAG = "com.peldalia.datalayer.services.sync.executors.TasksCounter";


    /**
     * NONE is the AbstractTask default and means a task is never counted.
     */
    public enum TaskType {
        NONE, PERSONAL, INSTITUTIONS, ARTICLES, NEWS, HELP_ITEMS
    }

    private Context mContext;

    public TasksCounter(Context context) {
        mContext = context;
    }

	/**
	 * There is one counter per TaskType except NONE. Atomics let increment and decrement update
	 * them without holding this object's lock.
	 */
	private final AtomicInteger mPersonalTasksCount = new AtomicInteger();
	private final AtomicInteger mArticlesTasksCount = new AtomicInteger();
    private final AtomicInteger mInstitutionsCount = new AtomicInteger();
	private final AtomicInteger mNewsTasksCount = new AtomicInteger();
    private final AtomicInteger mHelpItemsTasksCount = new AtomicInteger();


	/**
	 * Resets only the articles and news counters; the personal, institutions and help-item counts
	 * keep their values.
	 */
	synchronized public void cleanContentCounters() {
		mArticlesTasksCount.set(0);
		mNewsTasksCount.set(0);
	}

	synchronized public void clean() {
		mPersonalTasksCount.set(0);
		mArticlesTasksCount.set(0);
        mInstitutionsCount.set(0);
		mNewsTasksCount.set(0);
        mHelpItemsTasksCount.set(0);
	}

    public void increment(AbstractTask task) {
        // SYSTEM, SENDING and BATCH_DATA_LOADING priorities fall outside this switch, so such
        // tasks are ignored here and in decrement alike.
        switch (task.getPriority()) {
            case PriorityTask.HIGH_LOADING_PRIORITY:
            case PriorityTask.MEDIUM_LOADING_PRIORITY:
            case PriorityTask.LOW_LOADING_PRIORITY:
                TasksCounter.TaskType taskType = task.getType();
                switch (taskType) {
                    case NEWS:
                        mNewsTasksCount.incrementAndGet();
                        break;
                    case PERSONAL:
                        mPersonalTasksCount.incrementAndGet();
                        break;
                    case INSTITUTIONS:
                        mInstitutionsCount.incrementAndGet();
                        break;
                    case ARTICLES:
                        mArticlesTasksCount.incrementAndGet();
                        break;
                    case HELP_ITEMS:
                        mHelpItemsTasksCount.incrementAndGet();
                        break;
                }
                break;
        }
    }

	private void onNewsFinished(){
		EventBus.getDefault().post(new NewsLoadedEvent());
		Logger.d(TAG, "News loaded");
	}

	private void onPersonalFinished(){
		EventBus.getDefault().post(new PersonalDataLoadedEvent());
        // Finishing personal data also starts the IconCounterUpdater with the stored context.
        IconCounterUpdater.start(mContext);
		Logger.d(TAG, "Personal data loaded");
	}

	private void onArticlesFinished() {
		LocalUserDao userDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
		EventBus.getDefault().post(new ArticlesLoadedEvent());
		// The event is posted before the flag is stored, so on the first load a subscriber
		// delivered on the posting thread still reads the flag as not yet set.
		if (!userDao.wasArticlesInitDataLoaded()) {
            userDao.setArticlesInitDataLoaded(true);
        }
		Logger.d(TAG, "Articles loaded");
	}

    private void onInstitutionsFinished() {
        EventBus.getDefault().post(new InstitutionsLoadedEvent());
        Logger.d(TAG, "Institutions loaded");
    }

    private void onHelpItemsFinished() {
        EventBus.getDefault().post(new HelpItemsLoadedEvent());
        Logger.d(TAG, "Help items loaded");
    }

    public void decrement(AbstractTask task) {
		switch (task.getPriority()) {
			case PriorityTask.HIGH_LOADING_PRIORITY:
			case PriorityTask.MEDIUM_LOADING_PRIORITY:
			case PriorityTask.LOW_LOADING_PRIORITY:
				TasksCounter.TaskType taskType = task.getType();
				switch (taskType) {
					case NEWS:
						// A count reaching exactly zero fires the finished callback. For example,
						// two started NEWS tasks give a count of 2: the first decrement leaves 1,
						// and the second fires onNewsFinished.
						if (mNewsTasksCount.decrementAndGet() == 0) {
							onNewsFinished();
						}
						// A decrement without a matching increment, as after clean reset the
						// counters while tasks were still running, drives the count to -1. The
						// count is set back to 0 and the event still fires, so each such extra
						// decrement posts another event.
						if (mNewsTasksCount.get() < 0) {
							mNewsTasksCount.set(0);
							onNewsFinished();
						}
						break;
					case PERSONAL:
						if (mPersonalTasksCount.decrementAndGet() == 0) {
							onPersonalFinished();
						}
						if (mPersonalTasksCount.get() < 0) {
							mPersonalTasksCount.set(0);
							onPersonalFinished();
						}
						break;
					case INSTITUTIONS:
						if (mInstitutionsCount.decrementAndGet() == 0) {
							onInstitutionsFinished();
						}
						if (mInstitutionsCount.get() < 0) {
							mInstitutionsCount.set(0);
							onInstitutionsFinished();
						}
						break;
					case ARTICLES:
						if (mArticlesTasksCount.decrementAndGet() == 0) {
							onArticlesFinished();
						}
						if (mArticlesTasksCount.get() < 0) {
							mArticlesTasksCount.set(0);
							onArticlesFinished();
						}
						break;
                    case HELP_ITEMS:
                        if (mHelpItemsTasksCount.decrementAndGet() == 0) {
                            onHelpItemsFinished();
                        }
                        if (mHelpItemsTasksCount.get() < 0) {
                            mHelpItemsTasksCount.set(0);
                            onHelpItemsFinished();
                        }
                        break;
				}
				break;
		}
	}
}
