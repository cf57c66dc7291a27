/*
 * Lists the recorded values of one test group and lets the user add, edit and delete them.
 * onCreateView builds the list and calls initObservable, which subscribes two loaders: the list
 * loader fills the adapter and the title, and the parameter loader opens the add/edit dialog each
 * time it emits. Saves and deletions run as background tasks; on success they reload the list and
 * start a test sync. A PersonalDataLoadedEvent reloads the list, stops pull-to-refresh and
 * re-enables editing. onDestroyView unregisters from EventBus, drops the subscriptions and closes
 * any open dialogs.
 */
package com.peldalia.ui.fragments.personal.tests;

import android.app.DatePickerDialog;
import android.content.Context;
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
import com.peldalia.datalayer.models.tests.TestParameterValuesData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.tests.adapters.TestParametersAdapter;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.details.BaseTestValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.dialogs.AddEditTestValueDialogFactory;
import com.peldalia.ui.fragments.personal.tests.tasks.TestParameterLoader;
import com.peldalia.ui.fragments.personal.tests.tasks.TestParametersListLoader;
import com.peldalia.ui.fragments.personal.tests.tasks.TestSavingTask;
import com.peldalia.ui.fragments.personal.tests.tasks.TestValueDeletionTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class TestParametersFragment extends SubFragment implements
        BaseTestValueViewHolder.OnClickListener,
        AddEditTestValueDialogFactory.OnTestSaveClickedListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * These are the argument keys. onCreate chooses the mode from whichever key is present: a
     * numeric group id, or a name-group id together with a custom name.
     */
    private static final String GROUP_ID_ARG = "group_id_arg";
    private static final String TEST_VALUE_NAME_GROUP_ID_ARG = "test_value_name_group_id_arg";
    private static final String CUSTOM_NAME_ARG = "custom_name_arg";
    private TestParametersAdapter mAdapter;
    private int mGroupId;
    private String mTestValueNameGroupId;
    private String mCustomName;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Replaced each time a dialog is opened, so onTestDateClicked and onDestroyView always dismiss
     * the latest one.
     */
    private AlertDialog mAddEditTestDialog;
    private DatePickerDialog mDatePickerDialog;
    private TestParameterLoader mAddEditParameterLoader;
    private TestParametersListLoader mListLoader;
    /**
     * Starts as true. It becomes false when a save is requested and stays false until the save
     * fails or a personal data event arrives; while it is false, onEditClicked does nothing.
     */
    private boolean mIsEnableForEdit = true;
    /**
     * Cached from the first list result so that configFragment(false) can apply it again later.
     */
    private String mTitle;

    @BindView(R.id.layNoResultIconLayout) View layNoResultIconLayout;
    @BindView(R.id.laySwipeRefresh) SwipeRefreshLayout laySwipeRefresh;

    /**
     * Group mode: both the list and the add dialog are loaded by this numeric id.
     */
    public static TestParametersFragment newInstance(TabFragment parent, int groupId) {
        TestParametersFragment fragment = new TestParametersFragment();
        fragment.setTabFragment(parent);
        Bundle args = new Bundle();
        args.putInt(GROUP_ID_ARG, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Custom mode: the list is loaded by the custom name, and the add dialog by the name-group id
     * together with the custom name.
     */
    public static TestParametersFragment newInstance(TabFragment parent, String testValueNameGroupId, String customName) {
        TestParametersFragment fragment = new TestParametersFragment();
        fragment.setTabFragment(parent);
        Bundle args = new Bundle();
        args.putString(TEST_VALUE_NAME_GROUP_ID_ARG, testValueNameGroupId);
        args.putString(CUSTOM_NAME_ARG, customName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get arguments
        Bundle args = getArguments();
        // GROUP_ID_ARG takes precedence. Custom mode is detected by CUSTOM_NAME_ARG alone, so the
        // name-group id can still be null. Arguments without either key throw at creation instead
        // of failing later in a loader.
        if (args != null && args.containsKey(GROUP_ID_ARG)) {
            mGroupId = args.getInt(GROUP_ID_ARG);
        } else if (args != null && args.containsKey(CUSTOM_NAME_ARG)) {
            mTestValueNameGroupId = args.getString(TEST_VALUE_NAME_GROUP_ID_ARG);
            mCustomName = args.getString(CUSTOM_NAME_ARG);
        } else {
            throw new RuntimeException("Wrong group id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Config fragment
        configFragment(true);
        // Inflate layout
        View v = inflater.inflate(R.layout.fragment_test_parameters, container, false);
        ButterKnife.bind(this, v);
        // Configure recycler view
        RecyclerView rvTests = (RecyclerView) v.findViewById(R.id.rvTests);
        rvTests.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new TestParametersAdapter(getActivity());
        mAdapter.setOnClickListener(this);
        rvTests.setAdapter(mAdapter);
        // Configure swipe to refresh
        laySwipeRefresh.setOnRefreshListener(this);
        // Register for event bus
        EventBus.getDefault().register(this);
        // Must run after mAdapter is created and the views are bound, because its callbacks write
        // to both.
        initObservable();
        return v;
    }

    @Override
    public void configFragment(boolean showTitle) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        // With showTitle true, the title waits for the first list result. With false, the cached
        // title is applied again, and it is null until that result has arrived.
        if(!showTitle) {
            setTitle(mTitle);
        }
        // Tracking
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.TEST_HISTORY);
    }

    private void initObservable() {
        AppLanguage language = PreferencesManager.getAppLanguage(getActivity());
        // A non-null custom name selects custom mode; otherwise the list is loaded by mGroupId,
        // which stays 0 if no group id was passed.
        if (mCustomName != null) {
            mListLoader = new TestParametersListLoader(mCustomName, language.getTag());
        } else {
            mListLoader = new TestParametersListLoader(mGroupId, language.getTag());
        }
        // subscribeOn(io) runs the loader's work off the main thread and observeOn(main) delivers
        // results on it, so the callback can touch views. In RxJava, the position of subscribeOn
        // in the chain does not change this.
        mDisposable.add(mListLoader.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<TestParameterValuesData>() {
                    @Override
                    public void accept(TestParameterValuesData data) throws Exception {
                        mAdapter.setValues(data.getValues());
                        // An empty list shows the no-result layout. Any values hide it with
                        // INVISIBLE, which keeps its space in the layout.
                        layNoResultIconLayout.setVisibility(data.getValues().size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        // Set default title
                        if(mTitle == null) {
                            mTitle = data.getName();
                            setTitle(mTitle);
                        }
                    }
                }));
        // Each emission builds a new add/edit dialog from the loaded NewTestData and shows it. The
        // calls to load in onOptionsItemSelected and onEditClicked are what start these emissions.
        mAddEditParameterLoader = new TestParameterLoader(language.getTag());
        mDisposable.add(mAddEditParameterLoader.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<NewTestData>() {
                    @Override
                    public void accept(NewTestData data) throws Exception {
                        mAddEditTestDialog = AddEditTestValueDialogFactory.createAddEditTestParameterDialog(getActivity(), data, TestParametersFragment.this);
                        mAddEditTestDialog.show();
                    }
                }));
        // Load list
        mListLoader.load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and replaced with the add item only while this tab is selected;
        // otherwise the menu is left as it is.
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.add_test_result_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_test_result) {
            // Show dialog
            if (mGroupId > 0) {
                mAddEditParameterLoader.load(mGroupId);
            } else {
                mAddEditParameterLoader.load(mTestValueNameGroupId, mCustomName);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so events arrive only while the view
        // exists.
        EventBus.getDefault().unregister(this);
        // clear disposes both subscriptions, so no loader result reaches the destroyed views.
        // Unlike dispose, it leaves the CompositeDisposable usable when a later onCreateView calls
        // initObservable again.
        mDisposable.clear();
        if (mAddEditTestDialog != null && mAddEditTestDialog.isShowing()) {
            mAddEditTestDialog.dismiss();
        }
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onEditClicked(long valueId) {
        // Edit clicks are ignored while a save is pending. Editing is re-enabled by
        // PersonalDataLoadedEvent, or when the save task fails.
        if(mIsEnableForEdit) {
            // The loaded value comes back through the parameter loader's subscriber, which opens
            // the edit dialog.
            mAddEditParameterLoader.load(valueId);
        }
    }

    @Override
    public void onDeleteClicked(long valueId) {
        // Captured before the task starts, so the completion callback does not need getActivity()
        // for the sync call.
        final Context appContext = getActivity().getApplicationContext();
        new TestValueDeletionTask(valueId) {
            @Override
            protected void onPostExecute(Pair<Boolean, Boolean> pair) {
                // Only the second flag of the result is checked. True reloads the list and starts
                // a test sync; false shows the generic error.
                if (pair.second) { // Success
                    mListLoader.load();
                    SynchronizationCommandService.syncTests(appContext);
                } else { // Failed
                    showMessage(R.string.general_error_message);
                }
            }
        }.execute();
    }

    @Override
    public void onTestSaveClicked(NewTestData data) {
        // Editing stays disabled until the next personal data event, or until the save fails.
        setEnableForEdit(false);
        // Show progress
        showProgressDialog();
        // Captured up front for the same reason as in onDeleteClicked.
        final Context appContext = getActivity().getApplicationContext();
        new TestSavingTask(data) {
            @Override
            protected void onPostExecute(Pair<Boolean, Boolean> pair) {
                // Hide progress
                hideProgressDialog();
                // The progress dialog is hidden on both outcomes. Success reloads the list and
                // starts a test sync, and editing stays disabled.
                if (pair.second) { // Success
                    mListLoader.load();
                    SynchronizationCommandService.syncTests(appContext);
                } else { // Failed
                    // Editing has to be re-enabled here, because this path starts no sync that
                    // could lead to the event that normally turns it back on.
                    setEnableForEdit(true);
                    showMessage(R.string.general_error_message);
                }
            }
        }.execute();
    }

    @Override
    public void onTestDateClicked(final NewTestData test) {
        // Hide dialog
        if (mAddEditTestDialog != null) {
            // The add/edit dialog is closed while the date picker is open, and it is rebuilt after
            // a date is picked.
            mAddEditTestDialog.dismiss();
        }
        // Open datepicker dialog
        mDatePickerDialog = DialogUtils.getDatePickerDialog(getActivity(), new DialogUtils.OnDateSetListener() {
            @Override
            public void onDateSet(int requestCode, DateTime date) {
                // The new dialog is built from this same NewTestData, which now holds the chosen
                // date. The 0 passed to getDatePickerDialog is the request code that comes back to
                // onDateSet.
                test.setDate(date);
                // Show dialog
                mAddEditTestDialog = AddEditTestValueDialogFactory.createAddEditTestParameterDialog(getActivity(), test, TestParametersFragment.this);
                mAddEditTestDialog.show();
            }
        }, 0, test.getDate());
        mDatePickerDialog.show();
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent type) {
        // EventBus runs a default subscriber on the thread that posted the event, which may not be
        // the UI thread, so the view work is moved there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListLoader.load();
                // Stops a spinner left running by onRefresh. The event can also arrive when no
                // refresh was started, hence the check.
                if(laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                setEnableForEdit(true);
            }
        });
    }

    /**
     * Only starts the sync. The spinner is stopped later in onPersonalDataLoadedEvent, which also
     * reloads the list.
     */
    @Override
    public void onRefresh() {
        // Start sync process
        SynchronizationCommandService.syncPersonalData(getContext());
    }

    /**
     * Taken by setEnableForEdit around each write to mIsEnableForEdit.
     */
    private final Object mLock = new Object();

    private void setEnableForEdit(boolean isEnable) {
        synchronized (mLock) {
            mIsEnableForEdit = isEnable;
        }
    }
}
