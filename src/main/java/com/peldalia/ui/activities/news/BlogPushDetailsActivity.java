/*
 * Opens a pushed news topic, identified by the server id in the launching Intent, in a
 * NewsTopicFragment inside the blog topic layout. When the network is available, the topic is
 * fetched on the IO scheduler and saved locally with version 0. On the main thread it is then
 * opened, or, if it is marked deleted, the screen shows a message and finishes. A failed response,
 * a request error, or no network falls back to checkAndOpenLocal, which opens the stored copy if
 * one exists and otherwise finishes with an error. All subscriptions are held in mDisposable and
 * cleared in onDestroy.
 */
package com.peldalia.ui.activities.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.base.BasePushDetailsActivity;
import com.peldalia.ui.fragments.articles.news.NewsTopicFragment;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * Activity class for News topic details.
 */
public class BlogPushDetailsActivity extends BasePushDetailsActivity {
    /**
     * Holds the network request and the local lookup so that onDestroy can cancel both.
     */
    private static final String        BLOG_TOPIC_ID_ARG = "blog_topic_id";
    private              CompositeDisposable mDisposable       = new CompositeDisposable();

    public static Intent getIntent(Context context, String serverId) {
        Intent intent = new Intent(context, BlogPushDetailsActivity.class);
        intent.putExtra(BLOG_TOPIC_ID_ARG, serverId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_topic_details);
        initToolbar();
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        // The id comes from the extra set by getIntent and is null if the activity was started
        // without it.
        loadNewsTopic(getIntent().getStringExtra(BLOG_TOPIC_ID_ARG));
    }

    /**
     * Loads news topic.
     *
     * @param topicId - news topic identifier.
     */
    private void loadNewsTopic(String topicId) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The dialog shown here is hidden in both subscriber callbacks, and again in
            // openTopic.
            showProgressDialog(getString(R.string.loading_caption));

            mDisposable.add(App.getInstance().getRestServiceManager()
                    .getNewsTopicObservable(topicId)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Response<NewsTopic>, Response<NewsTopic>>() {
                        @Override
                        public Response<NewsTopic> apply(Response<NewsTopic> newsTopicResponse) throws Exception {
                            // This map runs on the IO thread before observeOn, so the database
                            // write happens off the main thread, and only a successful response
                            // with a non-null body is stored.
                            if (newsTopicResponse.isSuccessful()) {
                                NewsTopic topic = newsTopicResponse.body();
                                if (topic != null) {
                                    topic.setVersion(0);
                                    App.getInstance().getDatabaseManager().daos().getNewsDao().insertOrReplace(topic);
                                }
                            }

                            // The response is passed on unchanged, so the subscriber checks the
                            // same success flag and body.
                            return newsTopicResponse;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<NewsTopic>>() {
                                   @Override
                                   public void accept(Response<NewsTopic> newsTopicResponse) throws Exception {
                                       hideProgressDialog();
                                       if (newsTopicResponse.isSuccessful()) {
                                           NewsTopic topic = newsTopicResponse.body();
                                           if (topic != null) {
                                               // With a successful response but a null body,
                                               // nothing is opened and the activity stays as it is.
                                               if (topic.isDeleted()) {
                                                   showMessage(R.string.error_deleteddata);
                                                   invalidateAndFinish();
                                               } else {
                                                   // The topic is opened by the server id in the
                                                   // returned body rather than by the requested id.
                                                   String id = topic.getServerId();
                                                   openTopic(id);
                                               }
                                           }
                                       } else {
                                           // A non-2xx response, such as 404, falls back to the
                                           // local copy instead of ending the screen.
                                           checkAndOpenLocal(topicId);
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideProgressDialog();
                                    // Errors such as a timeout or a parse failure take the same
                                    // local fallback as a failed response.
                                    checkAndOpenLocal(topicId);
                                }
                            })
            );

        } else {
            checkAndOpenLocal(topicId);
        }
    }

    /**
     * Checks topic existence in database and loads it if it exists.
     *
     * @param topicId - topic identifier.
     */
    private void checkAndOpenLocal(final String topicId) {
        // subscribeOn moves the exists() query to the IO scheduler wherever it appears in the
        // chain, and observeOn delivers the pair on the main thread.
        mDisposable.add(Observable.fromCallable(new Callable<Pair<String, Boolean>>() {
            @Override
            public Pair<String, Boolean> call() throws Exception {
                boolean exists = App.getInstance().getDatabaseManager().daos().getNewsDao().exists(topicId);
                // The id travels with the result so that the consumer opens exactly the id that
                // was checked.
                return new Pair<>(topicId, exists);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Pair<String, Boolean>>() {
                               @Override
                               public void accept(Pair<String, Boolean> pair) throws Exception {
                                   String id = pair.first;
                                   // If the topic exists it is opened; if not, the user sees a
                                   // connection/not-found message and the activity closes.
                                   if (pair.second) {
                                       openTopic(id);
                                   } else {
                                       showMessage(R.string.error_serverconnection_notexist);
                                       invalidateAndFinish();
                                   }
                               }
                           }
                )
        );
    }

    /**
     * Opens news topic for browsing.
     *
     * @param topicId - news topic identifier.
     */
    private void openTopic(String topicId) {
        // Hiding here ensures that every path opening a topic ends with the progress dialog
        // closed.
        hideProgressDialog();
        replaceFragment(NewsTopicFragment.newInstance(topicId), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the activity directly.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing cancels an in-flight request or lookup so its callbacks do not touch a
        // destroyed activity.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean hasProtection() {
        return false;
    }
}
