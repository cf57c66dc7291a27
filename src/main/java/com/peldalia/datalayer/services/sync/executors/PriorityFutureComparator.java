/*
 * Orders queued executor tasks in ascending order of the priority stored in each PriorityFuture,
 * so a SYSTEM_PRIORITY 0 task leaves the queue before a LOW_LOADING_PRIORITY 5 task.
 */
package com.peldalia.datalayer.services.sync.executors;

import java.util.Comparator;

/**
 * Comparator of two PriorityFutures
 */
public class PriorityFutureComparator implements Comparator<Runnable> {

    @Override
    public int compare(Runnable o1, Runnable o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        else if (o1 == null) {
            return -1;
        }
        else if (o2 == null) {
            return 1;
        }
        else {
            @SuppressWarnings("unchecked")
            int p1 = ((PriorityFuture<Runnable>) o1).getPriority();
            @SuppressWarnings("unchecked")
            int p2 = ((PriorityFuture<Runnable>) o2).getPriority();

            // Equal priorities compare as 0, so tasks of the same level have no guaranteed order
            // among themselves.
            return p1 > p2 ? 1 : (p1 == p2 ? 0 : -1);
        }
    }
}
