/*
 * Shows the patient's test groups in a refreshable list and lets the user open a test's history,
 * add a value, edit user parameters, mark a group read and open charts. Three loaders each feed
 * one Rx subscription: the updater's groups go to the adapter, a loaded test parameter opens the
 * add/edit value dialog, and a loaded user parameter opens either an editing activity or a dialog.
 * Save and read-status tasks, activity results and the personal-data event all end by calling the
 * updater again, so the list is reloaded from storage. Most successful changes also start a sync
 * of the matching data.
 */
package com.peldalia.ui.fragments.personal.tests;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.TestGroupData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.UserParameterData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.mutations.CustomMutationsListActivity;
import com.peldalia.ui.activities.resistance.EditResistanceActivity;
import com.peldalia.ui.activities.tests.AddTestsGroupActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.tests.adapters.TestsAdapter;
import com.peldalia.ui.fragments.personal.tests.charts.TestsChartFragment;
import com.peldalia.ui.fragments.personal.tests.dialogs.AddEditTestValueDialogFactory;
import com.peldalia.ui.fragments.personal.tests.tasks.TestParameterLoader;
import com.peldalia.ui.fragments.personal.tests.tasks.TestSavingTask;
import com.peldalia.ui.fragments.personal.tests.tasks.TestsReadStatusUpdatingTask;
import com.peldalia.ui.fragments.personal.tests.tasks.TestsUpdater;
import com.peldalia.ui.fragments.personal.tests.tasks.UserParameterLoader;
import com.peldalia.ui.fragments.personal.tests.tasks.UserParameterSavingTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class TestsFragment extends SubFragment implements TestsAdapter.OnItemClickListener,
        AddEditTestValueDialogFactory.OnTestSaveClickedListener,
        SwipeRefreshLayout.OnRefreshListener, AddEditTestValueDialogFactory.OnUserParameterSaveClickedListener {

    /**
     * Request codes for the three activities started for a result; onActivityResult uses them to
     * decide which refresh and sync to run, and any other code goes to the superclass.
     */
    private static final int ADD_TESTS_GROUP_ACTIVITY_REQUEST_CODE = 101;
    private static final int EDIT_RESISTANCE_ACTIVITY_REQUEST_CODE = 202;
    private static final int EDIT_MUTATIONS_ACTIVITY_REQUEST_CODE = 303;

    @BindView(R.id.laySwipeRefresh)
    SwipeRefreshLayout laySwipeRefresh;
    @BindView(R.id.rvTests)
    RecyclerView rvTests;

    private TestsAdapter mAdapter;
    private TestsUpdater mUpdater;
    private TestParameterLoader mTestParameterLoader;
    private UserParameterLoader mUserParameterLoader;
    /**
     * Holds the three loader subscriptions; onDestroyView clears it rather than disposing it, so
     * the same instance can take new subscriptions if the view is created again.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private DatePickerDialog mDatePickerDialog;
    private AlertDialog mAddEditTestDialog;
    private AlertDialog mEditUserParamsDialog;

    /**
     * Returns new tests fragment.
     */
    public static TestsFragment newInstance(TabFragment tabFragment) {
        TestsFragment fragment = new TestsFragment();
        fragment.setTabFragment(tabFragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before initObservables, so mUpdater may still be null here; passing true keeps
        // configFragment from calling update on it.
        configFragment(true);

        View fragmentView = inflater.inflate(R.layout.fragment_test, container, false);
        ButterKnife.bind(this, fragmentView);

        rvTests.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false));

        mAdapter = new TestsAdapter(getActivity());
        mAdapter.setClickListener(this);
        rvTests.setAdapter(mAdapter);

        laySwipeRefresh.setOnRefreshListener(this);

        // Paired with the unregister in onDestroyView, so events are only received while the view
        // exists.
        EventBus.getDefault().register(this);

        initObservables();

        return fragmentView;
    }

    private void initObservables() {
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(getActivity());
        // The same session identifier scopes both the group list and the user parameters.
        String patientId = App.getInstance().getSession().getIdentifier();

        mUpdater = new TestsUpdater(patientId, appLanguage.getTag());
        // The updater's observable is subscribed before the update at the end of this method, so
        // the first load reaches the adapter; each later update call pushes a fresh list of
        // groups.
        mDisposable.add(mUpdater.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<TestGroupData>>() {
                    @Override
                    public void accept(List<TestGroupData> groups) throws Exception {
                        mAdapter.setGroupsData(groups);
                    }
                }));

        mTestParameterLoader = new TestParameterLoader(appLanguage.getTag());
        mDisposable.add(mTestParameterLoader.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<NewTestData>() {
                    @Override
                    public void accept(NewTestData parameter) throws Exception {
                        mAddEditTestDialog = AddEditTestValueDialogFactory
                                .createAddEditTestParameterDialog(getActivity(), parameter, TestsFragment.this);
                        mAddEditTestDialog.show();
                    }
                }));

        mUserParameterLoader = new UserParameterLoader(patientId, appLanguage.getTag());
        mDisposable.add(mUserParameterLoader.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<UserParameterData>() {
                    @Override
                    public void accept(UserParameterData parameter) throws Exception {
                        // Resistance tests and custom mutations are edited in their own
                        // activities, whose results come back through onActivityResult; every
                        // other parameter type is edited in a dialog.
                        switch (parameter.getType()) {
                            case ARV_RESISTANCE_TEST:
                                startActivityForResult(EditResistanceActivity.getIntent(getActivity()),
                                        EDIT_RESISTANCE_ACTIVITY_REQUEST_CODE);
                                break;
                            case CUSTOM_MUTATIONS:
                                startActivityForResult(CustomMutationsListActivity.getIntent(getActivity()),
                                        EDIT_MUTATIONS_ACTIVITY_REQUEST_CODE);
                                break;
                            default:
                                mEditUserParamsDialog = AddEditTestValueDialogFactory
                                        .crateEditUserParamDialog(getActivity(), parameter, TestsFragment.this);
                                mEditUserParamsDialog.show();
                                break;
                        }
                    }
                }));

        // Starts the first load only after all three subscriptions exist.
        mUpdater.update();
    }

    @Override
    public void configFragment(boolean onCreateView) {
        showToolBar(true);
        setTitle(R.string.tests_title);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        // On a later call, such as returning to this tab, the list is reloaded; on the first call
        // the load is left to initObservables.
        if (!onCreateView) {
            mUpdater.update();
        }

        App.getInstance().getAnalyticsManager()
                .send(getActivity(), Screen.TESTS);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is only replaced while this tab is selected, so a hidden tab does not overwrite
        // the visible tab's menu.
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.tests_fragment_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_charts) {
            addFragment(TestsChartFragment.newInstance(getTabFragment()), true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(int resource) {
        addFragment(TestParametersFragment.newInstance(getTabFragment(), resource), true);
    }

    @Override
    public void onCustomItemClicked(String groupName, String testName) {
        addFragment(TestParametersFragment.newInstance(getTabFragment(), groupName, testName), true);
    }

    @Override
    public void onItemAddClicked(int resource) {
        // Result arrives asynchronously through the test parameter subscription, which builds and
        // shows the add/edit dialog.
        mTestParameterLoader.load(resource);
    }

    @Override
    public void onCustomItemAddClicked(String groupName, String testName) {
        mTestParameterLoader.load(groupName, testName);
    }

    @Override
    public void onHistoryClicked(int resource) {
        addFragment(TestParametersFragment.newInstance(getTabFragment(), resource), true);
    }

    @Override
    public void onEditClicked(TestValueName.Type type) {
        // The loaded parameter comes back through the user parameter subscription, which picks an
        // activity or dialog by its type.
        mUserParameterLoader.load(type);
    }

    @Override
    public void onGroupRead(String groupGuid) {
        // The application context is taken now, while the fragment is attached, so the sync call
        // in the callback does not depend on the activity.
        final Context appContext = getActivity().getApplicationContext();
        TestsReadStatusUpdatingTask task = new TestsReadStatusUpdatingTask(groupGuid) {
            @Override
            protected void onPostExecute(Pair<Boolean, Boolean> result) {
                // Only the second flag of the result is checked: true reloads the list and syncs
                // tests, false shows the general error.
                if (result.second) {
                    mUpdater.update();
                    SynchronizationCommandService.syncTests(appContext);
                } else {
                    showMessage(R.string.general_error_message);
                }
            }
        };
        task.execute();
    }

    @Override
    public void onGroupExpanded(int groupPosition, int topPositionInSameList) {
        // When the expanded group is the last parent, scrolling to the next position brings its
        // first child into view; for example, a group at position 5 scrolls to position 6.
        if (mAdapter.isLastParent(topPositionInSameList)) {
            rvTests.scrollToPosition(groupPosition + 1);
        }
    }

    @Override
    public void onGroupAddClicked(String groupGuid) {
        startActivityForResult(AddTestsGroupActivity.getIntent(getActivity(), groupGuid),
                ADD_TESTS_GROUP_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Clearing drops the loader subscriptions, so a late result cannot build a dialog or touch
        // the adapter after the view is gone.
        mDisposable.clear();

        // Any dialog still showing is dismissed so it does not outlive the view it was opened
        // from.
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        if (mAddEditTestDialog != null && mAddEditTestDialog.isShowing()) {
            mAddEditTestDialog.dismiss();
        }
        if (mEditUserParamsDialog != null && mEditUserParamsDialog.isShowing()) {
            mEditUserParamsDialog.dismiss();
        }

        super.onDestroyView();
    }

    @Override
    public void onUserParameterSaveClicked(UserParameterData data) {
        showProgressDialog();
        final Context appContext = getActivity().getApplicationContext();
        // Only the selected tropism and abacavir tests are passed to the saving task; a progress
        // dialog stays up until the task reports back.
        UserParameterSavingTask task = new UserParameterSavingTask(
                data.getSelectedTropismTest(), data.getSelectedAbacavirTest()) {
            @Override
            protected void onPostExecute(Boolean success) {
                hideProgressDialog();
                if (success) {
                    // On success the list is reloaded and the patient parameters are synced; on
                    // failure only the error message is shown.
                    mUpdater.update();
                    SynchronizationCommandService.syncPatientParams(appContext);
                } else {
                    showMessage(R.string.general_error_message);
                }
            }
        };
        task.execute();
    }

    @Override
    public void onTestSaveClicked(NewTestData parameter) {
        showProgressDialog();
        final Context appContext = getActivity().getApplicationContext();
        TestSavingTask task = new TestSavingTask(parameter) {
            @Override
            protected void onPostExecute(Pair<Boolean, Boolean> result) {
                hideProgressDialog();
                // Only the second flag decides the outcome: true reloads the list and syncs tests,
                // false shows the general error.
                if (result.second) {
                    mUpdater.update();
                    SynchronizationCommandService.syncTests(appContext);
                } else {
                    showMessage(R.string.general_error_message);
                }
            }
        };
        task.execute();
    }

    @Override
    public void onTestDateClicked(final NewTestData test) {
        // The add/edit dialog is closed while the date picker is open; it is rebuilt afterwards
        // from the same test object.
        if (mAddEditTestDialog != null) {
            mAddEditTestDialog.dismiss();
        }

        mDatePickerDialog = DialogUtils.getDatePickerDialog(getActivity(), new DialogUtils.OnDateSetListener() {
            @Override
            public void onDateSet(int id, DateTime date) {
                // The chosen date is written into the test before the dialog is recreated, so the
                // new dialog shows it along with the values already entered.
                test.setDate(date);
                mAddEditTestDialog = AddEditTestValueDialogFactory
                        .createAddEditTestParameterDialog(getActivity(), test, TestsFragment.this);
                mAddEditTestDialog.show();
            }
        }, 0, test.getDate());
        mDatePickerDialog.show();
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        // The handler may run on the thread that posted the event, so the list update and the
        // refresh indicator change are moved to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpdater.update();
                // Ends the refresh indicator that a swipe started in onRefresh.
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The indicator stays on until the sync posts PersonalDataLoadedEvent, which reloads the
        // list and stops it.
        SynchronizationCommandService.syncPersonalData(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case EDIT_RESISTANCE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mUpdater.update();
                    // A confirmed resistance edit reloads the list and syncs the patient
                    // parameters; a cancelled one changes nothing.
                    SynchronizationCommandService.syncPatientParams(getActivity());
                }
                break;
            case EDIT_MUTATIONS_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mUpdater.update();
                    SynchronizationCommandService.syncCustomMutations(getActivity());
                }
                // falls through
            case ADD_TESTS_GROUP_ACTIVITY_REQUEST_CODE:
                // A confirmed result reloads the list without starting any sync.
                if (resultCode == Activity.RESULT_OK) {
                    mUpdater.update();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
