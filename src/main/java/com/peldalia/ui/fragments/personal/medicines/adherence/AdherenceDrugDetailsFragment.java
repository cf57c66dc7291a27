/*
 * Lists the adherence log entries for one drug name, which is passed in as an argument together
 * with its group. The list is paged and supports pull-to-refresh. A CacheUpdater loads pages of
 * logs and emits them to a subscription that either replaces or extends the adapter and tracks the
 * next page number. Further subscriptions set the title from the drug name DAO and apply
 * single-item status updates. Add and edit open AddEditAdherenceActivity, and an OK result
 * triggers a refresh from page 1. All subscriptions live in one CompositeDisposable that is
 * cleared with the view.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.DrugNamesDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.reminders.LogsCacheData;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.adherence.AddEditAdherenceActivity;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.adherence.updaters.CacheUpdater;
import com.peldalia.ui.fragments.utils.logs.adapters.BaseLogCacheAdapter;
import com.peldalia.ui.fragments.utils.logs.updater.LogStatusUpdater;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AdherenceDrugDetailsFragment extends SubFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseLogCacheAdapter.LogsAdapterCallback {

    private static final String DRUG_NAME_ID_ARG = "drug_name_id_arg";
    private static final String GROUP_ARG = "group_arg";
    private static final int ADD_LOG_REQUEST_CODE = 101;
    private static final int EDIT_LOG_REQUEST_CODE = 102;

    @BindView(R.id.rvLogs)
    RecyclerView rvLogs;

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    @BindView(R.id.layNoResultIcon)
    View layNoResultIcon;

    private String mDrugNameId;
    private DrugName.Group mGroup;
    private BaseLogCacheAdapter mAdapter;
    private CacheUpdater mUpdater;
    /**
     * This is the page that the next load-more or refresh will request. It starts at 1 and is
     * advanced only by non-empty online pages.
     */
    private int mNextPageNumber = 1;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static AdherenceDrugDetailsFragment newInstance(TabFragment fragment, @Nullable String drugNameId, @NonNull DrugName.Group group) {
        AdherenceDrugDetailsFragment result = new AdherenceDrugDetailsFragment();
        result.setTabFragment(fragment);

        Bundle args = new Bundle();
        if (drugNameId != null)
            args.putString(DRUG_NAME_ID_ARG, drugNameId);
        // The group is stored as its mask so it fits in the Bundle, and onCreate restores it with
        // getByMask.
        args.putInt(GROUP_ARG, group.getMask());
        result.setArguments(args);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The drug name id argument must be present even though newInstance allows null. Without
        // it the fragment fails immediately in onCreate.
        if (args == null || !args.containsKey(DRUG_NAME_ID_ARG))
            throw new RuntimeException("Wrong drug name id");

        mDrugNameId = args.getString(DRUG_NAME_ID_ARG);
        mGroup = DrugName.Group.getByMask(args.getInt(GROUP_ARG));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);

        View root = inflater.inflate(R.layout.fragemnt_adherence_drug_details_list, container, false);
        ButterKnife.bind(this, root);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvLogs.setLayoutManager(layoutManager);
        mAdapter = new BaseLogCacheAdapter(getActivity(), rvLogs, layoutManager, this);
        rvLogs.setAdapter(mAdapter);

        refresh.setOnRefreshListener(this);
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(getActivity());
        // The updater is bound to the current app language tag and this drug name, so every page
        // it emits belongs to this drug.
        mUpdater = new CacheUpdater(getActivity(), appLanguage.getTag(), mDrugNameId);
        // The subscriptions are made before the delayed first load below, so they are already in
        // place when page 1 is requested.
        initObservable();

        // After a 100 ms delay on the view's queue, the spinner is shown and page 1 is requested
        // directly. This leaves mNextPageNumber at its initial value of 1.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                loadCachePage(1);
            }
        }, 100);

        return root;
    }

    private void initObservable() {
        mDisposable.add(
                mUpdater.getObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<LogsCacheData<ReminderLogCacheData>>() {
                            @Override
                            public void accept(LogsCacheData<ReminderLogCacheData> data) throws Exception {
                                // An offline result resets paging to page 1. A non-empty online
                                // page moves paging forward by one. For example, an online page 1
                                // holding 20 logs sets the next page to 2, and an empty page 2
                                // leaves it at 2.
                                if(data.isOffline()) {
                                    mNextPageNumber = 1;
                                } else if(data.getLogs().size() > 0) {
                                    mNextPageNumber++;
                                }

                                // Page 1 replaces the whole list, which covers both the first load
                                // and a refresh. Any later page is appended.
                                if (data.getPage() == 1) {
                                    mAdapter.setLogs(data.getLogs());
                                } else {
                                    mAdapter.add(data.getLogs());
                                }

                                refresh.setRefreshing(false);
                                // The empty-state icon follows the adapter's total count, not the
                                // size of the page just received.
                                layNoResultIcon.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                                rvLogs.requestLayout();
                            }
                        })
        );

        AppLanguage appLanguage = PreferencesManager.getAppLanguage(getActivity());
        final DrugNamesDao drugNamesDao = App.getInstance().getDatabaseManager().daos().getDrugNamesDao();
        mDisposable.add(
                drugNamesDao.getRxDrugName(mDrugNameId, appLanguage.getTag())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<DrugName>() {
                            @Override
                            public void accept(DrugName drugNames) throws Exception {
                                setTitle(drugNames.getName());
                            }
                        })
        );

        LogStatusUpdater logStatusUpdater = new LogStatusUpdater(appLanguage.getTag());
        mDisposable.add(
                logStatusUpdater.getObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<LogStatusUpdater.ReminderLogCacheDataWrapper>() {
                            @Override
                            public void accept(LogStatusUpdater.ReminderLogCacheDataWrapper wrapper) throws Exception {
                                hideProgressDialog();

                                ReminderLogCacheData data = wrapper.getCacheData();
                                if(data != null) {
                                    int position = wrapper.getPosition();
                                    mAdapter.update(data, position);
                                }
                            }
                        })
        );
    }

    @Override
    public void configFragment(boolean isFirstTime) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        // Clears the title until the drug name subscription supplies the real one.
        setTitle("");
        showToolBar(true);

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.MEDICATION_ADHERENCE_DETAIL);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isTabSelected()) {
            menu.clear();
           inflater.inflate(R.menu.reminder_logs_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_log) {
            // A new log is opened with no existing entry and this screen's group. The result comes
            // back through onActivityResult under ADD_LOG_REQUEST_CODE.
            startActivityForResult(AddEditAdherenceActivity.getIntent(
                    getActivity(), null, mGroup), ADD_LOG_REQUEST_CODE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts paging, so the next emission is page 1 and it replaces the
        // list.
        mNextPageNumber = 1;
        loadNext();
    }

    private void loadCachePage(int page) {
        mUpdater.update(page);
    }

    private void loadNext() {
        loadCachePage(mNextPageNumber);
    }

    @Override
    public void onDestroyView() {
        mDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        loadNext();
    }

    @Override
    public void onLogItemClicked(int position, long id, ReminderLog.Status status, boolean isOffline) {
        // do nothing here
    }

    @Override
    public void onLogItemDeleteClicked(final int position, long logId, ReminderLog.Status status, boolean isOffline) {
        // Deletion goes ahead only when the isOffline flag is set and a network is available. The
        // server delete runs and, on success, the list reloads from page 1. In every other case a
        // dialog is shown instead: the no-connection message if the flag is set, and the
        // unsynced-logs message if it is not.
        if(isOffline && NetworkUtils.isNetworkAvailable(getActivity())) {
            showProgressDialog();

            App.getInstance().getRestServiceManager().deleteLog(logId, new SimpleRestCallback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    onRefresh();
                    showMessage(R.string.adherence_log_deleted_message);
                    hideProgressDialog();
                }

                @Override
                public void onFail(RestCallback.StatusCode code) {
                    // On failure the REST error is reported for the add-log target and the
                    // progress dialog is dismissed. The list is left unchanged.
                    ErrorHandler.showRestError(getBaseActivity(), code, ErrorHandler.Target.ADD_LOG);
                    hideProgressDialog();
                }
            });
        } else {
            int message = isOffline ?
                    R.string.drugreminderlog_alert_nointernetconnection :
                    R.string.drugreminderlog_alert_unsynchedlogs;

            DialogUtils.createAdherenceStatusErrorDialog(getActivity(), message).show();
        }
    }

    @Override
    public void onLogItemEditClicked(int position, long id, ReminderLog.Status status, boolean isOffline) {
        // Editing uses the same gate as deletion and the same two messages. It passes the
        // adapter's entry at this position to the editor.
        if(isOffline && NetworkUtils.isNetworkAvailable(getActivity())) {
            ReminderLogCacheData logCacheData = mAdapter.getItem(position);
            startActivityForResult(AddEditAdherenceActivity.getIntent(
                    getActivity(), logCacheData, mGroup), EDIT_LOG_REQUEST_CODE);
        } else {
            int message = isOffline ?
                    R.string.drugreminderlog_alert_nointernetconnection :
                    R.string.drugreminderlog_alert_unsynchedlogs;

            DialogUtils.createAdherenceStatusErrorDialog(getActivity(), message).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case ADD_LOG_REQUEST_CODE:
            case EDIT_LOG_REQUEST_CODE:
                // Only RESULT_OK refreshes the list. A cancelled add or edit leaves it as it was.
                if(resultCode == Activity.RESULT_OK) {
                    onRefresh();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
