/*
 * Downloads the article list for a given version and upserts it into the articles table. The
 * version value, passed in as timeStamp, is sent to the server, and zero marks the fetched
 * articles as first-sync ones. Cancellation is checked before the request and before the insert,
 * and the callback gets exactly one result on every normal return.
 */
package com.peldalia.datalayer.services.sync.workers.articles.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class ArticlesListLoadingTask extends AbstractTask<Void> {

    public static final String TAG = ArticlesListLoadingTask.class.getName();
    private final int mVersion;

    public ArticlesListLoadingTask(int timeStamp, Callback<Void> callback) {
        super(callback);
        mVersion = timeStamp;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        Response<List<Article>> response = App.getInstance().getRestServiceManager().getArticlesList(mVersion);
        if (response.isSuccessful()) {
            List<Article> articles = response.body();
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            // With version 0, every fetched article is flagged first-sync; any other version, e.g.
            // 42, leaves the flags as the server sent them.
            if (mVersion == 0) {
                for (Article article : articles) {
                    article.setFirstSync(true);
                }
            }
            App.getInstance().getDatabaseManager().daos().getArticlesDao().insertOrReplace(articles);
            Logger.d(TAG, "Articles loaded:" + articles.size());
            sendResult(true, isCanceled(), null);
        } else {
            // A failed response logs the HTTP code and stores nothing.
            Logger.e(TAG, "Articles loading fail. Code:" + response.code());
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
