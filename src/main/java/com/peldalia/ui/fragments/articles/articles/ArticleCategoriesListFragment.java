/*
 * Shows the top-level article categories and switches the same RecyclerView to search results
 * while a search is active. Categories come from the DAO with a null parent id, and searches run
 * the DAO's rxSearch with the provider's query and tag ids. Both queries run on the io scheduler
 * and deliver to the main thread. ArticlesSearchProvider holds the search state and calls back
 * through onSearchChanged and onSearchCanceled, which swap adapters. Pull-to-refresh starts a
 * sync, and the resulting ArticlesLoadedEvent stops the spinner and reloads whichever list is
 * showing. The EventBus registration and pending queries live only from onCreateView to
 * onDestroyView.
 */
package com.peldalia.ui.fragments.articles.articles;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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
import com.peldalia.datalayer.database.daos.articles.ArticlesDataDao;
import com.peldalia.datalayer.events.ArticlesLoadedEvent;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.dropdown.TagsActivity;
import com.peldalia.ui.fragments.articles.adapters.ArticleCategoriesAdapter;
import com.peldalia.ui.fragments.articles.adapters.ArticlesCategoryAdapter;
import com.peldalia.ui.fragments.articles.models.ArticleItem;
import com.peldalia.ui.fragments.articles.tasks.ChanginFavouriteStatusTask;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleCategoriesListFragment extends SubFragment implements ArticlesSearchProvider.Callback,
    SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ArticleCategoriesListFragment.class.getName();
    private ArticleCategoriesAdapter mCategoriesAdapter;
    private ArticlesCategoryAdapter mSearchResultAdapter;
    /**
     * Identifies the tag picker's result in onActivityResult.
     */
    private static final int TAGS_ACTIVITY_REQUEST_CODE = 101;
    private TextView tvNoSearchResults;
    private SwipeRefreshLayout laySwipeRefresh;
    private RecyclerView rvContent;

    /**
     * Created with the fragment rather than the view, so the query and tags survive view
     * recreation and onPrepareOptionsMenu can restore search mode.
     */
    private ArticlesSearchProvider mSearchProvider = new ArticlesSearchProvider();
    /**
     * Holds every pending DAO query; it is cleared in onDestroyView so results never reach
     * destroyed views.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static ArticleCategoriesListFragment newInstance(TabFragment tabFragment) {
        ArticleCategoriesListFragment fragment = new ArticleCategoriesListFragment();
        fragment.setTabFragment(tabFragment);
        return fragment;
    }

    @Override
    public void configFragment(boolean isOnBackStack) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
        if (!isOnBackStack) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing true sets the toolbar icon without loading, because the views the load result
        // needs do not exist yet; loadData runs later, once they are found.
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_articles_list, container, false);

        rvContent = (RecyclerView) view.findViewById(R.id.rvContent);
        mCategoriesAdapter = new ArticleCategoriesAdapter(getActivity());
        mCategoriesAdapter.setClickListener(mClickListener);
        rvContent.setAdapter(mCategoriesAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mSearchProvider.setCallback(this);
        tvNoSearchResults = (TextView) view.findViewById(R.id.tvNoSearchResults);

        laySwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        loadData();

        // Registered only after the views exist, because the event handler touches laySwipeRefresh
        // and rvContent; it is paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is replaced only while this tab is selected, so another tab's menu is not
        // overwritten.
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.articles_menu, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.articles_search_bar);
        // The search item is absent when this fragment's menu was not inflated, so nothing below
        // runs in that case.
        if (searchItem == null) return;

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Expanding the search view marks the search as active again, and collapsing it
                // marks it cancelled; the provider decides what follows through its callbacks.
                mSearchProvider.setCanceled(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                mSearchProvider.setCanceled(true);
                return true;
            }
        });

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(mQueryTextListener);
        searchView.setQueryHint(getString(R.string.search_go_hint));

        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundResource(R.drawable.search_view_query_text_background);

        SearchView.SearchAutoComplete queryTextView = (SearchView.SearchAutoComplete)
                searchView.findViewById(R.id.search_src_text);
        queryTextView.setHintTextColor(getResources().getColor(R.color.darkText));
        // The size is in scaled pixels, the TextView default unit.
        queryTextView.setTextSize(15);

        ImageView imgClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // Returning false lets the close button still handle the touch after the search is marked
        // cancelled.
        imgClose.setOnTouchListener((v, event) -> {
            mSearchProvider.setCanceled(true);
            return false;
        });
        Drawable tintedClose = DrawableCompat.wrap(imgClose.getDrawable());
        DrawableCompat.setTint(tintedClose, getResources().getColor(R.color.blue_1));

        // Restores an active search after the menu is rebuilt, for example when the view is
        // recreated. The query is re-applied with submit set to true, and the keyboard is hidden
        // so it does not pop up unasked.
        if (mSearchProvider.isSearchMode()) {
            searchItem.expandActionView();
            searchView.setQuery(mSearchProvider.getSearchQuery(), true);
            UiUtils.hideSoftKeyboard(getActivity(), searchView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_favourites:
                addFragment(FavouriteArticlesFragment.newInstance(getTabFragment()), true);
                return true;
            case R.id.action_tags:
                // Sends the current tag ids to the picker; the result comes back under
                // TAGS_ACTIVITY_REQUEST_CODE.
                startActivityForResult(TagsActivity.getIntent(getActivity(), (ArrayList<String>) mSearchProvider.getTagsIds()), TAGS_ACTIVITY_REQUEST_CODE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Disposes pending queries so a late result cannot update adapters after the view is gone.
        mDisposable.clear();
        super.onDestroyView();
    }

    @Subscribe
    public void onArticlesLoadedEvent(ArticlesLoadedEvent event) {
        // EventBus delivers on the posting thread by default, so the UI work is moved to the main
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                // Reloads whichever list is currently showing, so fresh data appears without
                // leaving search.
                if (mSearchProvider.isSearchMode()) {
                    loadSearchData();
                } else {
                    loadData();
                }
            }
        });
    }

    /**
     * Opening a category pushes a fragment for that id and name onto the back stack.
     */
    private ArticleCategoriesAdapter.OnItemClickListener mClickListener = new ArticleCategoriesAdapter.OnItemClickListener() {
        @Override
        public void onCategoryClick(String categoryId, String categoryName) {
            addFragment(ArticleCategoryFragment.newInstance(getTabFragment(), categoryId, categoryName),
                    true);
        }
    };

    private void loadData() {
        ArticlesDataDao dao = App.getInstance()
                .getDatabaseManager()
                .daos()
                .getArticlesDataDao();
        // A null parent id selects the top-level items, which the categories adapter shows. An
        // empty result shows the no-results caption. Errors are only logged, leaving the previous
        // list in place.
        mDisposable.add(dao.getRxArticleItemsByParentId(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<ArticleItem>>() {
                    @Override
                    public void onSuccess(List<ArticleItem> articleItems) {
                        mCategoriesAdapter.setCategories(articleItems);
                        showNoResultCaption(mCategoriesAdapter.getItemCount() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAGS_ACTIVITY_REQUEST_CODE) {
            // Tag ids change only when the picker returns OK, but the provider is refreshed even
            // on cancel.
            if (resultCode == Activity.RESULT_OK) {
                mSearchProvider.setTagsIds(TagsActivity.getSelectedIds(data));
            }
            mSearchProvider.refresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSearchChanged(String query, List<String> tagIds) {
        // The search adapter is created lazily on the first search and reused afterwards. Category
        // taps are ignored in results, and article taps open details.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new ArticlesCategoryAdapter(getActivity());
            mSearchResultAdapter.setClickListener(new ArticlesCategoryAdapter.OnItemClickListener() {
                @Override
                public void onCategoryClick(String categoryId, String categoryName) {
                }

                @Override
                public void onArticleClick(String articleId) {
                    addFragment(ArticleDetailsFragment.newInstance(getTabFragment(), articleId), true);
                }

                @Override
                public void onFavouriteClicked(String articleId, boolean selected) {
                    // Changes the favourite state off the main thread. On success the search is
                    // rerun so the star reflects the stored state; on failure an error message is
                    // shown.
                    new ChanginFavouriteStatusTask(articleId, selected) {
                        @Override
                        protected void onPostExecute(Boolean succeeded) {
                            if (succeeded) {
                                loadSearchData();
                            } else {
                                showMessage(R.string.general_error_message);
                            }
                        }
                    }.execute();
                }
            });
        }
        // Swaps the list to search results before the query finishes, so the old adapter is not
        // shown alongside new results.
        rvContent.setAdapter(mSearchResultAdapter);
        loadSearchData();
    }

    private void showNoResultCaption(boolean show) {
        if (show) {
            tvNoSearchResults.setVisibility(View.VISIBLE);
        } else {
            tvNoSearchResults.setVisibility(View.GONE);
        }
    }

    private void loadSearchData() {
        search(mSearchProvider.getSearchQuery(), mSearchProvider.getTagsIds());
    }

    private void search(String query, List<String> selectedTags) {
        ArticlesDataDao dao = App.getInstance()
                .getDatabaseManager()
                .daos()
                .getArticlesDataDao();

        // Results are applied only when the search adapter exists, and an empty result list shows
        // the no-results caption.
        mDisposable.add(dao.rxSearch(query, selectedTags, null, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<ArticleItem>>() {
                    @Override
                    public void onSuccess(List<ArticleItem> articleItems) {
                        if (mSearchResultAdapter != null) {
                            mSearchResultAdapter.setData(articleItems);
                            showNoResultCaption(mSearchResultAdapter.getItemCount() == 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onSearchCanceled() {
        // Restores the categories adapter and reloads it, because the list may have changed while
        // search was active.
        rvContent.setAdapter(mCategoriesAdapter);
        loadData();
    }

    private final SearchView.OnQueryTextListener mQueryTextListener
            = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // Empty text does not start a search, so clearing the field keeps the current results
            // until the search is cancelled.
            if (query.length() > 0) {
                mSearchProvider.refresh(query);
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to SearchView's default behaviour, since
            // searching already happens as the user types.
            return false;
        }
    };

    @Override
    public void onRefresh() {
       // The spinner keeps running until the sync's ArticlesLoadedEvent reaches
       // onArticlesLoadedEvent, which stops it.
       SynchronizationCommandService.syncArticlesData(getActivity());
    }
}
