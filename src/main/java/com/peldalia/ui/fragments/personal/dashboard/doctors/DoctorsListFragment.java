/*
 * Lists the doctors returned by the DAO's getRxAllDoctor query and lets the user open one, add one
 * or pull to refresh. loadData queries on an io thread and hands the result to
 * DoctorsVerticalListAdapter on the main thread, showing an empty-state view when there are none.
 * The list reloads on view creation and onResume. It also reloads after a successful
 * AddDoctorActivity result, a DoctorDeletedEvent from DoctorDetailsFragment, and a
 * PersonalDataLoadedEvent, which also ends the swipe refresh started by onRefresh. Tapping an item
 * pushes a DoctorDetailsFragment for that id.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors;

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
import com.peldalia.datalayer.database.daos.roles.DoctorsDao;
import com.peldalia.datalayer.events.DoctorDeletedEvent;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.doctors.AddDoctorActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.DoctorsVerticalListAdapter;
import com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.OnDoctorItemClickListener;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A {@link SubFragment} used to show the list of doctors.
 */
public class DoctorsListFragment extends SubFragment implements OnDoctorItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code that onActivityResult matches to tell a finished add-doctor flow from other
     * results.
     */
    private static final int ADD_DOCTOR_ACTIVITY_REQUEST_CODE = 101;

    private static final String TAG = DoctorsListFragment.class.getCanonicalName();

    /**
     * Holds the pending queries; it is cleared in onDestroy, not onDestroyView.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Empty-state view, shown only when the loaded list has no items.
     */
    private View layNoResultIconLayout;

    private SwipeRefreshLayout laySwipeRefresh;

    private DoctorsVerticalListAdapter mDoctorsAdapter;

    /**
     * Creates the instance of the fragment
     *
     * @param requester the parent requester
     * @return the instance of the fragment
     */
    public static DoctorsListFragment newInstance(TabFragment requester) {
        DoctorsListFragment fragment = new DoctorsListFragment();
        fragment.setTabFragment(requester);
        return fragment;
    }

    @Override
    public void configFragment(final boolean isFromBackStack) {
        setTitle(R.string.doctors_list_title);
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        // Skipped when returning from the back stack; onCreateView passes true here and loads on
        // its own.
        if (!isFromBackStack) {
            loadData();
        }

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.MY_DOCTORS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);

        View view = inflater.inflate(R.layout.fragment_doctors_list, container, false);

        layNoResultIconLayout = view.findViewById(R.id.layNoResultIcon);

        RecyclerView rvDoctorsList = view.findViewById(R.id.rvDoctors);
        rvDoctorsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDoctorsAdapter = new DoctorsVerticalListAdapter(getActivity());
        mDoctorsAdapter.setClickListener(this);
        rvDoctorsList.setAdapter(mDoctorsAdapter);

        laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        // Initial load; onResume also calls loadData after the view is created.
        loadData();

        // Registered after the views exist, since both event handlers call loadData, which writes
        // to the adapter and the empty-state view.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops events from reaching the fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        mDisposables.clear();
        super.onDestroy();
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event){
        // Moved to the UI thread because EventBus by default delivers on the posting thread, and
        // this handler touches views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the spinner started by a pull to refresh before reloading the synced data.
                if (laySwipeRefresh.isRefreshing()){
                    laySwipeRefresh.setRefreshing(false);
                }
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Loads the data
     */
    private void loadData() {
        DoctorsDao doctorsDao = App.getInstance().getDatabaseManager().daos().getDoctorsDao();

        mDisposables.add(doctorsDao.getRxAllDoctor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Doctor>>() {
                    @Override
                    public void onSuccess(List<Doctor> doctors) {
                        mDoctorsAdapter.setDoctors(doctors);
                        // Zero doctors shows the empty-state view; one or more hides it.
                        layNoResultIconLayout.setVisibility(doctors.size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onDoctorClicked(String doctorId) {
        // A null id opens nothing.
        if (doctorId != null) {
            DoctorDetailsFragment fragment = DoctorDetailsFragment.newInstance(getTabFragment(), doctorId);
            addFragment(fragment, true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.add_doctor_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_doctor) {
            startActivityForResult(AddDoctorActivity.getIntent(getActivity()), ADD_DOCTOR_ACTIVITY_REQUEST_CODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the add-doctor request reloads; cancellations and other requests
        // go to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_DOCTOR_ACTIVITY_REQUEST_CODE) {
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onDoctorDeletedEvent(DoctorDeletedEvent event) {
        // The reload reads the database, which DoctorDetailsFragment updates before posting this
        // event.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Starts a sync of personal data; the spinner keeps turning until a
        // PersonalDataLoadedEvent arrives.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }
}
