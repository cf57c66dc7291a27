/*
 * Shows the user's recorded illnesses in a swipe-to-refresh list inside a tab. It loads them from
 * the local database on an IO thread and hands them to the adapter on the main thread. Reloads
 * happen on view creation, on configFragment without the cached flag, after the add/edit screen
 * returns RESULT_OK, after a delete, and on each PersonalDataLoadedEvent. A pull only requests a
 * personal-data sync, and the bus event that follows stops the spinner. The event-bus registration
 * and the query subscriptions are both dropped in onDestroyView.
 */
package com.peldalia.ui.fragments.diary.illnesses;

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
import com.peldalia.datalayer.database.daos.illnesses.IllnessesDao;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.illnesses.Illness;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.illnesses.AddEditIllnessActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.diary.illnesses.adapters.IllnessesAdapter;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IllnessesListFragment extends SubFragment implements IllnessesAdapter.IllnessesItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = IllnessesListFragment.class.getName();
	/**
	 * Shared by the add and the edit launches; only a RESULT_OK coming back with this code
	 * triggers a reload.
	 */
	private static final int ADD_EDIT_REQUEST_CODE = 101;

	private View layNoResultIconLayout;
	private IllnessesAdapter mAdapter;
	private SwipeRefreshLayout laySwipeRefresh;
	/**
	 * Collects every loadData subscription so that onDestroyView can dispose them all at once,
	 * while leaving the container usable afterwards.
	 */
	private CompositeDisposable mDisposable = new CompositeDisposable();

	public static IllnessesListFragment newInstance(TabFragment tabFragment) {
		IllnessesListFragment fragment = new IllnessesListFragment();
		fragment.setTabFragment(tabFragment);
		return fragment;
	}

	@Override
	public void configFragment(boolean fromCache) {
		setTitle(R.string.illnesses_tab_caption);
		showToolBar(true);
		setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
		if (!fromCache) {
			loadData();
		}
		// Analytics for this list is reported under Screen.DIAGNOSES.
		App.getInstance().getAnalyticsManager().send(getActivity(), Screen.DIAGNOSES);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The true flag skips the query inside configFragment, because loadData is called once the
		// adapter is set up below.
		configFragment(true);
		View view = inflater.inflate(R.layout.fragment_illnesses, container, false);
		layNoResultIconLayout = view.findViewById(R.id.layNoResultIconLayout);
		RecyclerView rvContent = view.findViewById(R.id.rvContent);
		rvContent.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		mAdapter = new IllnessesAdapter(getActivity());
		mAdapter.setIllnessesItemClickListener(this);
		rvContent.setAdapter(mAdapter);
		laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
		laySwipeRefresh.setOnRefreshListener(this);
		loadData();
		// Registration comes after laySwipeRefresh is assigned, because the handler dereferences
		// it.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only the selected sub-tab clears and inflates the menu, so it does not wipe the menu of
		// another tab.
		if (isTabSelected()) {
			menu.clear();
			inflater.inflate(R.menu.illness_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_add_illness) {
			startActivityForResult(AddEditIllnessActivity.getIntent(getActivity()), ADD_EDIT_REQUEST_CODE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		// Disposing the pending queries here keeps their callbacks from reaching views that are
		// being torn down.
		mDisposable.clear();
		super.onDestroyView();
	}

	@Subscribe
	public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
		// A default @Subscribe handler runs on whatever thread posted the event, so the UI work is
		// moved to the main thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stops the spinner left running by onRefresh and reloads, since the sync may have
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
	 * Every call subscribes anew without cancelling older loads, so the adapter ends up with the
	 * last result to arrive.
	 */
	private void loadData() {
		IllnessesDao dao = App.getInstance().getDatabaseManager().daos().getIllnessesDao();
		mDisposable.add(dao.getRxAllIllnesses().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<List<Illness>>() {
			@Override
			public void onSuccess(List<Illness> illnesses) {
				mAdapter.setIllnesses(illnesses);
				// No rows shows the empty-state icon (0 gives VISIBLE); one or more rows hide it.
				layNoResultIconLayout.setVisibility(illnesses.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onError(Throwable e) {
				// A failed query is only logged; the current list and the icon stay as they were.
				Logger.e(TAG, e);
			}
		}));
	}

	@Override
	public void onItemDeleteClicked(long id) {
		IllnessesDao dao = App.getInstance().getDatabaseManager().daos().getIllnessesDao();
		// The row is marked by its "_id" column on the calling thread, so the reload that follows
		// reads the change; the sync then sends it on.
		dao.markDeleted("_id", id);
		loadData();
		SynchronizationCommandService.syncIllnesses(getActivity());
	}

	@Override
	public void onItemEditClicked(long id, String name) {
		startActivityForResult(AddEditIllnessActivity.getIntentForEdit(getActivity(), id, name), ADD_EDIT_REQUEST_CODE);
	}

	@Override
	public void onRefresh() {
		// Only asks for a personal-data sync; the spinner is turned off when
		// onPersonalDataLoadedEvent fires.
		SynchronizationCommandService.syncPersonalData(getActivity());
	}
}
