/*
 * Builds a fixed pool of four threads whose waiting tasks sit in a priority queue ordered by
 * PriorityFutureComparator, so the task with the lower priority number is taken first.
 */
package com.peldalia.datalayer.services.sync.executors;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PrioritizedExecutorFactory {

    /** Initial capacity of the queue. */
    private static final int QUEUE_INITIAL_CAPACITY = 16;

    /** Number of threads of the executor */
    private static final int THREADS_COUNT = 4;

	public static ExecutorService createExecutor() {
        // Priority only orders queued tasks. While fewer than four core threads exist, a new task
        // gets its own thread without entering the queue.
        return new ThreadPoolExecutor(
                THREADS_COUNT, THREADS_COUNT,
                0, TimeUnit.MILLISECONDS,
                new PriorityQueue(QUEUE_INITIAL_CAPACITY, new PriorityFutureComparator())
        ) {
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                RunnableFuture<T> newTaskFor = super.newTaskFor(callable);
                // Every Callable submitted must be an AbstractTask, otherwise this cast throws
                // ClassCastException.
                AbstractTask<T> task = (AbstractTask<T>) callable;
                return new PriorityFuture<T>(newTaskFor, task.getPriority());
            }
        };
	}
}
