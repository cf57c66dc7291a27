/*
 * Opens the details of one invitation, identified by its server ID, from a push intent. When a
 * network is available, it fetches the invitation from the REST service. It then stores the
 * invitation's doctor and the invitation itself in the local database, updating the row that has
 * the same server ID or inserting a new one, and starts an invitation sync. After that, on the
 * main thread, it shows the details fragment for the local ID. With no network, an unsuccessful
 * response or any error, it looks the local ID up by server ID and shows that copy, or shows an
 * error and finishes if there is none. All subscriptions share one CompositeDisposable, which is
 * cleared in onDestroy.
 */
package com.peldalia.ui.activities.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.events.DashboardRefreshEvent;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.invitations.notifications.InvitationNotificationData;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.services.alarms.IconCounterUpdater;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.base.BasePushDetailsActivity;
import com.peldalia.ui.fragments.personal.invitations.InvitationDetailsFragment;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Implements logic for invitation push notification views opening
 */

public class InvitationsPushNotificationActivity extends BasePushDetailsActivity {

    /**
     * The same key is written in getIntent and read in onCreate.
     */
    private static final String INVITATION_ID_ARG = "invitation_id_arg";
    /**
     * Holds both the network fetch and the local lookup, so one clear disposes whichever is still
     * running.
     */
    private CompositeDisposable mDisposable;

    public InvitationsPushNotificationActivity() {
        mDisposable = new CompositeDisposable();
    }

    /**
     * Method must be used to create an intent for InvitationsPushNotificationActivity.class
     *
     * @param context      The application context
     * @param invitationId The ID of the invitation request, which client can find in the local base by
     *                     server ID.
     * @return intent
     */
    public static Intent getIntent(Context context, String invitationId) {
        Intent intent = new Intent(context, InvitationsPushNotificationActivity.class);
        intent.putExtra(INVITATION_ID_ARG, invitationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitations_push_notification);
        initToolbar();
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        // getStringExtra returns null when the extra is absent, and the value is passed on without
        // a check.
        String invitationId = getIntent().getStringExtra(INVITATION_ID_ARG);
        loadInvitation(invitationId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish is overridden below, so leaving through the home button also calls
            // restartApp.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending fetch and lookup callbacks from reaching a destroyed activity.
        mDisposable.clear();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call made on this activity, including the ones from the home
        // button.
        restartApp();
    }

    private void loadInvitation(final String invitationId) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The dialog is hidden later in the map step, in the error consumer or in
            // showInvitation.
            showProgressDialog(getString(R.string.loading_caption));
            mDisposable.add(App.getInstance().getRestServiceManager()
                    .getInvitationDataForPush(invitationId)
                    .map(new Function<Response<InvitationNotificationData>, Response<InvitationNotificationData>>() {
                        @Override
                        public Response<InvitationNotificationData> apply(Response<InvitationNotificationData> response) throws Exception {
                            // This step runs on the io thread chosen by subscribeOn below, which
                            // keeps the database writes off the main thread. The response is
                            // passed through unchanged.
                            hideProgressDialog();
                            InvitationNotificationData invitation = response.body();
                            if (response.isSuccessful() && invitation != null) {
                                Daos daos = App.getInstance().getDatabaseManager().daos();
                                Doctor doctor = invitation.getDoctor();
                                // The doctor from the payload is written before the invitation
                                // record built from the same payload.
                                daos.getDoctorsDao().insertOrReplace(doctor);

                                Invitation invitationData = new Invitation(invitation);
                                invitationData.setChanged(true);
                                invitationData.setNew(false);
                                // The lookup is by server ID, and any value above zero counts as
                                // an existing row. For example, if the server ID is already stored
                                // as row 12, both objects get ID 12 and that row is updated.
                                // Otherwise the ID returned by insert is written back onto the
                                // payload.
                                long localInvitationId = daos.getInvitationsDao().getId(invitationData.getServerId());
                                if (localInvitationId > 0) {
                                    // Putting the local ID on the payload is what lets the
                                    // subscriber open the details by local ID.
                                    invitation.setId(localInvitationId);
                                    invitationData.setId(localInvitationId);
                                    daos.getInvitationsDao().update(invitationData);
                                }else {
                                    localInvitationId = daos.getInvitationsDao().insert(invitationData);
                                    invitation.setId(localInvitationId);
                                }

                            }
                            // An invitation sync starts after every response, whether or not it
                            // was successful.
                            SynchronizationCommandService.syncInvitations(InvitationsPushNotificationActivity.this);
                            return response;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Response<InvitationNotificationData>>() {
                        @Override
                        public void accept(Response<InvitationNotificationData> response) throws Exception {
                            if (response.isSuccessful()) {
                                InvitationNotificationData invitation = response.body();
                                if (invitation != null) {
                                    // A deleted invitation is never shown; the user sees the
                                    // deleted-data message and the activity ends.
                                    if (invitation.isDeleted()) {
                                        showMessage(R.string.error_deleteddata);
                                        invalidateAndFinish();
                                        return;
                                    }
                                    // For a successful response with a body, the map step has
                                    // already set this to the local row ID.
                                    long realId = invitation.getId();
                                    showInvitation(realId);
                                } else {
                                    // Only a log entry is written here; no details are shown and
                                    // the activity stays open.
                                    Logger.d("Invitation push", "Invitation is null ");
                                }
                            } else {
                                // A failed HTTP status falls back to the locally stored copy, if
                                // one exists.
                                checkAndOpenLocal(invitationId);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors skip the map step, so the dialog is hidden here before the
                            // local fallback.
                            hideProgressDialog();
                            checkAndOpenLocal(invitationId);
                        }
                    }));
        } else {
            checkAndOpenLocal(invitationId);
        }
    }

    private void checkAndOpenLocal(final String invitationServerId) {
        // Reads the local ID on the io thread and sends both the ID and whether it is above zero
        // to the main thread. For example, a lookup result of 0 leads to the connection error
        // message and finish, while 7 opens row 7.
        mDisposable.add(Observable.fromCallable(new Callable<Pair<Long, Boolean>>() {
            @Override
            public Pair<Long, Boolean> call() throws Exception {
                long localInvitationId = App.getInstance()
                        .getDatabaseManager()
                        .daos()
                        .getInvitationsDao()
                        .getId(invitationServerId);
                return new Pair<>(localInvitationId, localInvitationId > 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Long, Boolean>>() {
            @Override
            public void accept(Pair<Long, Boolean> data) throws Exception {
                long id = data.first;
                Boolean success = data.second;
                if (success) {
                    showInvitation(id);
                } else {
                    showMessage(R.string.error_serverconnection_notexist);
                    invalidateAndFinish();
                }
            }
        }));
    }

    private void showInvitation(long id) {
        hideProgressDialog();
        // The details fragment gets a null first argument and the local ID, and is added without a
        // back stack entry.
        replaceFragment(InvitationDetailsFragment.newInstance(null, id), false);
        // The invitation is marked read, and then the icon counter, the dashboard (through an
        // EventBus event) and a receipts sync are triggered in turn.
        App.getInstance().getDatabaseManager().daos().getInvitationsDao().markAsRead(id);
        IconCounterUpdater.start(this);
        EventBus.getDefault().post(new DashboardRefreshEvent());
        SynchronizationCommandService.syncReceipts(this);
    }
}
