/*
 * Lists the user's custom mutations and lets them be added, edited, deleted or refreshed. loadData
 * reads all records off the main thread into the adapter and shows the empty-state view when the
 * list is empty. It runs on creation, after a successful add or edit, after a delete and whenever
 * a PersonalDataLoadedEvent arrives. A swipe refresh only starts a personal data sync; the list
 * reloads and the spinner stops when that event arrives. The activity's result stays
 * RESULT_CANCELED unless a child add or edit screen reports RESULT_OK.
 */
package com.peldalia.ui.activities.mutations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.mutations.CustomMutationsDao;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.mutations.adapters.CustomMutationAdapter;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements view controller for custom mutations list view.
 */

public class CustomMutationsListActivity extends BaseActivity implements
        CustomMutationAdapter.CustomMutationItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.laySwipeRefresh)
    SwipeRefreshLayout laySwipeRefresh;
    private CustomMutationAdapter mAdapter;
    /**
     * Add and edit share this code, so onActivityResult treats both the same way.
     */
    private static final int ADD_EDIT_REQUEST_CODE = 101;
    private final static String TAG = CustomMutationsListActivity.class.getName();
    private CompositeDisposable mDisposable;
    @BindView(R.id.layNoResultIconLayout)
    View layNoResultIconLayout;

    public CustomMutationsListActivity() {
        mDisposable = new CompositeDisposable();
    }

    /**
     * Intent for CustomMutationsListActivity
     * @param context The application context
     * @return intent
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, CustomMutationsListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_mutations_list);
        initToolbar();
        setTitle(R.string.custom_resistances_tab_caption);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        // Binding happens after setContentView, so the views exist; laySwipeRefresh is used a few
        // lines below.
        ButterKnife.bind(this);
        // This default result holds until a child screen reports a change.
        setResult(RESULT_CANCELED);
        RecyclerView rvCustomMutations = findViewById(R.id.rvContent);
        rvCustomMutations.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new CustomMutationAdapter(this);
        mAdapter.setCustomMutationItemClickListener(this);
        rvCustomMutations.setAdapter(mAdapter);
        laySwipeRefresh.setOnRefreshListener(this);
        loadData();
        App.getInstance().getAnalyticsManager().send(this, Screen.HIV_RESISTANCE_MUTATIONS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Existing items are removed before this screen's menu is inflated.
        menu.clear();
        getMenuInflater().inflate(R.menu.custom_mutations_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_custom_mutation) {
            startActivityForResult(AddEditCustomMutationActivity.getIntent(this), ADD_EDIT_REQUEST_CODE);
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        mDisposable.clear();
        super.onDestroy();
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        // runOnUiThread moves the view updates to the main thread, whatever thread posted the
        // event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This ends the spinner started by a swipe refresh.
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                loadData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            loadData();
            // The OK result is passed on so this activity's own caller also learns that data
            // changed.
            setResult(RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadData() {
        CustomMutationsDao dao = App.getInstance().getDatabaseManager().daos().getCustomMutationsDao();
        mDisposable.add(dao.getRxMutations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<CustomMutation>>() {
                    @Override
                    public void onSuccess(List<CustomMutation> customMutations) {
                        mAdapter.setMutations(customMutations);
                        // An empty list shows the no-result view, and any other size hides it.
                        layNoResultIconLayout.setVisibility(customMutations.size() > 0?
                                View.GONE: View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the adapter keeps whatever it showed before.
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onItemDeleteClicked(long id) {
        App.getInstance().getDatabaseManager()
                .daos()
                .getCustomMutationsDao()
                .markDeleted("_id", id);
        loadData();
        SynchronizationCommandService.syncCustomMutations(this);
    }

    @Override
    public void onItemEditClicked(long id, String name) {
        // The name goes along in the intent, but the edit screen reloads the record by ID.
        startActivityForResult(AddEditCustomMutationActivity.getIntentForEdit(this, id, name), ADD_EDIT_REQUEST_CODE);
    }

    @Override
    public void onRefresh() {
        // Only starts the sync; the refresh spinner keeps running until the
        // PersonalDataLoadedEvent handler stops it.
        SynchronizationCommandService.syncPersonalData(this);
    }
}
