/*
 * Shows the user's favourite articles in one list and lets them narrow it by search text and tags.
 * FavouritesSearchProvider watches the search field and calls back onSearchChanged or
 * onSearchCanceled. The fragment then swaps the RecyclerView between the favourites adapter and a
 * search adapter created on first use, and reloads it. Both loads run through mListQuery, so only
 * the latest query can deliver results, and onDestroyView disposes it before the views are
 * released. Tags come back from TagsActivity in onActivityResult and are stored in the provider; a
 * provider refresh then reruns the search or restores the full list.
 */
package com.peldalia.ui.fragments.articles.articles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.articles.ArticlesDataDao;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.dropdown.TagsActivity;
import com.peldalia.ui.fragments.articles.adapters.ArticlesCategoryAdapter;
import com.peldalia.ui.fragments.articles.models.ArticleItem;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FavouriteArticlesFragment extends SubFragment implements View.OnClickListener, FavouritesSearchProvider.SearchProviderListener {
    private static final String TAG = FavouriteArticlesFragment.class.getName();
    /**
     * Request code that marks a result as coming from the tag picker; onActivityResult passes any
     * other code to the superclass.
     */
    private static final int TAGS_ACTIVITY_REQUEST_CODE = 101;
    private ArticlesCategoryAdapter mArticlesCategoryAdapter;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /** The favourites load or search now running; a new one disposes it. */
    private final SerialDisposable mListQuery = new SerialDisposable();
    /**
     * Holds the current search text and selected tags; the fragment reads them back from here
     * rather than from callback arguments.
     */
    private FavouritesSearchProvider mSearchProvider;
    private EditText etSearch;
    private RecyclerView rvContent;
    /**
     * Search results adapter, created on the first onSearchChanged and reused after that; stays
     * null until then.
     */
    private ArticlesCategoryAdapter mSearchResultAdapter;
    private TextView tvNoSearchResults;
    private View layContent;

    /**
     * Shared by both adapters, so clicks behave the same whether the favourites list or the search
     * results are shown.
     */
    private ArticlesCategoryAdapter.OnItemClickListener mOnItemClickListener = new ArticlesCategoryAdapter.OnItemClickListener() {
        @Override
        public void onCategoryClick(String categoryId, String categoryName) {

        }

        @Override
        public void onFavouriteClicked(String articleId, boolean isFavourite) {
            // Clears the favourite flag, then reloads whichever adapter is on screen so the
            // article drops out of it. Checking which adapter is attached is how the current mode
            // is told apart.
            App.getInstance().getDatabaseManager().daos().getArticlesDao().setToFavourite(articleId, false);
            if (rvContent.getAdapter() == mSearchResultAdapter) {
                loadSearchData();
            } else {
                loadDate();
            }
        }

        @Override
        public void onArticleClick(String articleId) {
            // Hides the keyboard before the details fragment is added on top, since the search
            // field may still have focus.
            UiUtils.hideSoftKeyboard(getActivity(), etSearch);
            addFragment(ArticleDetailsFragment.newInstance(getTabFragment(), articleId), true);
        }
    };

    public static FavouriteArticlesFragment newInstance(TabFragment tabFragment) {
        FavouriteArticlesFragment favouriteArticlesFragment = new FavouriteArticlesFragment();
        favouriteArticlesFragment.setTabFragment(tabFragment);
        return favouriteArticlesFragment;
    }

    @Override
    public void configFragment(boolean isInitState) {
        super.configFragment(isInitState);
        setTitle(R.string.favourite_articles_title);
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        // On first setup the views are not bound yet, so loading is left to onCreateView; calls
        // with false reload the favourites.
        if (!isInitState) {
            loadDate();
        }

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.FAVORITES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called with true before inflation, so it sets up the toolbar without touching views that
        // are not yet bound.
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_favourite_articles_list, container, false);

        etSearch = view.findViewById(R.id.etSearch);
        etSearch.setHint(R.string.favourites_search_hint);

        rvContent = view.findViewById(R.id.rvContent);
        mArticlesCategoryAdapter = new ArticlesCategoryAdapter(getActivity());
        mArticlesCategoryAdapter.setClickListener(mOnItemClickListener);
        rvContent.setAdapter(mArticlesCategoryAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // The provider attaches itself as a text watcher to etSearch, so from here on typing
        // drives the search callbacks below.
        mSearchProvider = new FavouritesSearchProvider(etSearch);
        mSearchProvider.setProviderListener(this);
        tvNoSearchResults = view.findViewById(R.id.tvNoSearchResults);
        layContent = view.findViewById(R.id.layContent);

        // Pull-to-refresh is switched off for this screen.
        view.findViewById(R.id.laySwipeRefresh).setEnabled(false);
        view.findViewById(R.id.btnTags).setOnClickListener(this);
        view.findViewById(R.id.btnClear).setOnClickListener(this);

        loadDate();
        return view;
    }

    /**
     * Reads favourites on the io scheduler and delivers them on the main thread; the subscription
     * is held in mListQuery so a later query, or onDestroyView before the views go away, drops it.
     */
    private void loadDate() {
        ArticlesDataDao articlesDataDao = App.getInstance().getDatabaseManager().daos().getArticlesDataDao();
        mListQuery.set(articlesDataDao.getRxFavouriteArticles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<ArticleItem>>() {
                    @Override
                    public void onSuccess(List<ArticleItem> articleItems) {
                        mArticlesCategoryAdapter.setData(articleItems);
                        showNoResultCaption(articleItems.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When this tab is not the selected one the menu is left alone; otherwise every item is
        // cleared, so this screen shows no options.
        if (!isTabSelected()) {
            return;
        }
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                // Emptying the text goes through the provider's watcher: if a search was active it
                // is cancelled and the favourites list comes back.
                etSearch.setText("");
                break;

            case R.id.btnTags:
                // Passes the currently chosen tags so the picker can start with them selected.
                startActivityForResult(TagsActivity.getIntent(getActivity(), (ArrayList<String>) mSearchProvider.getTagsIds()), TAGS_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    private void showNoResultCaption(boolean noResult) {
        if (noResult) {
            // Swaps the whole content layout for the caption when the list is empty, and back
            // again when it has items.
            layContent.setVisibility(View.GONE);
            tvNoSearchResults.setVisibility(View.VISIBLE);
        } else {
            layContent.setVisibility(View.VISIBLE);
            tvNoSearchResults.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAGS_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> tagsIds = TagsActivity.getSelectedIds(data);
                mSearchProvider.setTagsIds(tagsIds);
            }
            // The provider is refreshed even when the picker was cancelled, so the list is
            // reloaded with whatever text and tags it holds. With neither set, it falls back to
            // the full favourites.
            mSearchProvider.refresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSearchChanged(String query, List<String> tagsIds) {
        // Created once on the first search and kept for the fragment's life, so later searches
        // reuse it.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new ArticlesCategoryAdapter(getActivity());
            mSearchResultAdapter.setClickListener(mOnItemClickListener);
        }

        rvContent.setAdapter(mSearchResultAdapter);
        // The query and tags arguments are not used; loadSearchData reads the same values from the
        // provider, where the text is stored lowercased.
        loadSearchData();
    }

    private void loadSearchData() {
        // Searches only favourites and passes no category id. For example, typing "Tea" searches
        // for "tea" with the tags last chosen in the picker.
        search(mSearchProvider.getSearchQuery(), mSearchProvider.getTagsIds(), null, true);
    }

    @Override
    public void onDestroyView() {
        // Disposing the running query here keeps a late result from writing into adapters and
        // views that are being torn down.
        mDisposable.clear();
        mListQuery.set(null);
        super.onDestroyView();
    }

    private void search(String query, List<String> tags, String categoryId, boolean favouritesOnly) {
        ArticlesDataDao articlesDataDao = App.getInstance().getDatabaseManager().daos().getArticlesDataDao();
        // Setting a new subscription disposes the previous one, so during quick typing an older,
        // slower search cannot overwrite newer results.
        mListQuery.set(articlesDataDao.rxSearch(query, tags, categoryId, favouritesOnly)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<ArticleItem>>() {
                    @Override
                    public void onSuccess(List<ArticleItem> articleItems) {
                        mSearchResultAdapter.setData(articleItems);
                        showNoResultCaption(articleItems.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onSearchCanceled() {
        // Restores the favourites adapter and reloads its data, which also sets the caption.
        rvContent.setAdapter(mArticlesCategoryAdapter);
        loadDate();
    }
}
