/*
 * Shows the user's stored allergies in a swipe-to-refresh list inside a tab. It reads them from
 * the local database on an IO thread and renders them on the main thread. The list reloads when
 * the view is created, when configFragment runs without the cached flag, when the add/edit screen
 * returns RESULT_OK, after a delete, and when a PersonalDataLoadedEvent arrives on the event bus.
 * Pull-to-refresh only starts a personal-data sync, and the event handler later stops the spinner.
 * The bus registration and all query subscriptions are released together in onDestroyView.
 */
package com.peldalia.ui.fragments.diary.allergies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.allergies.AllergiesDao;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.allergies.AddEditAllergyActivity;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.diary.allergies.adapters.AllergiesAdapter;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllergiesListFragment extends SubFragment
		implements AllergiesAdapter.AllergiesItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = AllergiesListFragment.class.getName();
	/**
	 * Used for both the add and the edit launches, so onActivityResult can treat them alike; a
	 * cancelled screen does not match RESULT_OK and leaves the list unchanged.
	 */
	private static final int ADD_EDIT_REQUEST_CODE = 101;

	private View layNoResultIconLayout;
	private AllergiesAdapter mAdapter;
	private SwipeRefreshLayout laySwipeRefresh;
	/**
	 * Holds every loadData subscription; clear() disposes them while keeping the container usable
	 * for later adds.
	 */
	private CompositeDisposable mDisposable = new CompositeDisposable();

	public static AllergiesListFragment newInstance(TabFragment tabFragment) {
		AllergiesListFragment fragment = new AllergiesListFragment();
		fragment.setTabFragment(tabFragment);
		return fragment;
	}

	@Override
	public void configFragment(boolean fromCache) {
		setTitle(R.string.allergies_tab_caption);
		showToolBar(true);
		setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
		if (!fromCache) {
			loadData();
		}
		App.getInstance().getAnalyticsManager().send(getActivity(), Screen.ALLERGIES);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes true so the config step does not start its own query, because the load is started
		// at the end of this method.
		configFragment(true);
		View view = inflater.inflate(R.layout.fragment_allergies, container, false);
		layNoResultIconLayout = view.findViewById(R.id.layNoResultIconLayout);
		RecyclerView rvContent = view.findViewById(R.id.rvContent);
		rvContent.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		mAdapter = new AllergiesAdapter(getActivity());
		mAdapter.setAllergiesItemClickListener(this);
		rvContent.setAdapter(mAdapter);
		laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
		laySwipeRefresh.setOnRefreshListener(this);
		loadData();
		// Registered only after laySwipeRefresh is assigned, because the event handler uses it.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is replaced only while this sub-tab is selected, so the menu of a visible
		// sibling tab is not cleared.
		if (isTabSelected()) {
			menu.clear();
			inflater.inflate(R.menu.allergies_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_add_allergies) {
			startActivityForResult(AddEditAllergyActivity.getIntent(getActivity()), ADD_EDIT_REQUEST_CODE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		// Mirrors the registration in onCreateView; clearing the disposables as well stops pending
		// query results from reaching the views being destroyed.
		EventBus.getDefault().unregister(this);
		mDisposable.clear();
		super.onDestroyView();
	}

	@Subscribe
	public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
		// A plain @Subscribe method is called on the posting thread, which may not be the UI
		// thread, so the view work is posted there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ends the spinner started by onRefresh, then reloads because the sync may have
				// changed the stored rows.
				if (laySwipeRefresh.isRefreshing()) {
					laySwipeRefresh.setRefreshing(false);
				}
				loadData();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_EDIT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			loadData();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each call adds a new subscription without disposing earlier ones, so if loads overlap, the
	 * list shows whichever result arrives last.
	 */
	private void loadData() {
		AllergiesDao dao = App.getInstance().getDatabaseManager().daos().getAllergiesDao();
		mDisposable.add(dao.getRxAllergies().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<List<Allergy>>() {
			@Override
			public void onSuccess(List<Allergy> allergies) {
				mAdapter.setAllergies(allergies);
				// An empty result shows the no-result icon: 0 rows gives VISIBLE, 3 rows give
				// GONE.
				layNoResultIconLayout.setVisibility(allergies.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onError(Throwable e) {
				// Errors are only logged; the adapter and the empty icon keep their previous
				// state.
				Logger.e(TAG, e);
			}
		}));
	}

	@Override
	public void onItemDeleteClicked(long id) {
		AllergiesDao dao = App.getInstance().getDatabaseManager().daos().getAllergiesDao();
		// Marks the row by its "_id" column on the calling thread before reloading, so the reload
		// reads the updated row; the sync then sends the change out.
		dao.markDeleted("_id", id);
		loadData();
		SynchronizationCommandService.syncAllergies(getActivity());
	}

	@Override
	public void onItemEditClicked(long id, String name) {
		startActivityForResult(AddEditAllergyActivity.getIntentForEdit(getActivity(), id, name), ADD_EDIT_REQUEST_CODE);
	}

	@Override
	public void onRefresh() {
		// Starts a full personal-data sync; the spinner stays on until onPersonalDataLoadedEvent
		// turns it off.
		SynchronizationCommandService.syncPersonalData(getActivity());
	}
}
