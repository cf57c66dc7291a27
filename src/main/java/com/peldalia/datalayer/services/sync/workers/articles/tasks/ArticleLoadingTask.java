/*
 * Fetches one article by id from the REST service, fills in its derived fields and stores it in
 * the articles table. run checks cancellation before the request and again before the insert, so a
 * task canceled while the request runs never writes. Every path that returns normally calls
 * sendResult exactly once.
 */
package com.peldalia.datalayer.services.sync.workers.articles.tasks;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import org.jsoup.Jsoup;

import retrofit2.Response;

public class ArticleLoadingTask extends AbstractTask<Article> {
    private static final String TAG = ArticleLoadingTask.class.getName();
    private final String mArticleId;

    public ArticleLoadingTask(Context context, String articleId, Callback<Article> callback) {
        super(callback);
        mArticleId = articleId;
    }

    @Override
    public Article run() throws Exception {
        Article result = null;
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        Response<Article> response = App.getInstance().getRestServiceManager().getArticle(mArticleId);
        if (response.isSuccessful()) {
            result = response.body();
            // Copies the nested category's server id into the flat category column; the body and
            // its category must be non-null or this throws out of run.
            result.setArticleCategoryId(result.getCategory().getServerId());
            // Strips HTML for the plain-text column, e.g. "<p>Hi <b>there</b></p>" becomes "Hi
            // there"; null text stays null.
            result.setPlainText(result.getText() != null ? Jsoup.parse(result.getText()).text() : null);
            result.setDownloaded(true);
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getArticlesDao().insertOrReplace(result);
            // Success is still sent if cancellation arrived after the insert; the second flag
            // carries that state.
            sendResult(true, isCanceled(), result);
            Logger.d(TAG, "Article loaded:" + mArticleId);
        } else {
            Logger.d(TAG, "Article loading failed:" + mArticleId);
            sendResult(false, isCanceled(), null);
        }
        return result;
    }

    @Override
    public String getKey() {
        return mArticleId;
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
