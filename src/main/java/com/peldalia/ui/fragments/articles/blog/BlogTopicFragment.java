package com.peldalia.ui.fragments.articles.blog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.articles.NewsDao;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.articles.blog.adapters.BlogAdapter;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.utils.ImagesManager;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * A fragment that shows news topic's details. When it is a part of tab fragment
 * we will show 3 last published news after news topic.
 */
public class BlogTopicFragment extends SubFragment implements BlogAdapter.OnNewsTopicClickListener,
        View.OnClickListener {

    private static final String TAG = BlogTopicFragment.class.getName();

    /**
     * Key that is used to pass a news topic's id as fragment's argument.
     * We will use news topic's id to get it from the database.
     */
    private static final String BLOG_TOPIC_ID_ARG = "blog_topic_id_arg";

    /**
     * The maximum count of news that we want to show after selected news details.
     */
    private static final int LAST_BLOGS_COUNT = 3;

    /**
     * Id of news topic that we want to show.
     */
    private String mBlogTopicId;

    /**
     * Container which is used to show selected news topic.
     */
    private ImageView imgPhoto;
    private TextView tvDate;
    private TextView tvTitle;
    private View btnReadFullTopic;
    private TextView tvDescription;

    /**
     * An url that should be opened when user clicks the read full topic button.
     * If this is null we will hide the button that opens remote url.
     */
    private String mTopicUrl;

    /**
     * Holds the subscriptions that load news topics from the database on the background thread.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * True - if this fragment has last news topics list that are bound to tab fragments,
     * false - otherwise.
     */

    private boolean hasLastBlogTopics = true;
    private BlogAdapter mLastBlogAdapter;

    /**
     * The current content language that is used to load the last news topics.
     */
    private ContentLanguage mLanguage;

    /**
     * Allows to create a news topic fragment that is not related to news tab fragment.
     *
     * @param newsTopicArgId - an id of news topic that we want to show.
     * @return - news topic fragment.
     */
    public static BlogTopicFragment newInstance(String newsTopicArgId) {
        BlogTopicFragment fragment = new BlogTopicFragment();
        // A null id leaves the fragment without arguments, so onCreate throws once the fragment is
        // created.
        if (newsTopicArgId != null) {
            Bundle args = new Bundle();
            args.putString(BLOG_TOPIC_ID_ARG, newsTopicArgId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Allows to create a news fragment that is related to news tab fragment.
     *
     * @param tabFragment    - parent tab fragment.
     * @param newsTopicArgId - an id of news topic that we want to show.
     * @return - news topic fragment.
     */
    public static BlogTopicFragment newInstance(TabFragment tabFragment, String newsTopicArgId) {
        BlogTopicFragment fragment = new BlogTopicFragment();
        // The tab fragment must be set before onCreateView, which reads it to decide whether the
        // last blogs list is shown and loaded.
        fragment.setTabFragment(tabFragment);
        if (newsTopicArgId != null) {
            Bundle args = new Bundle();
            args.putString(BLOG_TOPIC_ID_ARG, newsTopicArgId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing key fails fast, so mBlogTopicId is set before any view or load code runs.
        if (args == null || !args.containsKey(BLOG_TOPIC_ID_ARG)) {
            throw new RuntimeException("Undefined news topic id");
        } else {
            mBlogTopicId = args.getString(BLOG_TOPIC_ID_ARG);
        }
    }

    @Override
    public void configFragment(boolean isFirstShown) {
        setTitle(R.string.blogs_title);
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        // The first call comes from onCreateView, which loads data itself, so loading here only on
        // later calls avoids a double load.
        if (!isFirstShown) {
            loadData();
        }
        // Send tracking event
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.BLOG_DETAIL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This must pass true: mLanguage and the adapter are not set yet, and loadData would need
        // them.
        configFragment(true);
        // Only fragments created with a tab fragment get the last blogs list, and every later step
        // checks this flag.
        hasLastBlogTopics = getTabFragment() != null;
        // The language is read once per view, so a change only takes effect when the view is
        // recreated.
        mLanguage = PreferencesManager.getContentLanguage(getActivity());
        View view = inflater.inflate(R.layout.fragment_news_topic_details, container, false);
        // Find news topic views.
        imgPhoto = view.findViewById(R.id.imgPhoto);
        tvDate = view.findViewById(R.id.tvDate);
        tvTitle = view.findViewById(R.id.tvTitle);
        btnReadFullTopic = view.findViewById(R.id.btnReadFullTopic);
        btnReadFullTopic.setOnClickListener(this);
        tvDescription = view.findViewById(R.id.tvDescription);
        if (hasLastBlogTopics) {
            // Find last news views.
            RecyclerView rvLastNews = view.findViewById(R.id.rvLastNews);
            // Create adapter.
            mLastBlogAdapter = new BlogAdapter(getActivity());
            mLastBlogAdapter.setClickListener(this);
            rvLastNews.setAdapter(mLastBlogAdapter);
            // Set layout manager.
            rvLastNews.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        } else {
            // Hide container of last news.
            View layLastNews = view.findViewById(R.id.layLastNews);
            layLastNews.setVisibility(View.GONE);
        }
        // This runs after the views and adapter exist, because the load callbacks write into them.
        loadData();
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear the menu while the tab is selected.
        if (isTabSelected()) {
            // The menu is emptied only while this tab is selected, and otherwise it is left
            // untouched.
            menu.clear();
        }
    }

    private void loadData() {
        // Load news topic.
        loadNewsTopic(mBlogTopicId);
        if (hasLastBlogTopics) {
            // Load last news
            loadLastNews(mBlogTopicId, mLanguage.getTag(), LAST_BLOGS_COUNT);
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribe disposable to prevent memory leaks.
        mDisposable.clear();
        super.onDestroyView();
    }

    /**
     * Allows to load last news topics from the database using {@link NewsDao}.
     */
    private void loadLastNews(String currentNewsTopicId, String languageTag, int limit) {
        NewsDao newsDao = App.getInstance().getDatabaseManager().daos().getNewsDao();
        mDisposable.add(newsDao.getRxLast(currentNewsTopicId, languageTag, limit, NewsTopic.Type.BLOG_TOPIC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<NewsTopic>>() {
                    @Override
                    public void onSuccess(List<NewsTopic> result) {
                        // This runs on the main thread, and the adapter takes over the list it is
                        // given.
                        mLastBlogAdapter.setNewsTopics(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the views keep whatever they showed
                        // before.
                        Logger.e(TAG, e);
                    }
                }));
    }

    /**
     * Allows to load news topic from the {@link NewsDao} using it's id.
     */
    private void loadNewsTopic(String newsTopicId) {
        NewsDao newsDao = App.getInstance().getDatabaseManager().daos().getNewsDao();
        mDisposable.add(newsDao.getRxNewsTopic(newsTopicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<NewsTopic>() {
                    @Override
                    public void onSuccess(NewsTopic result) {
                        applyTopic(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    private void applyTopic(NewsTopic newsTopic) {
        // Apply news topic url.
        mTopicUrl = newsTopic.getUrl();
        // The button is hidden when there is no url, and onClick checks for null again.
        btnReadFullTopic.setVisibility(mTopicUrl != null ? View.VISIBLE : View.GONE);
        // Apply news topic photo.
        String topicPhotoUrl = newsTopic.getPhoto();
        if (topicPhotoUrl != null) {
            App.getInstance()
                    .getImagesManager()
                    .loadImage(topicPhotoUrl, imgPhoto, new ImagesManager.SimpleCallback() {
                        @Override
                        public void onError() {
                            // Nothing in this class makes the photo visible again, so it stays
                            // hidden for the life of this view.
                            imgPhoto.setVisibility(View.GONE);
                        }
                    });
        } else {
            imgPhoto.setVisibility(View.GONE);
        }
        // Apply news topic created date.
        tvDate.setText(DateUtils.toNewsDateString(getActivity(), newsTopic.getPublishedAt()));
        // Apply news topic title.
        tvTitle.setText(newsTopic.getTitle());
        // Apply news topic description.
        tvDescription.setText(newsTopic.getDescription());
    }

    @Override
    public void onNewsTopicClicked(String newsTopicId) {
        // The same tab fragment is passed on, so the opened topic also shows its own last blogs
        // list.
        replaceFragment(BlogTopicFragment.newInstance(getTabFragment(), newsTopicId), true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnReadFullTopic) {
            if (mTopicUrl != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mTopicUrl)));
                // Setup subActivityName.
                if (getBaseActivity().isModal()) {
                    // The sub-activity name is recorded only when the hosting activity is modal.
                    getBaseActivity().setSubActivityName(Intent.ACTION_VIEW);
                }
            }
        }
    }
}
