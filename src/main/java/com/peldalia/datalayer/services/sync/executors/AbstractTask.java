package com.peldalia.datalayer.services.sync.executors;

import com.peldalia.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Generic abstract class that must be extended by all tasks that can be executed using ExecutorService.
 */
public abstract class AbstractTask<T> implements Callable<T>, PriorityTask {
	/** Logging tag. */
	private static final String TAG = "com.peldalia.datalayer.services.sync.executors.AbstractTask";

	/** Task callback interface. */
	public interface Callback<T> {
		/**
		 * Called when a task finishes.
		 * @param task Task that handles an event
		 * @param taskSuccessFlag The result of a task operation
		 * @param uiHandleFlag Additional flag passed by the task (on failure, whether the task was canceled)
		 * @param result The result that can be returned by a task
		 */
		void onFinish(AbstractTask task, boolean taskSuccessFlag, boolean uiHandleFlag, T result) throws ExecutionException, InterruptedException;
	}

	/**
	 * May be null. Every notification checks it first.
	 */
	private Callback<T> mCallback;

	/**
	 * Constructs new instance of AbstractTask class.
	 * @param callback Task callback
	 */
	public AbstractTask(Callback<T> callback) {
		mCallback = callback;
	}

	/**
	 * Any exception from run() is logged and reported through the callback as a failure, with the
	 * thread's interrupt state as uiHandleFlag. The method then returns null, so the Future never
	 * completes exceptionally. On success nothing is sent here, so run() must call sendResult
	 * itself.
	 */
	@Override
	public T call() throws Exception {
		T result = null;
		try {
			result = run();
		} catch (Exception ex) {
			Logger.e(TAG, ex);
			if (mCallback != null) {
				mCallback.onFinish(this, false, isCanceled(), null);
			}
		}
		return result;
	}

	public abstract String getKey();

	public void setCallback(Callback<T> callback){
		mCallback = callback;
	}

	public Callback<T> getCallback(){
		return mCallback;
	}

	protected abstract T run() throws Exception;

	public void sendResult(boolean successFlag, boolean uiHandleFlag, T result) throws ExecutionException, InterruptedException {
		if (mCallback != null) {
			mCallback.onFinish(this, successFlag, uiHandleFlag, result);
		}
	}

	@Override
	public int getPriority() {
		// The default is the largest number, which means the task is scheduled last.
		return LOW_LOADING_PRIORITY;
	}

	@Override
	public TasksCounter.TaskType getType() {
		return TasksCounter.TaskType.NONE;
	}

	/**
	 * Reads the interrupt flag of the current thread, so it is only meaningful on the thread
	 * executing the task. Future.cancel(true) sets that flag.
	 */
	protected boolean isCanceled() {
		return Thread.currentThread().isInterrupted();
	}
}
