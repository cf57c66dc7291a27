/*
 * Shows a paged list of PrEP adherence logs with pull-to-refresh and load-more. Page requests go
 * to CacheUpdater, and its stream either replaces the adapter's list (page 1) or appends to it. A
 * second stream, from LogStatusUpdater, patches single rows. A database stream about whether a
 * PrEP drug exists decides whether the add-log menu item appears. Delete and edit are allowed only
 * for synchronized logs while online. After a successful add, edit or delete, the list reloads
 * from page 1.
 */
package com.peldalia.ui.fragments.personal.preps;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.reminders.LogsCacheData;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
import com.peldalia.datalayer.models.rx.RxWrapper;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.adherence.AddEditAdherenceActivity;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.preps.updaters.CacheUpdater;
import com.peldalia.ui.fragments.utils.logs.adapters.BaseLogCacheAdapter;
import com.peldalia.ui.fragments.utils.logs.updater.LogStatusUpdater;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PrepLogsFragment extends SubFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseLogCacheAdapter.LogsAdapterCallback {
    private static final int ADD_LOG_REQUEST_CODE = 101;
    private static final int EDIT_LOG_REQUEST_CODE = 102;

    @BindView(R.id.refresh) SwipeRefreshLayout refresh;
    @BindView(R.id.layNoResultIcon) View layNoResultIcon;
    @BindView(R.id.rvLogs) RecyclerView rvLogs;

    /**
     * The next page to request. Only non-empty online results advance it, and refresh or offline
     * data reset it to 1.
     */
    private int mNextPageNumber = 1;
    private BaseLogCacheAdapter mAdapter;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private LogStatusUpdater mStatusUpdater;
    private CacheUpdater mUpdater;
    private AppLanguage appLanguage;

    /**
     * Stays false until the hasRxPrep stream reports true, so the add menu item is hidden until
     * then.
     */
    private boolean mHasPrep = false;

    public static PrepLogsFragment newInstance(TabFragment pMainFragment) {

        PrepLogsFragment fragment = new PrepLogsFragment();
        fragment.setTabFragment(pMainFragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_prep_logs, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvLogs.setLayoutManager(layoutManager);
        mAdapter = new BaseLogCacheAdapter(getActivity(), rvLogs, layoutManager, this);
        rvLogs.setAdapter(mAdapter);
        refresh.setOnRefreshListener(this);

        appLanguage = PreferencesManager.getAppLanguage(getActivity());
        mUpdater = new CacheUpdater(getActivity(), appLanguage.getTag());

        // The first page is requested right away, but the subscriptions are only attached 100 ms
        // later in the posted runnable, which also starts the refresh spinner.
        loadCachePage(1);
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                PrepLogsFragment.this.refresh.setRefreshing(true);
                initObservable();
            }
        }, 100);

        return view;
    }

    private void initObservable() {
        mDisposable.add(mUpdater.getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<LogsCacheData<ReminderLogCacheData>>() {
                    @Override
                    public void accept(LogsCacheData<ReminderLogCacheData> cacheData) throws Exception {

                        // Example: the first online page holds 20 logs, so the next page becomes 2
                        // and load-more then asks for page 2. An empty page leaves the number
                        // unchanged. Offline data sets it back to 1.
                        if (cacheData.isOffline()) {
                            mNextPageNumber = 1;
                        } else if (cacheData.getLogs().size() > 0) {
                            mNextPageNumber++;
                        }

                        // Page 1 replaces the whole list, so refresh and offline reloads never
                        // duplicate rows. Other pages are appended.
                        if (cacheData.getPage() == 1) {
                            mAdapter.setLogs(cacheData.getLogs());
                        } else {
                            mAdapter.add(cacheData.getLogs());
                        }
                        refresh.setRefreshing(false);
                        // The empty-state icon depends on the adapter's total count after the
                        // merge, not on the size of this page.
                        layNoResultIcon.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        rvLogs.requestLayout();
                    }
                }));

        mStatusUpdater = new LogStatusUpdater(appLanguage.getTag());
        mDisposable.add(mStatusUpdater.getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<LogStatusUpdater.ReminderLogCacheDataWrapper>() {
                    @Override
                    public void accept(LogStatusUpdater.ReminderLogCacheDataWrapper cacheDataWrapper) throws Exception {
                        // Hides the progress dialog even when no data came back. In that case the
                        // row at the given position is left unchanged.
                        hideProgressDialog();
                        ReminderLogCacheData data = cacheDataWrapper.getCacheData();
                        int position = cacheDataWrapper.getPosition();
                        if (data != null) {
                            mAdapter.update(data, position);
                        }
                    }
                }));

        mDisposable.add(App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().hasRxPrep()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<RxWrapper<Boolean>>() {
                    @Override
                    public void accept(RxWrapper<Boolean> booleanRxWrapper) throws Exception {
                        // An empty wrapper counts as no PrEP. Invalidating the menu re-runs
                        // onCreateOptionsMenu with the new flag.
                        mHasPrep = !booleanRxWrapper.isEmpty() && booleanRxWrapper.getValue();
                        invalidateOptionMenu();
                    }
                }));
    }

    @Override
    public void configFragment(boolean isFirstTimeLoad) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.prep_adherence_title);
        showToolBar(true);
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.PREP_ADHERENCE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the selected tab rebuilds the menu. Clearing first removes items from other
        // fragments, and the add item is inflated only when PrEP is present.
        if (isTabSelected()) {
            menu.clear();
            if (mHasPrep) {
                inflater.inflate(R.menu.reminder_logs_menu, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_log) {
            startActivityForResult(AddEditAdherenceActivity.getIntent(getActivity(), null, DrugName.Group.PREP), ADD_LOG_REQUEST_CODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Resets paging so that the reload replaces the list instead of appending to it.
        mNextPageNumber = 1;
        loadNext();
    }

    private void loadCachePage(int pageNumber) {
        mUpdater.update(pageNumber);
    }

    private void loadNext() {
        loadCachePage(mNextPageNumber);
    }

    @Override
    public void onDestroyView() {
        // clear(), unlike dispose(), leaves the container usable, so a recreated view can add new
        // subscriptions to it.
        mDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload. Cancelled results with these request codes are
        // consumed without calling super.
        if (requestCode == ADD_LOG_REQUEST_CODE || requestCode == EDIT_LOG_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                onRefresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoadMore() {
        loadNext();
    }

    @Override
    public void onLogItemClicked(int logId, long logReceiptId, ReminderLog.Status confirmed, boolean isSynchronizedLog) {

    }

    @Override
    public void onLogItemDeleteClicked(int position, long logId, ReminderLog.Status confirmed, boolean isSynchronizedLog) {
        // An unsynchronized log shows the unsynced-logs message whatever the network state. A
        // synchronized log with no network shows the no-internet message. Deletion goes to the
        // server only when the log is synchronized and the network is available.
        if (!isSynchronizedLog || !NetworkUtils.isNetworkAvailable(getActivity())) {
            DialogUtils.createAdherenceStatusErrorDialog(getActivity(),
                    isSynchronizedLog ? R.string.drugreminderlog_alert_nointernetconnection :
                            R.string.drugreminderlog_alert_unsynchedlogs).show();
        } else {
            showProgressDialog();
            App.getInstance()
                    .getRestServiceManager()
                    .deleteLog(logId, new SimpleRestCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            // After a server-side delete the list reloads from page 1 instead of
                            // removing the row locally.
                            onRefresh();
                            showMessage(R.string.adherence_log_deleted_message);
                            hideProgressDialog();
                        }

                        @Override
                        public void onFail(RestCallback.StatusCode errorCode) {
                            ErrorHandler.showRestError(getBaseActivity(), errorCode, ErrorHandler.Target.ADD_LOG);
                            hideProgressDialog();
                        }
                    });
        }
    }

    @Override
    public void onLogItemEditClicked(int position, long logId, ReminderLog.Status status, boolean isSynchronizedLog) {
        // Uses the same checks as delete. When they pass, the adapter item at this position is
        // handed to the edit screen, and a RESULT_OK reply reloads the list.
        if (!isSynchronizedLog || !NetworkUtils.isNetworkAvailable(getActivity())) {
            DialogUtils.createAdherenceStatusErrorDialog(getActivity(),
                    isSynchronizedLog ? R.string.drugreminderlog_alert_nointernetconnection :
                            R.string.drugreminderlog_alert_unsynchedlogs).show();
        } else {
            ReminderLogCacheData item = mAdapter.getItem(position);
            startActivityForResult(AddEditAdherenceActivity.getIntent(getActivity(), item, DrugName.Group.PREP), EDIT_LOG_REQUEST_CODE);
        }
    }
}
