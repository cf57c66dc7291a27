/*
 * Wipes the current user's article data. Unless told to remove only files, it first empties the
 * category, attachment, article and tag tables; in every case it then cleans attachment files and
 * deletes the user's external and internal storage files. The user login is read once in the
 * constructor, so the files removed belong to whoever was logged in when the task was created.
 */
package com.peldalia.datalayer.services.sync.workers.articles.tasks;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.StorageUtils;

public class ArticlesDeletionTask extends AbstractTask<Void> {
    private static final String TAG = ArticlesDeletionTask.class.getName();
    private Context mContext;
    private final String mUserName;
    private boolean mOnlyFiles;

    public ArticlesDeletionTask(Context context, boolean onlyFiles, Callback<Void> callback) {
        super(callback);
        mContext = context;
        mOnlyFiles = onlyFiles;
        mUserName = PreferencesManager.getCurrentUserLogin(context);
    }

    @Override
    public Void run() throws Exception {
        if (!mOnlyFiles) {
            App.getInstance().getDatabaseManager().daos().getArticleCategoriesDao().clearAllTable();
            App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().clearAllTable();
            App.getInstance().getDatabaseManager().daos().getArticlesDao().clearAllTable();
            App.getInstance().getDatabaseManager().daos().getTagsDao().clearAllTable();
        }
        App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().cleanAttachmentsFiles();
        StorageUtils.deleteAllExternalFiles(mContext, mUserName);
        StorageUtils.deleteAllInternalFiles(mContext, mUserName);
        // Releases the context once the work is done so the task holds no reference to it
        // afterwards.
        mContext = null;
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
