/*
 * Shows an editable form for entering the results of one test group. It reads the group id from
 * the launching intent and loads the group's parameters off the main thread into a NewTestAdapter.
 * The user can pick a date, add custom parameters and save. Saving validates through the adapter,
 * then runs TestSavingTask; on success it sets RESULT_OK, starts a test sync and finishes. The
 * load subscription and the date picker dialog are kept in fields so onDestroy can release them.
 */
package com.peldalia.ui.activities.tests;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.tests.adapters.NewTestAdapter;
import com.peldalia.ui.activities.tests.adapters.NewTestAdapterCallback;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.personal.tests.tasks.TestSavingTask;
import com.peldalia.ui.utils.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

public class AddTestsGroupActivity extends BaseActivity implements NewTestAdapterCallback,
        DialogUtils.OnDateSetListener{

    /**
     * Passed to the date picker and checked again in onDateSet, so only this picker's result
     * reaches the adapter.
     */
    private final static int TEST_DATE_REQUEST_CODE = 101;
    /**
     * Key shared by getIntent, which writes the extra, and onCreate, which reads it back.
     */
    private final static String GROUP_ID_ARG = "group_id_arg";

    /**
     * Not null once onCreate returns; it is used both to load the group and to tag custom
     * parameters added from the menu.
     */
    private String mTestValueNameGroupId;
    /**
     * Holds the load subscription so onDestroy can cancel it before the adapter goes away.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private NewTestAdapter mAdapter;
    private DatePickerDialog mDatePickerDialog;

    /**
     * The group id must not be null, or onCreate throws when the activity starts.
     */
    public static Intent getIntent(Context context, String groupId){
        Intent intent = new Intent(context, AddTestsGroupActivity.class);
        intent.putExtra(GROUP_ID_ARG, groupId);
        return intent;
    }

    @BindView(R.id.rvTests) RecyclerView rvTests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tests_group);
        ButterKnife.bind(this);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        mTestValueNameGroupId = getIntent().getStringExtra(GROUP_ID_ARG);
        // Without a group id nothing can be loaded, so a missing extra crashes the activity
        // instead of showing an empty form.
        if(mTestValueNameGroupId == null){
            throw new RuntimeException("Wrong group id");
        }
        rvTests = findViewById(R.id.rvTests);
        rvTests.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new NewTestAdapter(this);
        mAdapter.setCallback(this);
        rvTests.setAdapter(mAdapter);
        loadData();
        App.getInstance()
                .getAnalyticsManager()
                .send(this, Screen.ADD_TEST_TO_GROUP);

    }

    /**
     * The database queries run on the io scheduler through subscribeOn, and the result is
     * delivered on the main thread, so the adapter and the title are only touched from the UI
     * thread. The app language tag selects the localized names.
     */
    private void loadData(){
        AppLanguage language = PreferencesManager
                .getAppLanguage(AddTestsGroupActivity.this);
        mDisposable.add(
                GroupTestValueNamesObservableFactory.createObservable(mTestValueNameGroupId, language
                        .getTag())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<NewTestData>() {
                    @Override
                    public void accept(NewTestData testData) throws Exception {
                        mAdapter.setTestData(testData);
                        setTitle(testData.getName());
                    }
                })
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_test_group_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The back arrow cancels without saving and consumes the event.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.action_add_custom_test:
                // Adds an empty parameter tied to the current group; the case then falls through
                // to super.
                mAdapter.addNewParameter(mTestValueNameGroupId);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btnSave)
    void onSaveClicked(){

        UiUtils.hideSoftKeyboard(this, getCurrentFocus());

        // The adapter reports one status for the whole form; any value other than ALL_OK shows
        // that error's message and skips saving.
        NewTestData.ErrorStatus result = mAdapter.validate();

        if(result.getError() != NewTestParameterData.Error.ALL_OK){
            showError(result.getError().getMessageRes());
        } else {
            hideError();
            save();
        }
    }

    private void save(){
        showProgressDialog();
        // The progress dialog shown above is hidden in onPostExecute whatever the result. If
        // second is false, a general error is shown. If second and first are both true, the screen
        // reports RESULT_OK, starts a sync and closes. If second is true but first is false, the
        // screen stays open with no message.
        new TestSavingTask(mAdapter.getTestData()){
            @Override
            protected void onPostExecute(Pair<Boolean, Boolean> result) {
                AddTestsGroupActivity.this.hideProgressDialog();
                if(result.second) {
                    if (result.first) {
                        setResult(RESULT_OK);
                        SynchronizationCommandService.syncTests(AddTestsGroupActivity.this);
                        finish();
                    }
                } else {
                    showMessage(R.string.general_error_message);
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels a load still in flight so its consumer cannot touch the adapter after the
        // activity is destroyed.
        mDisposable.clear();
        // A dialog still showing when its activity is destroyed would outlive its window, so it is
        // dismissed here.
        if(mDatePickerDialog != null && mDatePickerDialog.isShowing()){
            mDatePickerDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDateClicked() {

        // The picker opens on the adapter's current date, or on today when none is set.
        DateTime date = mAdapter.getDate();

        if(date == null) {
            date = DateTime.now();
        }

        mDatePickerDialog = DialogUtils.getDatePickerDialog(
                this,
                this,
                TEST_DATE_REQUEST_CODE,
                date);
        mDatePickerDialog.show();
    }

    @Override
    public void onCustomParameterAdded() {
        // Scrolls toward the end of the list so the newly added parameter comes into view.
        rvTests.smoothScrollToPosition(mAdapter.getItemCount());
    }

    @Override
    public void onDateSet(int requestID, DateTime date) {

        // Other request codes are ignored.
        switch (requestID){
            case TEST_DATE_REQUEST_CODE:
                mAdapter.setDate(date);
                break;
        }

    }

}
