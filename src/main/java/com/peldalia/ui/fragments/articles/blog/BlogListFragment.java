/*
 * Lists blog topics for the user's content language and lets the user filter them through a search
 * view in the toolbar. Loads and searches both run through mListQuery on the io scheduler and land
 * on the main thread, so only the newest request can update the adapter. Pull-to-refresh starts a
 * news sync; when the sync posts NewsLoadedEvent, the spinner stops and the list reloads as either
 * the current search or the full list. BlogsSearchProvider holds the search state and calls back
 * through NewsSearchProvider.Callback. The menu code keeps its cancel flag in step with the search
 * view's expand, collapse and close actions.
 */
package com.peldalia.ui.fragments.articles.blog;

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
import com.peldalia.ui.fragments.articles.blog.adapters.BlogAdapter;
import com.peldalia.ui.fragments.articles.news.NewsSearchProvider;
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

public class BlogListFragment extends SubFragment implements BlogAdapter.OnNewsTopicClickListener, NewsSearchProvider.Callback, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = BlogListFragment.class.getName();

    private BlogAdapter mBlogAdapter;
    /**
     * Created with the fragment rather than the view, so search mode and query outlive a view
     * rebuild and onPrepareOptionsMenu can restore them.
     */
    private BlogsSearchProvider mBlogsSearchProvider = new BlogsSearchProvider();
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /** The list load or search now running; a new one disposes it. */
    private final SerialDisposable mListQuery = new SerialDisposable();
    /**
     * Read from preferences on each onCreateView; every load and search uses its tag.
     */
    private ContentLanguage mContentLanguage;
    private TextView tvNoSearchResults;
    private SwipeRefreshLayout laySwipeRefresh;

    public static BlogListFragment newInstance(TabFragment tabFragment) {
        BlogListFragment blogListFragment = new BlogListFragment();
        blogListFragment.setTabFragment(tabFragment);
        return blogListFragment;
    }

    @Override
    public void configFragment(boolean isInitState) {
        // When called with false, this relies on mContentLanguage having been set in onCreateView,
        // since that branch reloads the list.
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
        if (!isInitState) {
            loadData(mContentLanguage.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        mContentLanguage = PreferencesManager.getContentLanguage(getActivity());
        RecyclerView rvNews = view.findViewById(R.id.rvNews);
        mBlogAdapter = new BlogAdapter(getActivity());
        mBlogAdapter.setClickListener(this);
        rvNews.setAdapter(mBlogAdapter);
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mBlogsSearchProvider.setCallback(this);
        tvNoSearchResults = view.findViewById(R.id.tvNoSearchResults);
        laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);
        // Initial load. The registration after it lets sync events reload the list until
        // onDestroyView unregisters.
        loadData(mContentLanguage.getTag());
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Only the selected tab replaces the menu with the news menu. Otherwise the menu is left
        // untouched and may lack the search item, which onPrepareOptionsMenu checks for.
        if (!isTabSelected()) {
            return;
        }
        menu.clear();
        menuInflater.inflate(R.menu.news_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.news_search_bar);
        if (menuItem == null) {
            return;
        }
        // Expanding the search item puts the provider into search mode and collapsing takes it
        // out; returning true lets the item actually expand and collapse.
        MenuItemCompat.setOnActionExpandListener(menuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        mBlogsSearchProvider.setCanceled(false);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        mBlogsSearchProvider.setCanceled(true);
                        return true;
                    }
                });
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            // Links the search view to the activity's searchable configuration when a search
            // service is available.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(mQueryTextListener);
        searchView.setQueryHint(getString(R.string.search_go_hint));

        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundResource(R.drawable.search_view_query_text_background);

        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(getResources().getColor(R.color.darkText));
        searchText.setTextSize(15);

        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // Marks the search cancelled when the close button is touched; returning false lets the
        // button's own clearing still run.
        closeButton.setOnTouchListener((v, event) -> {
            mBlogsSearchProvider.setCanceled(true);
            return false;
        });

        Drawable wrappedDrawable = DrawableCompat.wrap(closeButton.getDrawable());
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.blue_1));

        // Restores an active search after the menu is rebuilt: the item is expanded, the stored
        // query is set and submitted, and the keyboard is hidden so the results stay visible.
        if (mBlogsSearchProvider.isSearchMode()) {
            menuItem.expandActionView();

            searchView.setQuery(mBlogsSearchProvider.getSearchQuery(), true);
            UiUtils.hideSoftKeyboard(getActivity(), searchView);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so no sync event can queue work against views that are about to go,
        // then disposes the running query.
        EventBus.getDefault().unregister(this);
        mDisposable.clear();
        mListQuery.set(null);
        super.onDestroyView();
    }

    @Subscribe
    public void onNewsLoadedEvent(NewsLoadedEvent event) {
        // A plain @Subscribe method runs on the posting thread, which may not be the main thread,
        // so the view work is moved onto it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner started by a pull-to-refresh; events from other syncs find it
                // already idle.
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }

                // Reruns the search only when search mode is on and the provider accepts its
                // query; otherwise the whole topic list is reloaded so new items appear.
                if (mBlogsSearchProvider.isSearchMode() && mBlogsSearchProvider.hasValidQuery()) {
                    search(mBlogsSearchProvider.getSearchQuery(), mContentLanguage.getTag());
                } else {
                    loadData(mContentLanguage.getTag());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadData(String languageTag) {
        NewsDao newsDao = App.getInstance().getDatabaseManager().daos().getNewsDao();
        // Setting a new subscription disposes any earlier load or search, so a slower earlier
        // result cannot replace this one.
        mListQuery.set(newsDao.getRxTopicsList(languageTag, NewsTopic.Type.BLOG_TOPIC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<NewsTopic>>() {
                    @Override
                    public void onSuccess(List<NewsTopic> newsTopics) {
                        mBlogAdapter.setNewsTopics(newsTopics);
                        showNoResultCaption(newsTopics.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }


    @Override
    public void onNewsTopicClicked(String topicId) {
        // Opens the topic's own screen in place of this list.
        replaceFragment(BlogTopicFragment.newInstance(getTabFragment(), topicId), true);
    }

    private void search(String query, String contentLanguageTag) {
        NewsDao newsDao = App.getInstance().getDatabaseManager().daos().getNewsDao();
        // Same pipeline as loadData but filtered by the query. Both write to mBlogAdapter, so the
        // attached adapter never changes between modes.
        mListQuery.set(newsDao.rxSearch(query, contentLanguageTag, NewsTopic.Type.BLOG_TOPIC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<NewsTopic>>() {
                    @Override
                    public void onSuccess(List<NewsTopic> newsTopics) {
                        mBlogAdapter.setNewsTopics(newsTopics);
                        showNoResultCaption(newsTopics.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onSearchChanged(boolean isSearchMode, String query) {
        // The provider decides the mode: in search mode the query is searched, otherwise the full
        // list is reloaded.
        if (isSearchMode) {
            search(query, mContentLanguage.getTag());
        } else {
            loadData(mContentLanguage.getTag());
        }
    }

    @Override
    public void onSearchCanceled() {
        loadData(mContentLanguage.getTag());
    }

    private void showNoResultCaption(boolean noResult) {
        // Only the caption is toggled; the list stays visible and is simply empty when there are
        // no results.
        if (noResult) {
            tvNoSearchResults.setVisibility(View.VISIBLE);
        } else {
            tvNoSearchResults.setVisibility(View.GONE);
        }
    }

    private final SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves a submitted query to the search view's default handling;
            // results already follow the text as it changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Only non-empty text reaches the provider. Clearing the field does not, so leaving
            // search relies on collapsing the item or on the close button.
            if (newText.length() > 0) {
                mBlogsSearchProvider.refresh(newText);
            }
            return true;
        }
    };

    @Override
    public void onRefresh() {
        // Only starts the sync; the spinner keeps going until onNewsLoadedEvent stops it.
        SynchronizationCommandService.syncNewsData(getActivity());
    }

}
