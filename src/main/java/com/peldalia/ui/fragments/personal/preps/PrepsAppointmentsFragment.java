/*
 * Shows the list of PREP receipts, reading them from the local receipts table on an IO thread and
 * handing them to a PrepReceiptsAdapter on the main thread. A pull to refresh only starts a
 * personal data sync. The spinner is stopped and the list reloaded when a PersonalDataLoadedEvent
 * arrives through EventBus. Tapping a receipt opens its details; for an unviewed one it also marks
 * the receipt read, refreshes the icon counter, syncs receipts and reloads. The EventBus
 * registration and the pending queries both last from onCreateView to onDestroyView.
 */
package com.peldalia.ui.fragments.personal.preps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.ReceiptsDao;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.services.alarms.IconCounterUpdater;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.ui.fragments.personal.preps.adapters.PrepReceiptsAdapter;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrepsAppointmentsFragment extends SubFragment
    implements SwipeRefreshLayout.OnRefreshListener, PrepReceiptsAdapter.OnReceiptItemClickListener {

    private static final String TAG = PrepsAppointmentsFragment.class.getName();

    @BindView(R.id.refresh) SwipeRefreshLayout refresh;
    @BindView(R.id.layNoResultIcon) View layNoResultIconLayout;

    private PrepReceiptsAdapter mAdapter;
    /**
     * Holds every running receipts query. It is cleared in onDestroyView so no result is delivered
     * to views that no longer exist.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static PrepsAppointmentsFragment newInstance(TabFragment parentTabFragment) {
        PrepsAppointmentsFragment fragment = new PrepsAppointmentsFragment();
        fragment.setTabFragment(parentTabFragment);

        return fragment;
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called with true here, so the toolbar, title and analytics screen event are set up each
        // time the view is created.
        configFragment(true);

        // Layout
        View view = inflater.inflate(R.layout.fragment_preps_appointments, container, false);
        ButterKnife.bind(this, view);

        // List
        RecyclerView rvAppointments = view.findViewById(R.id.rvAppointments);
        rvAppointments.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new PrepReceiptsAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        rvAppointments.setAdapter(mAdapter);

        // Refresh
        refresh.setOnRefreshListener(this);

        // Load data
        loadData();

        // Registered here and unregistered in onDestroyView, so each created view has exactly one
        // registration; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override public void configFragment(boolean setContent) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.prep_appointments_title);
        showToolBar(true);
        App.getInstance().getAnalyticsManager().
                send(getActivity(), Screen.DOCTOR_S_PRESCRIPTIONS_PREP);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the toolbar menu only while this fragment's tab is selected and leaves it
        // untouched otherwise.
        if (isTabSelected()) {
            menu.clear();
        }
    }

    private void loadData() {
        ReceiptsDao receiptsDao = App.getInstance().getDatabaseManager().daos().getReceiptsDao();
        // The group argument is built from the PREP mask alone, so only PREP receipts are
        // requested.
        int groups = BitwiseUtils.initBits(new int[]{DrugName.Group.PREP.getMask()});
        mDisposable.add(receiptsDao.getRxAllReceipts(groups)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<ReceiptData>>() {
                    @Override public void onSuccess(List<ReceiptData> receiptsData) {
                        mAdapter.setReceiptsData(receiptsData);
                        // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
                        // With 0 receipts the placeholder shows; with 1 or more it is hidden.
                        layNoResultIconLayout.setVisibility(
                                receiptsData.size() > 0 ? View.INVISIBLE : View.VISIBLE
                        );
                    }

                    // A failed query only logs, so the list keeps its previous content and the
                    // placeholder its previous visibility.
                    @Override public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    /**
     * Does not reload by itself and leaves the spinner running; onPersonalDataLoadedEvent stops it
     * and reloads once the sync reports back.
     */
    @Override public void onRefresh() { SynchronizationCommandService.syncPersonalData(getActivity()); }

    @Override public void onReceiptItemClicked(String receiptId, boolean isNotViewed) {
        addFragment(PrepReceiptDetailsFragment.newInstance(getTabFragment(), receiptId), true);

        // Already viewed receipts only open the details; the read flag, counter and sync work is
        // done just for new ones.
        if (isNotViewed) {
            // Marked before loadData is called so the reloaded list can show the receipt as no
            // longer new.
            App.getInstance().getDatabaseManager().daos().getReceiptsDao().markAsRead(receiptId, DrugName.Group.PREP.getMask());
            IconCounterUpdater.start(getActivity());
            SynchronizationCommandService.syncReceipts(getActivity());
            loadData();
        }
    }

    @Subscribe public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        // The event may be posted from a background thread, and the refresh view and adapter have
        // to be touched on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                // Reloads after every such event, whether or not this fragment's refresh started
                // the sync.
                loadData();
            }
        });
    }

    @Override public void onDestroyView() {
        // clear disposes the pending queries but, unlike dispose, lets the same
        // CompositeDisposable accept new ones if the view is created again.
        mDisposable.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
