/*
 * Opens a receipt from a push notification. When the network is up, the receipt is fetched and its
 * doctor, receipt and drugs are stored, and a receipt sync is requested before the result reaches
 * the main thread. Offline, or on any failed or unsuccessful request, the screen falls back to the
 * stored copy. Both paths end either in showReceipt or in an error message and closing.
 * mDisposable holds every subscription and is cleared in onDestroy.
 */
package com.peldalia.ui.activities.drugs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.events.DashboardRefreshEvent;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.Receipt;
import com.peldalia.datalayer.models.drugs.ReceiptDrug;
import com.peldalia.datalayer.models.drugs.ReceiptDrugNotificationData;
import com.peldalia.datalayer.models.drugs.ReceiptNotificationData;
import com.peldalia.datalayer.services.alarms.IconCounterUpdater;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.base.BasePushDetailsActivity;
import com.peldalia.ui.fragments.personal.medicines.appointments.ReceiptDetailsFragment;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Opens the prescription of a receipt push notification, stored from the server when online and
 * read from the local copy otherwise.
 */
public class ReceiptPushNotificationActivity extends BasePushDetailsActivity {

    /**
     * Extra key for the id passed to getIntent. onCreate reads it back, and it is null when the
     * extra is missing.
     */
    private static final String RECEIPT_ID_ARG = "receipt_id_arg";

    /**
     * The details screen shows every group, so all of them are marked read.
     */
    private static final int ALL_GROUPS_MASK = BitwiseUtils.initBits(new int[]{DrugName.Group.ARV.getMask(),
            DrugName.Group.HEPA.getMask(), DrugName.Group.AUX.getMask(), DrugName.Group.PREP.getMask()});

    private CompositeDisposable mDisposable;

    public ReceiptPushNotificationActivity() {
        mDisposable = new CompositeDisposable();
    }

    public static Intent getIntent(Context context, String receiptServerId) {
        Intent intent = new Intent(context, ReceiptPushNotificationActivity.class);
        intent.putExtra(RECEIPT_ID_ARG, receiptServerId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitations_push_notification);
        initToolbar();
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        // A null id reaches checkAndOpenLocal offline and is treated there as not stored.
        String receiptId = getIntent().getStringExtra(RECEIPT_ID_ARG);
        loadReceipt(receiptId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes pending requests, so neither consumer runs on a destroyed activity.
        mDisposable.clear();
    }

    /**
     * Every exit also restarts the app.
     */
    @Override
    public void finish() {
        super.finish();
        restartApp();
    }

    /**
     * When online, fetches the receipt and stores it with its drugs and doctor. Offline, on a
     * non-successful response or a failed request, the stored copy is opened.
     */
    private void loadReceipt(final String receiptId) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.loading_caption));
            // The storing in map happens before observeOn moves work to the main thread, so
            // database writes stay off the UI thread, while the consumers run on it.
            mDisposable.add(App.getInstance().getRestServiceManager()
                    .getReceiptNotificationData(receiptId)
                    .map(new Function<Response<ReceiptNotificationData>, Response<ReceiptNotificationData>>() {
                        @Override
                        public Response<ReceiptNotificationData> apply(Response<ReceiptNotificationData> response) throws Exception {
                            ReceiptNotificationData data = response.body();
                            if (response.isSuccessful() && data != null) {
                                Daos daos = App.getInstance().getDatabaseManager().daos();
                                daos.getDoctorsDao().insertOrReplace(data.getDoctor());

                                Receipt receipt = new Receipt(data);
                                daos.getReceiptsDao().insertOrReplace(receipt);

                                // A deleted receipt is still stored with its flag, but its drug
                                // list is skipped.
                                if (!receipt.isDeleted() && data.getDrugs() != null) {
                                    List<ReceiptDrug> drugs = new ArrayList<>();
                                    for (ReceiptDrugNotificationData drugData : data.getDrugs()) {
                                        ReceiptDrug drug = new ReceiptDrug(drugData);
                                        // Drugs are linked by the receipt's server id, not by a
                                        // local row id.
                                        drug.setReceiptId(receipt.getServerId());
                                        drugs.add(drug);
                                    }
                                    daos.getReceiptDrugDao().insertOrReplace(drugs);
                                }
                            }
                            // Runs for every response, successful or not. A request that throws
                            // never reaches map, so no sync is requested then, and a storing error
                            // also skips it.
                            SynchronizationCommandService.syncReceipts(ReceiptPushNotificationActivity.this);
                            return response;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Response<ReceiptNotificationData>>() {
                        @Override
                        public void accept(Response<ReceiptNotificationData> response) throws Exception {
                            hideProgressDialog();
                            ReceiptNotificationData data = response.body();
                            if (response.isSuccessful() && data != null) {
                                // A successful response for a deleted receipt shows an error and
                                // closes instead of opening details.
                                if (data.isDeleted()) {
                                    showMessage(R.string.error_deleteddata);
                                    invalidateAndFinish();
                                    return;
                                }
                                // Opens by the server id from the response, which map has just
                                // stored.
                                showReceipt(data.getServerId());
                            } else {
                                // An HTTP error or an empty body falls back to the stored copy.
                                checkAndOpenLocal(receiptId);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The dialog is hidden first on this path too, before the local
                            // fallback that a network or storing error leads to.
                            hideProgressDialog();
                            checkAndOpenLocal(receiptId);
                        }
                    }));
        } else {
            // Offline, no request is made and only the stored copy can be shown.
            checkAndOpenLocal(receiptId);
        }
    }

    private void checkAndOpenLocal(final String receiptId) {
        mDisposable.add(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null id counts as not stored, so no query runs and the error path follows. The
                // lookup runs on the io scheduler and the answer is handled on the main thread.
                return receiptId != null && App.getInstance()
                        .getDatabaseManager()
                        .daos()
                        .getReceiptsDao()
                        .exists(receiptId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean exists) throws Exception {
                if (exists) {
                    showReceipt(receiptId);
                } else {
                    // Neither the server nor the database can supply the receipt, so the screen
                    // closes.
                    showMessage(R.string.error_serverconnection_notexist);
                    invalidateAndFinish();
                }
            }
        }));
    }

    /**
     * Shows the details, marks the receipt read, then refreshes the icon counter and dashboard.
     */
    private void showReceipt(String receiptId) {
        replaceFragment(ReceiptDetailsFragment.newInstance(null, receiptId, true), false);
        // Runs on the main thread right after the fragment is placed. The mask covers all four
        // groups, so every group of the receipt is marked read.
        App.getInstance().getDatabaseManager().daos().getReceiptsDao().markAsRead(receiptId, ALL_GROUPS_MASK);
        // The counter and dashboard refresh come after markAsRead, so they read the updated unread
        // state.
        IconCounterUpdater.start(this);
        EventBus.getDefault().post(new DashboardRefreshEvent());
    }
}
