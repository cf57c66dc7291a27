/*
 * Shows the details of one news topic whose id comes from the fragment arguments. When opened
 * inside a tab, it also shows a short list of the latest other topics. loadData starts both
 * database reads on the io thread through NewsDao and applies the results on the main thread; the
 * subscriptions collect in mDisposable and are cleared with the view. applyTopic fills the photo,
 * date, title and description and keeps the topic URL, which the read-full button opens in another
 * app. Tapping a topic in the latest list opens another instance of this fragment in its place.
 */
package com.peldalia.ui.fragments.articles.news;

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
import com.peldalia.ui.fragments.articles.news.adapters.NewsAdapter;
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

public class NewsTopicFragment extends SubFragment implements NewsAdapter.OnNewsTopicClickListener, View.OnClickListener
{
    private static final String TAG = NewsTopicFragment.class.getName();

    private static final String NEWS_TOPIC_ID_ARG = "news_topic_id_arg";

    /**
     * Passed as the limit to the latest-news query, along with the shown topic's id as the one to
     * exclude.
     */
    private static final int LAST_NEWS_COUNT = 3;

    private ContentLanguage mLanguage;

    private String mNewsTopicId;
    private String mTopicUrl;

    private ImageView imgPhoto;
    private TextView tvDate;
    private TextView tvTitle;
    private View btnReadFullTopic;
    private TextView tvDescription;

    private NewsAdapter mLastNewsAdapter;

    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * True only when a tab fragment is set; decided in onCreateView, it controls both the
     * latest-news section and its query.
     */
    private boolean hasLastNews = true;


