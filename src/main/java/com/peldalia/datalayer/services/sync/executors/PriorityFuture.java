/*
 * Decorates a RunnableFuture with a fixed int priority. Every Runnable and Future call is passed
 * unchanged to the wrapped future, so running, cancelling and waiting behave exactly as the
 * wrapped task does.
 */
package com.peldalia.datalayer.services.sync.executors;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Wraps the executor's future and carries the task priority that PriorityFutureComparator reads.
 */
public class PriorityFuture<T> implements RunnableFuture<T> {

    private final RunnableFuture<T> mFuture;
    /**
     * Final and set once, so a queue ordered by it never sees the value change while the task
     * waits.
     */
    private final int mPriority;

    public PriorityFuture(RunnableFuture<T> future, int priority) {
        mFuture = future;
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    @Override
    public void run() {
        // Running the wrapper runs the wrapped task, so its result or exception reaches get() on
        // either object.
        mFuture.run();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return mFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mFuture.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }
}
