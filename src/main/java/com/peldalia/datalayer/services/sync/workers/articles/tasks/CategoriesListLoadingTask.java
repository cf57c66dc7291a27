/*
 * Downloads article categories for a given version and upserts them into the categories table in
 * one call. It follows the same pattern as the article list task: a cancellation check before the
 * request and before the write, and one sendResult per normal return. The result carries no
 * payload, since the data goes to the database.
 */
package com.peldalia.datalayer.services.sync.workers.articles.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.articles.ArticleCategory;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import retrofit2.Response;

public class CategoriesListLoadingTask extends AbstractTask<Void> {
    public static final String TAG = CategoriesListLoadingTask.class.getName();
    private final int mVersion;

    public CategoriesListLoadingTask(int timeStamp, Callback<Void> callback) {
        super(callback);
        mVersion = timeStamp;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        // The stored version, passed in as timeStamp, is sent as is; unlike the article list, zero
        // gets no special handling here.
        Response<ArticleCategory[]> response = App.getInstance().getRestServiceManager().getArticleCategories(mVersion);
        if (response.isSuccessful()) {
            ArticleCategory[] categories = response.body();
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getArticleCategoriesDao().insertOrReplace(categories);
            Logger.d(TAG, "Categories loaded:" + categories.length);
            sendResult(true, isCanceled(), null);
        } else {
            Logger.e(TAG, "Categories loading fail. Code:" + response.code());
            sendResult(false, isCanceled(), null);
        }
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.ARTICLES;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
