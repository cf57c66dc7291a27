/*
 * Priority levels and a content type that every queued task reports. Lower numbers run first, and
 * TasksCounter counts only levels 3 through 5.
 */
package com.peldalia.datalayer.services.sync.executors;

public interface PriorityTask {

    public static final int SYSTEM_PRIORITY = 0;
    public static final int SENDING_PRIORITY = 1;
    public static final int BATCH_DATA_LOADING_PRIORITY = 2;
    public static final int HIGH_LOADING_PRIORITY = 3;
    public static final int MEDIUM_LOADING_PRIORITY = 4;
    public static final int LOW_LOADING_PRIORITY = 5;

    public int getPriority();

    public TasksCounter.TaskType getType();
}
