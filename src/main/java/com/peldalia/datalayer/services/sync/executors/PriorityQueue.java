package com.peldalia.datalayer.services.sync.executors;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * PriorityBlockingQueue extended to work with PriorityFutures only
 */
public class PriorityQueue extends PriorityBlockingQueue<Runnable> {

    /**
     * Constructor of PriorityQueue queue
     * @param initialCapacity Initial capacity of queue
     * @param comparator Comparator of elements
     */
    public PriorityQueue(int initialCapacity, Comparator<Runnable> comparator) {
        // Unbounded. The initial capacity only presizes the queue, which grows as needed. Null
        // elements are rejected by PriorityBlockingQueue.
        super(initialCapacity, comparator);
    }
}
