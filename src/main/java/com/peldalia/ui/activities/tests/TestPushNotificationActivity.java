/*
 * Shows the details of one test result opened from a push notification, identified by the server
 * id passed as an intent extra. With a network connection, it fetches the test from the REST
 * service, writes the doctor, the test and its values into the local database on an io thread, and
 * then shows the server data. After an unsuccessful response, an error, or with no network, it
 * rebuilds the same notification data from the local database instead. A deleted or missing test
 * shows a message and closes the screen, and every call to finish also calls restartApp.
 */
package com.peldalia.ui.activities.tests;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.events.DashboardRefreshEvent;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;
import com.peldalia.datalayer.models.tests.notification.TestNotificationData;
import com.peldalia.datalayer.models.tests.notification.TestValueNameNotificationData;
import com.peldalia.datalayer.models.tests.notification.TestValueNameVariantNotificationData;
import com.peldalia.datalayer.models.tests.notification.TestValueNotificationData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.IconCounterUpdater;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.base.BasePushDetailsActivity;
import com.peldalia.ui.activities.tests.adapters.TestNotificationDetailsAdapter;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class TestPushNotificationActivity extends BasePushDetailsActivity {

    /**
     * Intent extra key for the test's server id. getIntent writes it and onCreate reads it back.
     */
    private static final String TEST_ID_ARG = "test_id";

    private TestNotificationDetailsAdapter mAdapter;

    /**
     * Holds both the remote and the local-load subscriptions so that onDestroy can dispose them
     * together.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * The testId is the server id. It is used both for the REST request and for the local lookup
     * through getTestsDao().getId.
     */
    public static Intent getIntent(Context context, String testId) {
        Intent intent = new Intent(context, TestPushNotificationActivity.class);
        intent.putExtra(TEST_ID_ARG, testId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_push_details);

        initToolbar();
        setTitle(R.string.test_results_notification_details_title);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvDetails);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new TestNotificationDetailsAdapter(this);
        recyclerView.setAdapter(mAdapter);

        final Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and that value is passed on
        // unchanged to the remote and local lookups.
        final String test_id = intent.getStringExtra(TEST_ID_ARG);

        loadTest(test_id);

        App.getInstance().getAnalyticsManager().send(this, Screen.TEST_RESULTS);
    }

    private void loadTest(final String test_id) {
        // The progress dialog is only shown on the remote path. Without a network the local copy
        // is opened directly.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.loading_caption));
            // Because of subscribeOn(Schedulers.io()), the map step and its database writes run
            // off the main thread before the result reaches the subscriber on the main thread.
            mDisposable.add(App.getInstance().getRestServiceManager()
                    .getTestDataForPush(test_id)
                    .map(new Function<Response<TestNotificationData>, Response<TestNotificationData>>() {
                        @Override
                        public Response<TestNotificationData> apply(Response<TestNotificationData> response)
                                throws Exception {
                            if (response.isSuccessful()) {
                                final Daos daos = App.getInstance().getDatabaseManager().daos();
                                TestNotificationData data = response.body();
                                if(data != null) {
                                    String serverId = data.getServerId();
                                    // getId gives the local row id for this server id, and a value
                                    // above 0 means the test is already stored. For example, an
                                    // existing row 42 is updated in place with id 42. Otherwise
                                    // insertOrUpdate returns the new row id, and the values below
                                    // are tied to that id.
                                    final long id = daos.getTestsDao().getId(serverId);

                                    final Doctor doctor = data.getDoctor();
                                    // The doctor is stored with version 0, ahead of the test row.
                                    doctor.setVersion(0);
                                    daos.getDoctorsDao().insertOrReplace(doctor);

                                    final Test test = new Test(data);
                                    test.setChanged(true);
                                    test.setNew(false);

                                    long db_id;
                                    if (id > 0) {
                                        db_id = id;
                                        test.setId(id);
                                        daos.getTestsDao().update(test);
                                    } else {
                                        db_id = daos.getTestsDao().insertOrUpdate(test);
                                        test.setId(db_id);
                                    }

                                    // Each value is built with db_id so that it points at the
                                    // local test row. replace then swaps in this value list for
                                    // the test.
                                    final List<TestValue> values = new ArrayList<>();
                                    for (TestValueNotificationData value : data.getValues()) {
                                        values.add(new TestValue(value, db_id));
                                    }

                                    daos.getTestValuesDao().replace(test, values);
                                }
                            }
                            // The response is passed on unchanged, so the subscriber sees the same
                            // status and body whether or not anything was written.
                            return response;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<TestNotificationData>>() {
                        @Override
                        public void accept(Response<TestNotificationData> response) throws Exception {
                            // Hidden first, so the dialog closes on every outcome of the remote
                            // call.
                            hideProgressDialog();

                            if (response.isSuccessful()) {
                                TestNotificationData data = response.body();
                                // A successful response with no body is handled the same way as
                                // one flagged as deleted.
                                if (data == null || data.isDeleted()) {
                                    showMessage(R.string.error_deleteddata);
                                    invalidateAndFinish();
                                    return;
                                }

                                // Server data is shown directly. The mark-as-read, icon counter,
                                // sync and dashboard steps in showTest run only when the test is
                                // opened from the local copy.
                                mAdapter.setData(data);
                            } else {
                                // A non-successful HTTP status falls back to the locally stored
                                // copy.
                                checkAndOpenLocal(test_id);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            hideProgressDialog();

                            // Network failures and exceptions thrown in the map step, including
                            // database errors, also fall back to the local copy.
                            checkAndOpenLocal(test_id);
                        }
                    })
            );
        } else {
            checkAndOpenLocal(test_id);
        }
    }

    /**
     * Rebuilds TestNotificationData from the database in the current app language. The result is
     * wrapped in a Pair because RxJava 2 does not allow fromCallable to emit null, so a missing
     * test travels as a pair whose second element is null.
     */
    private void checkAndOpenLocal(final String test_id) {
        mDisposable.add(Observable
                .fromCallable(new Callable<Pair<String, TestNotificationData>>() {
                    @Override
                    public Pair<String, TestNotificationData> call() throws Exception {
                        final Daos daos = App.getInstance().getDatabaseManager().daos();
                        final AppLanguage appLanguage = PreferencesManager.getAppLanguage(TestPushNotificationActivity.this);

                        final long id = daos.getTestsDao().getId(test_id);

                        TestNotificationData data = null;
                        Test test;
                        // The test counts as found only when the id is above 0 and the row loads.
                        // Otherwise data stays null and the subscriber reports that there is no
                        // server connection.
                        if (id > 0 && (test = daos.getTestsDao().getTestById(id)) != null) {
                            data = new TestNotificationData();
                            data.setServerId(test_id);
                            data.setDate(test.getDate());
                            data.setNew(false);
                            data.setDeleted(test.isDeleted());

                            data.setDoctor(daos.getDoctorsDao().getDoctorById(test.getDoctorId(), true));

                            // Value names are loaded once for the whole test, keyed by name id, so
                            // each value below needs only a map lookup.
                            final Map<String, TestValueName> names =
                                    daos.getTestValuesNameDao().getTestValuesNameByTestId(id, appLanguage.getTag());
                            final List<TestValue> values =
                                    daos.getTestValuesDao().getTestValuesByTestId(id, appLanguage.getTag(), true);
                            final List<TestValueNotificationData> tests = new ArrayList<>();
                            for (final TestValue value : values) {
                                final TestValueNotificationData testValue = new TestValueNotificationData(value);
                                final String nameId = value.getTestValueNameId();
                                // A value with no name id, or whose name is not in the map, is
                                // still added, just without a name attached.
                                if (nameId != null) {
                                    TestValueName name = names.get(nameId);
                                    if (name != null) {
                                        final TestValueNameNotificationData testValueName =
                                                new TestValueNameNotificationData(name);
                                        testValue.setTestValueName(testValueName);

                                        final List<TestValueNameVariant> variants =
                                                daos.getTestValueNameVariantsDao().getVariantsForName(nameId, appLanguage.getTag());
                                        // Variants are attached only when the list is non-empty.
                                        // Otherwise the name keeps whatever its constructor set.
                                        if (variants != null && variants.size() > 0) {
                                            final List<TestValueNameVariantNotificationData> testValueNameVariants = new ArrayList<>();
                                            for (TestValueNameVariant variant : variants) {
                                                testValueNameVariants.add(new TestValueNameVariantNotificationData(variant));
                                            }
                                            testValueName.setTestValueNameVariants(testValueNameVariants);
                                        }
                                    }
                                }

                                tests.add(testValue);
                            }
                            data.setValues(tests);
                        }

                        return new Pair<>(test_id, data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Pair<String, TestNotificationData>>() {
                    @Override
                    public void accept(Pair<String, TestNotificationData> data) throws Exception {
                        // There are three outcomes: a stored but deleted test closes the screen
                        // with a message, a live test is shown, and no local copy closes the
                        // screen with a connection error.
                        if (data.second != null) {
                            if(data.second.isDeleted()) {
                                showMessage(R.string.error_deleteddata);
                                invalidateAndFinish();
                            } else {
                                showTest(data.second);
                            }
                        } else {
                            showMessage(R.string.error_serverconnection_notexist);

                            invalidateAndFinish();
                        }
                    }
                }));
    }

    /**
     * Used only for the local copy. It shows the data, marks the test as read by its server id,
     * updates the icon counter, starts a test sync and posts a dashboard refresh, in that order.
     */
    private void showTest(TestNotificationData data) {
        // This is needed on the fallback path after a failed remote call, where the dialog was
        // shown earlier.
        hideProgressDialog();

        mAdapter.setData(data);

        App.getInstance().getDatabaseManager().daos().getTestsDao().markAsReadTestId(data.getServerId());

        IconCounterUpdater.start(this);

        SynchronizationCommandService.syncTests(this);

        EventBus.getDefault().post(new DashboardRefreshEvent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back icon closes the screen, and through the finish override it also calls
        // restartApp.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes any pending remote or local load so that its callbacks do not run after the
        // activity is gone.
        mDisposable.clear();
    }

    /**
     * Every call to finish on this activity, including the home button, is followed by restartApp.
     */
    @Override
    public void finish() {
        super.finish();

        restartApp();
    }

}
