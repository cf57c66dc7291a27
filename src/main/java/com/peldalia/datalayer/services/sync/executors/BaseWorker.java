/*
 * Base for workers that submit Callables to a shared ExecutorService and keep the resulting
 * Futures by tag, so that cancelAllTasks can interrupt whatever is still running and then forget
 * every entry. Subclasses supply loadRemoteChanges and isReadOnlyEntity, and sendLocalChanges does
 * nothing unless overridden.
 */
package com.peldalia.datalayer.services.sync.executors;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.models.Versions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class BaseWorker {

	public static final int NO_VERSION = -1;

	private Context mContext;
	private ExecutorService mExecutor;
	private Map<String, Future> mFutures;

	public BaseWorker(Context context, ExecutorService executor) {
		mContext = context;
		mExecutor = executor;
		// The synchronized wrapper makes single put, get and remove calls atomic. Iterating over
		// its views still needs the explicit lock taken in cancelAllTasks.
		mFutures = Collections.synchronizedMap(new HashMap<String, Future>());
	}

	public Context getContext(){
		return mContext;
	}

	/**
	 * The tag is the map key. Starting a second task under the same tag replaces the entry, so
	 * later cancelAllTasks or removeStartedTask calls reach only the newer future.
	 */
	public void startTask(String tag, Callable task) {
		Future future = mExecutor.submit(task);
		Future oldFuture = mFutures.get(tag);
		if (oldFuture != null && !oldFuture.isCancelled() && oldFuture.isDone()) {
			oldFuture.cancel(true);
		}
		mFutures.put(tag, future);
	}

	/**
	 * This task is not recorded in the map, so cancelAllTasks cannot cancel it.
	 */
	public void startIndependentTask(Callable task) {
		mExecutor.submit(task);
	}

	protected void removeStartedTask(String key) {
		mFutures.remove(key);
	}

	public void clearFutures(){
		mFutures.clear();
	}

	/**
	 * Cancels all unfinished running tasks
	 */
	public void cancelAllTasks() {
		synchronized (mFutures) {
			for (Future future : mFutures.values()) {
				if (!future.isDone() && !future.isCancelled()) {
					future.cancel(true);
				}
			}
			clearFutures();
		}
	}

	protected Session getSession(){
		return App.getInstance().getSession();
	}

	protected boolean isSessionValid() {
		return !getSession().isFreeze() && getSession().isValid();
	}

	public abstract void loadRemoteChanges(Versions oldVersions, Versions newVersions) throws ExecutionException, InterruptedException;

	public void sendLocalChanges() { }

	/**
	 * Returns whether this DB/Content manager is read-only or not
	 */
	public abstract boolean isReadOnlyEntity();
}
