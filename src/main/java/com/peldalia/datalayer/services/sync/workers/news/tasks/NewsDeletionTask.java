/*
 * Empties the whole news table through the news DAO when run, and reports no value. It uses its
 * class name as its key and has priority 0.
 */
package com.peldalia.datalayer.services.sync.workers.news.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;

public class NewsDeletionTask extends AbstractTask<Void> {

    private static final String TAG = NewsDeletionTask.class.getName();

    public NewsDeletionTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        App.getInstance().getDatabaseManager().daos().getNewsDao().clearAllTable();
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
