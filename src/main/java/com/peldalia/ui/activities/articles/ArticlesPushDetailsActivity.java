/*
 * Opens an article named by a push id, preferring a fresh copy from the server. With a network
 * connection it shows a progress dialog and fetches the full article. On the IO thread it stores
 * the category, attachments, tags and article locally, then decides on the main thread: a deleted
 * article shows a message and finishes, and any other article opens in ArticleDetailsFragment. A
 * failed response, an empty body or any error falls back to checkAndOpenLocal, which opens the
 * stored article if one exists and otherwise reports it and finishes. Without a network connection
 * it goes straight to the local check.
 */
package com.peldalia.ui.activities.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.articles.FullArticleData;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.base.BasePushDetailsActivity;
import com.peldalia.ui.fragments.articles.articles.ArticleDetailsFragment;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import retrofit2.Response;

public class ArticlesPushDetailsActivity extends BasePushDetailsActivity {

    /**
     * This key differs from the one ArticlesDetailsActivity uses, so each activity must be started
     * through its own getIntent.
     */
    private static final String ARTICLE_ID_ARG = "article_topic_id";

    /**
     * Holds the fetch and the local lookup so onDestroy can dispose of whichever is still running.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static Intent getIntent(Context context, String articleId){
        Intent intent = new Intent(context, ArticlesPushDetailsActivity.class);
        intent.putExtra(ARTICLE_ID_ARG, articleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        String articleId = getIntent().getStringExtra(ARTICLE_ID_ARG);
        loadArticle(articleId);
    }

    /**
     * articleId is final because the callbacks below reuse it as the id for the local fallback.
     */
    private void loadArticle(final String articleId) {
        if(NetworkUtils.isNetworkAvailable(this)){
            // This dialog is dismissed in openArticle.
            showProgressDialog( getString(R.string.loading_caption) );
            mDisposable.add(
                    App.getInstance().getRestServiceManager().getFullArticleObservable(articleId)
                            .subscribeOn(Schedulers.io())
                            .map(new Function<Response<FullArticleData>, Response<FullArticleData>>() {
                                @Override
                                public Response<FullArticleData> apply(Response<FullArticleData> articleDataResponse) throws Exception {
                                    // The map runs on the IO scheduler set by subscribeOn, so
                                    // these database writes stay off the main thread.
                                    if(articleDataResponse.isSuccessful()){
                                        FullArticleData data = articleDataResponse.body();
                                        if(data != null){
                                            Article article = new Article(data);
                                            // Stored in full, so the local copy counts as downloaded.
                                            article.setDownloaded(true);
                                            Daos daos = App.getInstance().getDatabaseManager().daos();
                                            // The category, attachments and tags are written
                                            // before the article row itself.
                                            daos.getArticleCategoriesDao().insertOrReplace(article.getCategory());
                                            daos.getArticlesAttachmentsDao().insertOrReplace(article.getAttachments());
                                            daos.getTagsDao().insertOrReplace(article.getTags());
                                            daos.getArticlesDao().insertOrReplace(article);
                                        }
                                    }
                                    // Passes the response through unchanged so the subscriber
                                    // decides what to show.
                                    return articleDataResponse;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Response<FullArticleData>>() {
                                @Override
                                public void accept(Response<FullArticleData> response) throws Exception {
                                    if(response.isSuccessful()){
                                        FullArticleData data = response.body();
                                        if(data != null){
                                            // The deleted flag is checked only after the map step
                                            // has already written the record.
                                            if(data.isDeleted()){
                                                showMessage(R.string.error_deleteddata);
                                                invalidateAndFinish();
                                            }else{
                                                // Opens the id reported by the server, not the id
                                                // that was requested.
                                                String id = data.getId();
                                                openArticle(id);
                                            }
                                        }else{
                                            // An empty body also falls back to the stored copy.
                                            checkAndOpenLocal(articleId);
                                        }
                                    }else{
                                        // A non-successful HTTP status also falls back to any
                                        // stored copy.
                                        checkAndOpenLocal(articleId);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Network failures and exceptions thrown while storing in the
                                    // map step end up here as well.
                                    checkAndOpenLocal(articleId);
                                }
                            })
            );
        }else{
            checkAndOpenLocal(articleId);
        }
    }

    /**
     * The exists query runs on the IO scheduler, and the pair carries the id to the main thread
     * with the answer. For example, offline with article "a1" stored, exists is true and the
     * article opens; if it is not stored, a message is shown and the screen finishes.
     */
    private void checkAndOpenLocal(final String articleId) {
        mDisposable.add(
                Observable.fromCallable(new Callable<Pair<String, Boolean>>() {
                    @Override
                    public Pair<String, Boolean> call() throws Exception {
                        boolean exists = App.getInstance().getDatabaseManager().daos().getArticlesDao().exists(articleId);
                        return new Pair<>(articleId, exists);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<String, Boolean>>() {
                    @Override
                    public void accept(Pair<String, Boolean> stringBooleanPair) throws Exception {
                        String id = stringBooleanPair.first;
                        boolean exists = stringBooleanPair.second;
                        if(exists){
                            openArticle(id);
                        }else{
                            showMessage(R.string.error_serverconnection_notexist);
                            invalidateAndFinish();
                        }
                    }
                })
        );
    }

    private void openArticle(String articleId) {
        // Closes the dialog shown by loadArticle before the content appears.
        hideProgressDialog();
        replaceFragment( ArticleDetailsFragment.newInstance(articleId), false );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the base class.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending subscriptions keeps their callbacks from opening fragments or
        // showing messages after destruction.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean hasProtection() {
        return false;
    }
}
