/*
 * Shows the news topics for the saved content language and lets the user narrow them with a
 * toolbar search box. Every list fill goes through loadData or search. Each queries NewsDao on the
 * io thread, hands the result to NewsAdapter on the main thread, and stores its subscription in
 * mListQuery, so only the latest query can deliver. NewsSearchProvider keeps the search text and
 * mode and calls back into onSearchChanged or onSearchCanceled, which choose between those two
 * queries. Pull to refresh starts a news sync, and the NewsLoadedEvent posted on EventBus re-runs
 * whichever query fits the current search state.
 */
package com.peldalia.ui.fragments.articles.news;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.articles.NewsDao;
import com.peldalia.datalayer.events.NewsLoadedEvent;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.articles.news.adapters.NewsAdapter;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsListFragment extends SubFragment implements NewsAdapter.OnNewsTopicClickListener, 
        NewsSearchProvider.Callback, SwipeRefreshLayout.OnRefreshListener
{
    private static final String TAG = NewsListFragment.class.getName();

    private SwipeRefreshLayout laySwipeRefresh;

    private ContentLanguage mContentLanguage;
    private NewsAdapter mNewsAdapter;

    private TextView tvNoSearchResults;

    /**
     * Holds the search text and mode across menu rebuilds; its callback is set in onCreateView,
     * and until then refresh returns without doing anything.
     */
    private NewsSearchProvider mNewsSearchProvider = new NewsSearchProvider();

    private CompositeDisposable mDisposable = new CompositeDisposable();
    /** The list load or search now running; a new one disposes it. */
    private final SerialDisposable mListQuery = new SerialDisposable();


    public static NewsListFragment newInstance(TabFragment tabFragment)
    {
        NewsListFragment fragment = new NewsListFragment();
        fragment.setTabFragment(tabFragment);

        return fragment;
    }

    /**
     * Reloads the full list only when isCreated is false; it reads mContentLanguage, so it depends
     * on onCreateView having run first.
     */
    @Override
    public void configFragment(boolean isCreated)
    {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);

        if(!isCreated)
        {
            loadData(mContentLanguage.getTag());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);

        // Read once per view creation; in this class a change of content language is picked up
        // only when the view is created again.
        mContentLanguage = PreferencesManager.getContentLanguage(getActivity());

        RecyclerView rvNews = view.findViewById(R.id.rvNews);
        mNewsAdapter = new NewsAdapter(getActivity());
        mNewsAdapter.setClickListener(this);
        rvNews.setAdapter(mNewsAdapter);
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Must be set before any text reaches the provider, since refresh returns early while no
        // callback is set.
        mNewsSearchProvider.setCallback(this);

        tvNoSearchResults = view.findViewById(R.id.tvNoSearchResults);

        laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        loadData(mContentLanguage.getTag());

        // Registered after the first load starts and unregistered in onDestroyView, so sync events
        // are handled only while the view exists.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only the selected tab clears and fills the menu; when another tab is selected the menu
        // is left as it is.
        if (isTabSelected())
        {
            menu.clear();
            inflater.inflate(R.menu.news_menu, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        if (isTabSelected())
        {
            MenuItem searchMenuItem = menu.findItem(R.id.news_search_bar);
            // Nothing to set up when the news menu was not inflated into this menu.
            if (searchMenuItem == null)
            {
                return;
            }

            // Expanding enters search mode. Collapsing cancels it, which clears the query and
            // makes the provider call onSearchCanceled, reloading the full list.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener()
            {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item)
                {
                    mNewsSearchProvider.setCanceled(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item)
                {
                    mNewsSearchProvider.setCanceled(true);
                    return true;
                }
            });

            final SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchMenuItem);
            SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null)
            {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            }
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(mQueryTextListener);

            searchView.setQueryHint(getString(R.string.search_go_hint));

            // These ids are the child views inside the AppCompat SearchView layout; the styling
            // below relies on that layout.
            View searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundResource(R.drawable.search_view_query_text_background);

            SearchView.SearchAutoComplete searchSrcText = searchView.findViewById(R.id.search_src_text);
            searchSrcText.setHintTextColor(getResources().getColor(R.color.darkText));
            searchSrcText.setTextSize(15);

            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            // Returning false lets the close button still handle the touch as usual after the
            // search has been canceled.
            closeButton.setOnTouchListener( (view, motionEvent) ->
            {
                mNewsSearchProvider.setCanceled(true);
                return false;
            });


            Drawable crossDrawable = closeButton.getDrawable();
            DrawableCompat.setTint(DrawableCompat.wrap(crossDrawable), getResources().getColor(R.color.blue_1));


            // Re-expanding keeps search mode, because the expand listener only clears the canceled
            // flag. setQuery with the saved text makes the text listener call refresh again, so
            // the filtered list is queried anew; then the soft keyboard is hidden.
            if (mNewsSearchProvider.isSearchMode())
            {
                searchMenuItem.expandActionView();
                searchView.setQuery(mNewsSearchProvider.getSearchQuery(), true);
                UiUtils.hideSoftKeyboard(getActivity(), searchView);
            }
        }
    }

    /**
     * Empty text is not forwarded, so clearing the field alone does not leave search mode; the
     * close button and collapsing do that through setCanceled.
     */
    private final SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener()
    {
        @Override
        public boolean onQueryTextChange(String newText)
        {
            if (newText.length() > 0)
            {
                mNewsSearchProvider.refresh(newText);
            }

            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query)
        {
            // Returning false leaves submission to the SearchView's default handling, which uses
            // the searchable info set in onPrepareOptionsMenu.
            return false;
        }
    };

    @Override
    public void onDestroyView()
    {
        // Pairs with the registration in onCreateView. Setting null on mListQuery disposes the
        // running query so its callbacks never touch the released views.
        EventBus.getDefault().unregister(this);
        mDisposable.clear();
        mListQuery.set(null);
        super.onDestroyView();
    }

    @Subscribe
    public void onNewsLoadedEvent(NewsLoadedEvent event)
    {
        // EventBus delivers on the posting thread by default, so the work is moved to the UI
        // thread before any view is touched.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Stops the spinner started by a pull to refresh.
                if (laySwipeRefresh.isRefreshing())
                {
                    laySwipeRefresh.setRefreshing(false);
                }

                // Re-runs the query that fits the current state. With query "abc" in search mode
                // the filtered list is reloaded; with "ab", hasValidQuery fails and the full list
                // is shown.
                if (mNewsSearchProvider.isSearchMode() && mNewsSearchProvider.hasValidQuery())
                {
                    search(mNewsSearchProvider.getSearchQuery(), mContentLanguage.getTag());
                }
                else
                {
                    loadData(mContentLanguage.getTag());
                }
            }
        });
    }

    /**
     * Queries on the io thread and delivers on the main thread. The subscription is held in
     * mListQuery, so a later query or onDestroyView cancels it.
     */
    private void loadData(String language)
    {
        NewsDao newsDao = App.getInstance().getDatabaseManager().daos().getNewsDao();
        mListQuery.set(
                newsDao.getRxTopicsList(language, NewsTopic.Type.NEWS_TOPIC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<NewsTopic>>()
                {
                    @Override
                    public void onSuccess(List<NewsTopic> items)
                    {
                        // An empty result shows the no-results caption, even for the unfiltered
                        // list.
                        mNewsAdapter.setNewsTopics(items);
                        showNoResultCaption(items.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Logger.e(TAG, e);
                    }
                }));
    }

    /**
     * Same pipeline as loadData but filtered by the text. Because it replaces mListQuery, typing
     * "abc" then "abcd" quickly disposes the first search, so only the second result reaches the
     * adapter.
     */
    private void search(String searchQuery, String language)
    {
        NewsDao newsDao = App.getInstance().getDatabaseManager().daos().getNewsDao();
        mListQuery.set(
                newsDao.rxSearch(searchQuery, language, NewsTopic.Type.NEWS_TOPIC)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<NewsTopic>>()
                        {
                            @Override
                            public void onSuccess(List<NewsTopic> items)
                            {
                                mNewsAdapter.setNewsTopics(items);
                                showNoResultCaption(items.size() == 0);
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                Logger.e(TAG, e);
                            }
                        }));
    }

    @Override
    public void onNewsTopicClicked(String newsTopicId)
    {
        // Passing this tab fragment makes the detail screen build its latest-news list, which it
        // shows only when a tab fragment is set.
        NewsTopicFragment newsTopicFragment = NewsTopicFragment.newInstance(getTabFragment(), newsTopicId);
        replaceFragment(newsTopicFragment, true);
    }

    @Override
    public void onSearchChanged(boolean isSearchMode, String searchQuery)
    {
        // isSearchMode here means the text has at least three characters, and the query is read
        // back from the provider, which stored it before calling. For example, "ab" reloads the
        // full list and "abc" runs a search.
        if (isSearchMode)
        {
            search(mNewsSearchProvider.getSearchQuery(), mContentLanguage.getTag());
        }
        else
        {
            loadData(mContentLanguage.getTag());
        }
    }

    @Override
    public void onSearchCanceled()
    {
        // The provider has already cleared its query when this is called, so the full list comes
        // back.
        loadData(mContentLanguage.getTag());
    }

    private void showNoResultCaption(boolean isVisible)
    {
        if (isVisible)
        {
            tvNoSearchResults.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNoSearchResults.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh()
    {
        // Only starts a sync; the spinner is stopped and the list reloaded when a NewsLoadedEvent
        // arrives.
        SynchronizationCommandService.syncNewsData(getActivity());
    }
}