    /**
     * Without a tab fragment the latest-news section is hidden. A null id leaves the fragment with
     * no arguments, so onCreate then throws.
     */
    public static NewsTopicFragment newInstance(String newsTopicId)
    {
        NewsTopicFragment fragment = new NewsTopicFragment();

        if (newsTopicId != null)
        {
            Bundle args = new Bundle();
            args.putString(NEWS_TOPIC_ID_ARG, newsTopicId);

            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Same as the one-argument factory but keeps the tab fragment, which turns on the latest-news
     * list.
     */
    public static NewsTopicFragment newInstance(TabFragment tabFragment, String newsTopicId)
    {
        NewsTopicFragment fragment = new NewsTopicFragment();

        fragment.setTabFragment(tabFragment);

        if (newsTopicId != null)
        {
            Bundle args = new Bundle();
            args.putString(NEWS_TOPIC_ID_ARG, newsTopicId);

            fragment.setArguments(args);
        }

        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // An id is required; a fragment made with a null id has no arguments and fails here at
        // creation rather than later at load time.
        if (bundle == null || !bundle.containsKey(NEWS_TOPIC_ID_ARG))
        {
            throw new RuntimeException("Undefined news topic id");
        }

        mNewsTopicId = bundle.getString(NEWS_TOPIC_ID_ARG);
    }

    /**
     * Sends the detail-screen analytics event on every call, including the one from onCreateView.
     * Data is reloaded only when isCreated is false, which needs the views and mLanguage from
     * onCreateView.
     */
    @Override
    public void configFragment(boolean isCreated)
    {
        setTitle(R.string.news_title);
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        if (!isCreated)
        {
            loadData();
        }

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.NEWS_DETAIL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Called with true before the views exist, so it only sets up the toolbar and does not
        // load.
        configFragment(true);
        // Must be decided before the views are bound, as it chooses between building the latest
        // list and hiding its section.
        hasLastNews = getTabFragment() != null;

        mLanguage = PreferencesManager.getContentLanguage(getActivity());

        View view = inflater.inflate(R.layout.fragment_news_topic_details, container, false);

        imgPhoto = view.findViewById(R.id.imgPhoto);
        tvDate = view.findViewById(R.id.tvDate);
        tvTitle = view.findViewById(R.id.tvTitle);

        btnReadFullTopic = view.findViewById(R.id.btnReadFullTopic);
        btnReadFullTopic.setOnClickListener(this);

        tvDescription = view.findViewById(R.id.tvDescription);

        if (hasLastNews)
        {
            RecyclerView rvLastNews = view.findViewById(R.id.rvLastNews);
            mLastNewsAdapter = new NewsAdapter(getActivity());
            mLastNewsAdapter.setClickListener(this);
            rvLastNews.setAdapter(mLastNewsAdapter);
            rvLastNews.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        else
        {
            View layLastNews = view.findViewById(R.id.layLastNews);
            layLastNews.setVisibility(View.GONE);
        }

        // Loads only after every view is bound, since the callbacks write into them.
        loadData();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears the selected tab's menu so actions from the previous screen do not remain on the
        // detail screen.
        if(isTabSelected())
        {
            menu.clear();
        }
    }

    private void loadData()
    {
        loadNewsTopic(mNewsTopicId);
        if (hasLastNews)
        {
            loadLastNews(mNewsTopicId, mLanguage.getTag(), LAST_NEWS_COUNT);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Disposing pending reads keeps their callbacks from writing into views that no longer
        // exist; clear also leaves the container reusable when the view is created again.
        mDisposable.clear();
        super.onDestroyView();
    }

    private void loadLastNews(String excludedNewsId, String language, int limit)
    {
        NewsDao newsDao = App.getInstance().getDatabaseManager().daos().getNewsDao();
        mDisposable.add(
                newsDao.getRxLast(excludedNewsId, language, limit, NewsTopic.Type.NEWS_TOPIC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<NewsTopic>>()
                {
                    @Override
                    public void onSuccess(List<NewsTopic> items)
                    {
                        // mLastNewsAdapter exists only when hasLastNews is true, and loadData
                        // calls this method only in that case.
                        mLastNewsAdapter.setNewsTopics(items);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Logger.e(TAG, e);
                    }
                }));
    }

    private void loadNewsTopic(String topicId)
    {
        NewsDao newsDao = App.getInstance().getDatabaseManager().daos().getNewsDao();
        mDisposable.add(
                newsDao.getRxNewsTopic(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<NewsTopic>()
                {
                    @Override
                    public void onSuccess(NewsTopic topic)
                    {
                        applyTopic(topic);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Logger.e(TAG, e);
                    }
                }));
    }

    /**
     * Runs on the main thread from the load callback. A null URL hides the read button; a null
     * photo URL or a failed image load hides the image.
     */
    private void applyTopic(NewsTopic topic)
    {
        mTopicUrl = topic.getUrl();
        btnReadFullTopic.setVisibility(mTopicUrl != null ? View.VISIBLE : View.GONE);

        String photoUrl = topic.getPhoto();
        if(photoUrl != null)
        {
            App.getInstance().getImagesManager().loadImage(photoUrl, imgPhoto, new ImagesManager.SimpleCallback()
            {
                @Override
                public void onError()
                {
                    imgPhoto.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            imgPhoto.setVisibility(View.GONE);
        }

        tvDate.setText(DateUtils.toNewsDateString(getActivity(), topic.getPublishedAt()));
        tvTitle.setText(topic.getTitle());
        tvDescription.setText(topic.getDescription());
    }

    @Override
    public void onNewsTopicClicked(String newsTopicId)
    {
        // Keeps the same tab fragment so the new detail screen also shows the latest list.
        NewsTopicFragment newsTopicFragment = NewsTopicFragment.newInstance(getTabFragment(), newsTopicId);
        replaceFragment(newsTopicFragment, true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnReadFullTopic:
            {
                // The URL is set only once the topic has loaded; a tap before that does nothing.
                if (mTopicUrl != null)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTopicUrl));
                    startActivity(intent);

                    // In a modal activity, the view action is also recorded as the sub-activity
                    // name on the base activity.
                    if (getBaseActivity().isModal())
                    {
                        getBaseActivity().setSubActivityName(Intent.ACTION_VIEW);
                    }
                }
            }
            break;
        }
    }
}
