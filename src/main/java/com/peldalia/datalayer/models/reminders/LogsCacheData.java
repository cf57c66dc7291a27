/*
 * Holds one page of cached log entries of any element type, with an offline flag and the page
 * number; all three can be replaced after construction, and the list is kept as the same reference
 * that was passed in.
 */
package com.peldalia.datalayer.models.reminders;

import java.util.List;

public class LogsCacheData<T> {
    private boolean offline;
    private int page;
    private List<T> mLogs;

    public LogsCacheData(List<T> logs, boolean offline, int page) {
        this.mLogs = logs;
        this.offline = offline;
        this.page = page;
    }

    public List<T> getLogs() {
        return mLogs;
    }

    public void setLogs(List<T> logs) {
        this.mLogs = logs;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
