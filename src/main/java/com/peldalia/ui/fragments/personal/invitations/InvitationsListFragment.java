/*
 * Shows the user's invitations as two lists, current and past, each in its own RecyclerView and
 * adapter, with an empty-state view shown when both are empty. loadData runs two database queries
 * on the io scheduler and delivers each result on the main thread. Each result fills its adapter,
 * shows or hides its section, and rechecks the empty state. Lists reload when the view is created,
 * when an add or edit screen returns, after a row is read or deleted, and when a
 * PersonalDataLoadedEvent arrives. Subscriptions and the event-bus registration last only as long
 * as the view and are released together in onDestroyView.
 */
package com.peldalia.ui.fragments.personal.invitations;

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
import com.peldalia.datalayer.database.daos.invitations.InvitationsDao;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.alarms.IconCounterUpdater;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.invitation.AddEditInvitationActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.invitations.adapters.InvitationsAdapter;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InvitationsListFragment extends SubFragment implements
		InvitationsAdapter.OnInvitationItemClickListener, SwipeRefreshLayout.OnRefreshListener
{
	private static final String TAG = InvitationsListFragment.class.getName();
	/**
	 * The add and edit screens share this code, so returning from either one reloads the lists.
	 */
	private static final int ADD_EDIT_INVITATION_ACTIVITY_REQUEST_CODE = 101;

	/**
	 * Holds both query subscriptions, so results that arrive after the view is destroyed are
	 * dropped instead of reaching released views.
	 */
	private CompositeDisposable mDisposable = new CompositeDisposable();

	private View layNoResultIconLayout;
	private View layActualInvitations;
	private View layPastInvitations;
	private SwipeRefreshLayout laySwipeRefresh;

	private InvitationsAdapter mActualInvitationsAdapter;
	private InvitationsAdapter mPastInvitationsAdapter;

	public static InvitationsListFragment newInstance(TabFragment tabFragment)
	{
		InvitationsListFragment fragment = new InvitationsListFragment();
		fragment.setTabFragment(tabFragment);
		return fragment;
	}

	@Override
	public void configFragment(boolean fromView)
	{
		setTitle(R.string.calendar_button_caption);
		setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
		showToolBar(true);
		// onCreateView passes true because it calls loadData itself once the adapters exist;
		// skipping the load here avoids running the same queries twice.
		if (!fromView)
		{
			loadData();
		}

		App.getInstance().getAnalyticsManager().send(getActivity(), Screen.CALENDAR_TAB);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
	{
		// Called before inflation with fromView=true, so it only sets up the toolbar and analytics
		// and does not query.
		configFragment(true);

		View view = inflater.inflate(R.layout.fragment_invitations_list, container, false);


		layNoResultIconLayout = view.findViewById(R.id.layNoResultIcon);
		layPastInvitations = view.findViewById(R.id.layPastInvitations);
		layActualInvitations = view.findViewById(R.id.layActualInvitations);

		// Both lists are set up the same way with separate adapters, and this fragment is the
		// click listener for rows in either list.
		RecyclerView rvActualRecyclerView = (RecyclerView) view.findViewById(R.id.rvActualInvitations);
		rvActualRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		mActualInvitationsAdapter = new InvitationsAdapter(getActivity());
		mActualInvitationsAdapter.setInvitationItemClickListener(this);
		rvActualRecyclerView.setAdapter(mActualInvitationsAdapter);

		RecyclerView rvPastRecyclerView = (RecyclerView) view.findViewById(R.id.rvPastInvitations);
		rvPastRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		mPastInvitationsAdapter = new InvitationsAdapter(getActivity());
		mPastInvitationsAdapter.setInvitationItemClickListener(this);
		rvPastRecyclerView.setAdapter(mPastInvitationsAdapter);

		laySwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.laySwipeRefresh);
		laySwipeRefresh.setOnRefreshListener(this);

		// Registration comes after the views are bound because the event handler uses
		// laySwipeRefresh; onDestroyView removes it.
		loadData();
		EventBus.getDefault().register(this);

		return view;
	}

	@Subscribe
	public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event)
	{
		// The event may be posted from a background thread, so the spinner update and reload are
		// moved onto the UI thread.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// onRefresh only starts a sync, so the spinner is stopped here, when the sync's
				// completion event arrives.
				if (laySwipeRefresh.isRefreshing())
				{
					laySwipeRefresh.setRefreshing(false);
				}
				loadData();
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		EventBus.getDefault().unregister(this);
		// clear() disposes the pending queries but leaves the composite usable for the next view
		// of this fragment.
		mDisposable.clear();
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Removes any items already in the menu before inflating this screen's menu, so only the
		// add action shows.
		menu.clear();
		inflater.inflate(R.menu.invitations_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_add_invite)
		{
			startActivityForResult(AddEditInvitationActivity.getIntent(getActivity()), ADD_EDIT_INVITATION_ACTIVITY_REQUEST_CODE);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void loadActualInvitations()
	{
		InvitationsDao invitationsDao = App.getInstance().getDatabaseManager().daos().getInvitationsDao();

		DisposableSingleObserver<List<Invitation>> disposableObserver =
				invitationsDao.getRxActualInvitations().subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread()).
						subscribeWith(new DisposableSingleObserver<List<Invitation>>()
						{
							@Override
							public void onSuccess(List<Invitation> value)
							{
								mActualInvitationsAdapter.setInvitations(value);
								// A section with no rows is hidden. For example, 0 current and 3
								// past invitations hides the current section and shows the past
								// one.
								layActualInvitations.setVisibility(value.size() > 0 ? View.VISIBLE : View.GONE);
								// The two queries can finish in either order, so each one rechecks
								// the empty state; the second to finish sees both counts.
								checkForEmpty();
							}

							@Override
							public void onError(Throwable e)
							{
								// A failed query is only logged, so that list keeps its previous
								// rows and visibility.
								Logger.e(TAG, e);
							}
						});

		mDisposable.add(disposableObserver);
	}

	private void loadPastInvitations()
	{
		InvitationsDao invitationsDao = App.getInstance().getDatabaseManager().daos().getInvitationsDao();

		DisposableSingleObserver<List<Invitation>> disposableObserver =
				invitationsDao.getRxPastInvitations().subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread()).
						subscribeWith(new DisposableSingleObserver<List<Invitation>>()
						{
							@Override
							public void onSuccess(List<Invitation> value)
							{
								mPastInvitationsAdapter.setInvitations(value);
								layPastInvitations.setVisibility(value.size() > 0 ? View.VISIBLE : View.GONE);
								checkForEmpty();
							}

							@Override
							public void onError(Throwable e)
							{
								Logger.e(TAG, e);
							}
						});

		mDisposable.add(disposableObserver);
	}

	private void loadData()
	{
		loadActualInvitations();
		loadPastInvitations();
	}

	private void checkForEmpty()
	{
		// An adapter that has not received data yet counts 0, so the empty view can show briefly
		// until both queries return.
		int itemCount = mActualInvitationsAdapter.getItemCount() + mPastInvitationsAdapter.getItemCount();

		layNoResultIconLayout.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The lists reload whatever the result code, so a cancelled add or edit also triggers a
		// reload.
		if (requestCode == ADD_EDIT_INVITATION_ACTIVITY_REQUEST_CODE)
		{
			loadData();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onInvitationItemClicked(long id, boolean isNew)
	{
		// The detail screen opens for every click; the extra steps below run only for unread rows.
		addFragment(InvitationDetailsFragment.newInstance(getTabFragment(), id), true);

		if (isNew)
		{
			InvitationsDao invitationsDao = App.getInstance().getDatabaseManager().daos().getInvitationsDao();
			// The row is marked read before the reload, so the refreshed lists can drop its unread
			// styling; the icon counter and sync then pick up the change.
			invitationsDao.markAsRead(id);

			IconCounterUpdater.start(getActivity());
			SynchronizationCommandService.syncInvitations(getActivity());
			loadData();
		}
	}

	@Override
	public void onInvitationItemDeleteClicked(long id)
	{
		InvitationsDao invitationsDao = App.getInstance().getDatabaseManager().daos().getInvitationsDao();
		// The row is marked deleted by its _id column rather than removed. The list reloads, the
		// alarm service is told about the invitation, and a sync is started.
		invitationsDao.markDeleted("_id", id);
		loadData();

		AlarmsProcessingService.updateInvitation(getActivity(), id, true);

		SynchronizationCommandService.syncInvitations(getActivity());
	}

	@Override
	public void onInvitationItemEditClicked(long id)
	{
		startActivityForResult(AddEditInvitationActivity.getIntentForEdit(getActivity(), id), ADD_EDIT_INVITATION_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void onRefresh()
	{
		// Starts a full personal-data sync; the lists and spinner are updated later by
		// onPersonalDataLoadedEvent.
		SynchronizationCommandService.syncPersonalData(getActivity());
	}
}
