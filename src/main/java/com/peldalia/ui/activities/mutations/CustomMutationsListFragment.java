/*
 * Lists the custom mutations stored in the local database in a pull-to-refresh list and reloads
 * the list whenever the data may have changed. onCreateView binds the RecyclerView, adapter and
 * refresh listener, loads once, and then registers on the EventBus. onDestroyView unregisters and
 * clears the disposables. A reload follows a PersonalDataLoadedEvent, an OK result from the
 * add/edit screen, or a delete. A delete marks the row and starts a custom mutation sync, while a
 * pull-to-refresh starts a personal data sync and leaves the spinner running until the event
 * arrives.
 */
package com.peldalia.ui.activities.mutations;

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
import com.peldalia.datalayer.database.daos.mutations.CustomMutationsDao;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.mutations.adapters.CustomMutationAdapter;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that shows custom mutations list.
 */
@Deprecated
public class CustomMutationsListFragment extends SubFragment implements
        CustomMutationAdapter.CustomMutationItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = CustomMutationsListFragment.class.getName();

    /**
     * One request code serves both add and edit launches, so onActivityResult reloads after either
     * with a single check.
     */
    private static final int ADD_EDIT_REQUEST_CODE = 101;

    private View                  layNoResultIconLayout;
    private CustomMutationAdapter mAdapter;
    /**
     * Holds every loadData subscription so that onDestroyView can cancel pending queries together.
     */
    private CompositeDisposable   mDisposable = new CompositeDisposable();
    private SwipeRefreshLayout    laySwipeRefresh;

    /**
     * Attaches the owning TabFragment before the fragment is used, because menu creation depends
     * on isTabSelected().
     */
    public static CustomMutationsListFragment newInstance(TabFragment tabFragment) {
        CustomMutationsListFragment fragment = new CustomMutationsListFragment();
        fragment.setTabFragment(tabFragment);

        return fragment;
    }

    @Override
    public void configFragment(boolean restored) {
        setTitle(R.string.custom_resistances_tab_caption);
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        // Only a non-restored configuration loads here; onCreateView passes true and calls
        // loadData itself, so the list is not queried twice on creation.
        if (!restored) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);

        View view = inflater.inflate(R.layout.fragment_custom_mutations, container, false);

        layNoResultIconLayout = view.findViewById(R.id.layNoResultIconLayout);

        RecyclerView recyclerView = view.findViewById(R.id.rvContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new CustomMutationAdapter(getActivity());
        mAdapter.setCustomMutationItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        // The first load is started only after the adapter and the empty-state view exist, because
        // its result writes to both.
        loadData();

        // Registering last means any delivered event finds laySwipeRefresh and the adapter already
        // set.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is replaced only while this tab is selected, so the menus of other tabs are not
        // wiped.
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.custom_mutations_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add screen's result comes back through onActivityResult with ADD_EDIT_REQUEST_CODE.
        if (item.getItemId() == R.id.action_add_custom_mutation) {
            startActivityForResult(AddEditCustomMutationActivity.getIntent(getActivity()), ADD_EDIT_REQUEST_CODE);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        // Unregistering and clearing subscriptions before super stops events and query results
        // from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        mDisposable.clear();
        super.onDestroyView();
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        // EventBus delivers on the posting thread by default, and this handler touches views, so
        // the work is moved to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }

                loadData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled add/edit, is passed to the base class without
        // reloading.
        if (requestCode == ADD_EDIT_REQUEST_CODE && resultCode == BaseActivity.RESULT_OK) {
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadData() {
        // The DAO query runs on the IO scheduler and its result is delivered on the main thread,
        // where the adapter and views are updated.
        CustomMutationsDao customMutationsDao = App.getInstance().getDatabaseManager().daos().getCustomMutationsDao();

        mDisposable.add(customMutationsDao.getRxMutations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<CustomMutation>>() {
                    @Override
                    public void onSuccess(List<CustomMutation> customMutations) {
                        mAdapter.setMutations(customMutations);
                        // An empty result such as size 0 shows the no-result layout; any size
                        // above 0 hides it.
                        layNoResultIconLayout.setVisibility(customMutations.size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query is only logged, so the list keeps whatever it showed
                        // before.
                        Logger.e(TAG, e);
                    }
                })
        );
    }

    /**
     * Calls when user clicked on item delete button.
     *
     * @param mutationId - mutation identifier.
     */
    @Override
    public void onItemDeleteClicked(long mutationId) {
        CustomMutationsDao customMutationsDao = App.getInstance().getDatabaseManager().daos().getCustomMutationsDao();
        // The row is marked through its "_id" column on the calling thread, before loadData runs,
        // so the reload sees the change.
        customMutationsDao.markDeleted("_id", mutationId);
        loadData();

        // The sync starts after the local change, so it runs with the row already marked.
        SynchronizationCommandService.syncCustomMutations(getActivity());
    }

    /**
     * Calls when user clicked on item edit button.
     *
     * @param mutationId - mutation identifier.
     */
    @Override
    public void onItemEditClicked(long mutationId, String name) {
        startActivityForResult(AddEditCustomMutationActivity.getIntentForEdit(getActivity(), mutationId, name), ADD_EDIT_REQUEST_CODE);
    }

    /**
     * Refresh data from server.
     */
    @Override
    public void onRefresh() {
        // The spinner keeps turning until onPersonalDataLoadedEvent turns it off and reloads the
        // list.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }
}
