/*
 * Shows the sub-categories and articles under one category id, read from the local articles
 * database, and switches to a search-result list while the search field is in search mode.
 * loadData chooses between the category query and the search query; both run on the io scheduler,
 * deliver on the main thread and are tracked in one CompositeDisposable. Pull-to-refresh starts an
 * articles sync, and an ArticlesLoadedEvent from the EventBus stops the spinner and reloads. Item
 * and menu clicks push nested category, details or favourites fragments onto the same tab.
 * Instances must come from newInstance, because onCreate throws when there are no arguments.
 */
package com.peldalia.ui.fragments.articles.articles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.peldalia.ui.fragments.articles.adapters.ArticlesCategoryAdapter;
import com.peldalia.ui.fragments.articles.models.ArticleItem;
import com.peldalia.ui.fragments.articles.tasks.ChanginFavouriteStatusTask;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.utils.SearchProvider;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleCategoryFragment extends SubFragment implements SearchProvider.SearchProviderListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG							= ArticleCategoryFragment.class.getName();
	private static final String CATEGORY_ID_ARG				= "category_id_arg";
	private static final String CATEGORY_NAME_ARG			= "category_name_arg";
	/**
	 * Results that arrive with this code replace the search tag ids and rerun the search.
	 */
	private static final int TAGS_ACTIVITY_REQUEST_CODE		= 101;
	
	/**
	 * rvContent shows one of these two adapters at a time. The search adapter stays null until the
	 * first onSearchChanged creates it.
	 */
	private ArticlesCategoryAdapter mArticlesCategoryAdapter;
	private ArticlesCategoryAdapter	mSearchResultAdapter;
	private SearchProvider 			mSearchProvider;
	private String 					mCategoryId 			= null;
	private String 					mName 					= null;
	private EditText				etSearch;
	private TextView				tvNoSearchResults;
	private RecyclerView			rvContent;
	private SwipeRefreshLayout    	laySwipeRefresh;
	/**
	 * Holds both database subscriptions so that onDestroy can dispose any query still pending.
	 */
	private CompositeDisposable		mDisposable				= new CompositeDisposable();
	
	/**
	 * Shared by both adapters, so a click behaves the same in browse mode and in search mode.
	 */
	private ArticlesCategoryAdapter.OnItemClickListener		mOnItemClickListener	= new ArticlesCategoryAdapter.OnItemClickListener() {
		@Override
		public void onCategoryClick(String idCategory, String categoryName) {
			UiUtils.hideSoftKeyboard(getActivity(), etSearch);
			addFragment(ArticleCategoryFragment.newInstance(getTabFragment(), idCategory, categoryName), true);
		}

		@Override
		public void onArticleClick(final String articleId) {
			UiUtils.hideSoftKeyboard(getActivity(), etSearch);
			addFragment(ArticleDetailsFragment.newInstance(getTabFragment(), articleId), true);
		}
		
		@Override
		public void onFavouriteClicked(String id, boolean fav) {
			// A true result reloads whichever list is showing, so the favourite state on screen
			// matches storage. A false result keeps the list and shows a generic error.
			ChanginFavouriteStatusTask task = new ChanginFavouriteStatusTask(id, fav) {

				@Override
				protected void onPostExecute(Boolean result) {
					if (result ) {
						// reload list
						loadData();
					} else {
						showMessage(R.string.general_error_message);
					}
				}
				
				
			};
			
			task.execute();
		}
	};
	
	/**
	 * The tab fragment is set on the instance directly. Only the id and name go into the argument
	 * bundle.
	 */
	public static ArticleCategoryFragment newInstance(TabFragment tabFragment, String id, String name) {
		ArticleCategoryFragment fragment = new ArticleCategoryFragment();
		fragment.setTabFragment(tabFragment);
		
		Bundle args = new Bundle();
		args.putString(CATEGORY_ID_ARG, id);
		args.putString(CATEGORY_NAME_ARG, name);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only a missing bundle throws. Absent keys leave the id or name null.
		Bundle args = getArguments();
		if (args != null) {
			mCategoryId = args.getString(CATEGORY_ID_ARG);
			mName = args.getString(CATEGORY_NAME_ARG);
		} else {
			throw new RuntimeException("Undefined Category id");
		}
	}
	
	@Override
	public void configFragment(boolean isRecreated) {
		super.configFragment(isRecreated);
		
		setTitle(mName);
		showToolBar(true);
		setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
		
		// loadData reads mSearchProvider, which exists only after onCreateView has run.
		if (!isRecreated) {
			loadData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing true skips the load in configFragment. The explicit loadData below then runs
		// once the views and the search provider exist.
		configFragment(true);
		
		View view = inflater.inflate(R.layout.fragment_favourite_articles_list, container, false);
		
		etSearch = view.findViewById(R.id.etSearch);
		
		rvContent = (RecyclerView) view.findViewById(R.id.rvContent);
		mArticlesCategoryAdapter = new ArticlesCategoryAdapter(getActivity());
		mArticlesCategoryAdapter.setClickListener(mOnItemClickListener);
		rvContent.setAdapter(mArticlesCategoryAdapter);
		rvContent.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		
		mSearchProvider = new SearchProvider(etSearch);
		mSearchProvider.setProviderListener(this);
		
		tvNoSearchResults = (TextView) view.findViewById(R.id.tvNoSearchResults);
		
		view.findViewById(R.id.btnClear).setOnClickListener(this);
		
		laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
		laySwipeRefresh.setOnRefreshListener(this);
		
		// register eventbus
		EventBus.getDefault().register(this);
		
		// The first load happens here, after every view that the callbacks touch has been bound.
		loadData();
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		// unregister eventbus
		EventBus.getDefault().unregister(this);
		// Disposing here stops pending query callbacks from writing to adapters after the fragment
		// is destroyed.
		mDisposable.clear();
		
		super.onDestroy();
	}
	
	@Subscribe
	public void onArticlesLoadedEvent(ArticlesLoadedEvent event) {
		// The event may be posted off the main thread, so work that touches views is moved to the
		// UI thread. The spinner is stopped only if a swipe started it.
		ArticleCategoryFragment.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (laySwipeRefresh.isRefreshing()) {
					laySwipeRefresh.setRefreshing(false);
				}
				
				// refresh data
				loadData();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClear) {
			etSearch.setText("");
		}
	}
	
	private void loadData() {
		// Only the list currently shown is refreshed. In search mode the category adapter keeps
		// its old data.
		if (mSearchProvider.isSearchMode()) {
			// show serch results
			loadSearchData();
		} else {
			// show categories
			loadCategoriesAndArticles(mCategoryId);
		}
	}
	
	private void loadCategoriesAndArticles(String id) {
		ArticlesDataDao dao = App.getInstance().getDatabaseManager().daos().getArticlesDataDao();
		
		// An error is only logged, so the adapter keeps its previous items.
		mDisposable.add(dao.getRxArticleItemsByParentId(id)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeWith(new DisposableSingleObserver<List<ArticleItem>>() {

			@Override
			public void onError(Throwable e) {
				Logger.e(TAG, e);
			}

			@Override
			public void onSuccess(List<ArticleItem> result) {
				mArticlesCategoryAdapter.setData(result);
				
				// An empty result resets the screen to the tab's root state. For example, a
				// category with 0 children clears the back stack, sets the tab title and removes
				// the home icon. Any other count hides the caption instead.
				if (result.size() == 0) {
					clearBackStack();
					setTitle(R.string.tabbar_material_title);
					setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
				} else {
					showNoResultCaption(false);
				}
			}
		}));
	}

	private void loadSearchData() {
		// The search is scoped to this fragment's category, and favouritesOnly is always false
		// here.
		search(mSearchProvider.getSearchQuery(), mSearchProvider.getTagsIds(), mCategoryId, false);
	}
	
	private void search(String query, List<String> idsTags, String categoryID, boolean favouritesOnly) {
		ArticlesDataDao dao = App.getInstance().getDatabaseManager().daos().getArticlesDataDao();
		
		mDisposable.add(dao.rxSearch(query, idsTags, categoryID, favouritesOnly)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeWith(new DisposableSingleObserver<List<ArticleItem>>() {

			@Override
			public void onError(Throwable e) {
				Logger.e(TAG, e);
			}

			@Override
			public void onSuccess(List<ArticleItem> result) {
				// The adapter was created in onSearchChanged before this search started. A result
				// of 0 items shows the no-results caption, and any other count hides it.
				mSearchResultAdapter.setData(result);
				
				// set flag if no search results
				showNoResultCaption(result.size() == 0);
			}
		}));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only the selected tab replaces the menu, so fragments in background tabs don't overwrite
		// it.
		if (isTabSelected()) {
			menu.clear();
			inflater.inflate(R.menu.articles_list_menu, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_show_favourites) {
			UiUtils.hideSoftKeyboard(getActivity(), etSearch);
			addFragment(FavouriteArticlesFragment.newInstance(getTabFragment()), true);
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void showNoResultCaption(boolean show) {
		if (show) {
			tvNoSearchResults.setVisibility(View.VISIBLE);
		} else {
			tvNoSearchResults.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// refresh runs even when the tag picker is canceled, so the search reruns with the
			// tags it already had.
			case TAGS_ACTIVITY_REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) {
					// get ids from result
					List<String> ids = TagsActivity.getSelectedIds(data);
					
					// set tags
					mSearchProvider.setTagsIds(ids);
				}
				
				// refresh search
				mSearchProvider.refresh();
				
				break;
				
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The arguments are ignored. loadSearchData reads the query and tags back from
	 * mSearchProvider.
	 */
	@Override
	public void onSearchChanged(String searchString, List<String> idsTags) {
		// do search
		if (mSearchResultAdapter == null) {
			// create adapter
			mSearchResultAdapter = new ArticlesCategoryAdapter(getActivity());
			mSearchResultAdapter.setClickListener(mOnItemClickListener);
		}
		
		// change adapter
		rvContent.setAdapter(mSearchResultAdapter);
		
		// load data
		loadSearchData();
	}

	/**
	 * The category list is shown again as it was, without a reload.
	 */
	@Override
	public void onSearchCanceled() {
		// change adapter
		rvContent.setAdapter(mArticlesCategoryAdapter);
		
		// hide no results caption
		showNoResultCaption(false);
	}

	@Override
	public void onRefresh() {
		// This only starts the sync. The spinner stops when onArticlesLoadedEvent receives the
		// completion event.
		SynchronizationCommandService.syncArticlesData(getActivity());
	}
}
