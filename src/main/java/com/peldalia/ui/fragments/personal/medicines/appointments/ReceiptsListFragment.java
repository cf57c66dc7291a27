/*
 * Lists receipts whose drugs fall in the ARV, HEPA or AUX groups and opens ReceiptDetailsFragment
 * for the receipt that is tapped. Data comes from a database query on the io scheduler that is
 * rendered on the main thread. Swipe-to-refresh only starts a personal-data sync, and the list
 * reloads and the spinner stops when an EventBus PersonalDataLoadedEvent arrives. Opening an
 * unread receipt marks it read, updates the icon counter, queues a receipt sync and reloads the
 * list. The EventBus registration and the subscriptions live from onCreateView until
 * onDestroyView.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments;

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
import com.peldalia.ui.fragments.personal.medicines.appointments.adapters.ReceiptsAdapter;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReceiptsListFragment extends SubFragment implements SwipeRefreshLayout.OnRefreshListener, ReceiptsAdapter.OnReceiptItemClickListener {
    private static final String TAG = ReceiptsListFragment.class.getCanonicalName();

    /**
     * Combined bit mask of the three groups, built by BitwiseUtils.initBits; it filters both the
     * query and markAsRead, and PREP is not part of it.
     */
    private static final int MASK = BitwiseUtils.initBits(new int[]{DrugName.Group.ARV.getMask(), DrugName.Group.HEPA.getMask(), DrugName.Group.AUX.getMask()});

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    /**
     * The empty-state view, shown only when the query returns no receipts.
     */
    @BindView(R.id.layNoResultIcon)
    View layNoResultIconLayout;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    private ReceiptsAdapter mAdapter;

    public static ReceiptsListFragment newInstance(TabFragment tabFragment) {
        ReceiptsListFragment fragment = new ReceiptsListFragment();
        fragment.setTabFragment(tabFragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);

        View rootView = inflater.inflate(R.layout.fragment_receipts_list, container, false);
        ButterKnife.bind(this, rootView);

        RecyclerView rvAppointments = rootView.findViewById(R.id.rvAppointments);
        rvAppointments.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new ReceiptsAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        rvAppointments.setAdapter(mAdapter);

        // A swipe only starts a sync, and the spinner keeps turning until
        // onPersonalDataLoadedEvent stops it.
        refresh.setOnRefreshListener(this);

        loadData();

        // Registration happens after the view is bound, because the subscriber method touches
        // refresh; it is undone in onDestroyView.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void configFragment(boolean onCreate) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.appointments_title);
        showToolBar(true);

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.DOCTOR_S_PRESCRIPTIONS);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isTabSelected())
            menu.clear();
    }

    private void loadData() {
        ReceiptsDao receiptsDao = App.getInstance().getDatabaseManager().daos().getReceiptsDao();
        // Unlike the detail screen, this method does not clear mDisposable first, so each reload
        // adds another subscription until onDestroyView clears them all.
        Single<List<ReceiptData>> rxReceiptsData = receiptsDao.getRxAllReceipts(MASK);
        mDisposable.add(rxReceiptsData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<ReceiptData>>() {
                    @Override
                    public void onSuccess(List<ReceiptData> receiptsData) {
                        mAdapter.setReceiptsData(receiptsData);
                        // INVISIBLE keeps the placeholder's space in the layout; for example, 0
                        // receipts gives VISIBLE and 3 gives INVISIBLE.
                        layNoResultIconLayout.setVisibility(receiptsData.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onRefresh() {
        SynchronizationCommandService.syncPersonalData(getActivity());
    }

    @Override
    public void onReceiptItemClicked(String receiptId, boolean isUnread) {
        // The two-argument factory opens the receipt with showAll set to false.
        addFragment(ReceiptDetailsFragment.newInstance(getTabFragment(), receiptId), true);

        // Only an unread receipt changes state: it is marked read under the same group mask, the
        // badge counter and the server are updated, and the list is reloaded so that the item no
        // longer shows as unread.
        if (isUnread) {
            App.getInstance().getDatabaseManager().daos().getReceiptsDao().markAsRead(receiptId, MASK);
            IconCounterUpdater.start(getActivity());
            SynchronizationCommandService.syncReceipts(getActivity());

            loadData();
        }
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        // EventBus's default mode runs subscribers on the thread that posted the event, so the UI
        // work is moved to the main thread here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs for every loaded event, not only after a swipe, so the spinner is stopped
                // only if it is actually showing.
                if (refresh.isRefreshing())
                    refresh.setRefreshing(false);
                loadData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        mDisposable.clear();
        // Matches the registration made in onCreateView, so a destroyed view no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
