/*
 * Uploads locally changed invitations and reconciles the local table with the server's replies.
 * run fetches the changed rows from the DAO and sends each one down one of four paths, decided by
 * its deleted flag and whether it has a server id. delete, create and update each make one
 * synchronous REST call. They skip the local write if cancellation is seen before or after that
 * call. Per-record HTTP and IO failures are only logged, so the task still reports success unless
 * it is cancelled.
 */
package com.peldalia.datalayer.services.sync.workers.personal.invitations.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class InvitationsSendingTask extends AbstractTask<Void> {

    public static final String TAG = InvitationsSendingTask.class.getName();

    public InvitationsSendingTask(Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        List<Invitation> changedInvitationsList = App.getInstance().getDatabaseManager().daos().getInvitationsDao().getChanged();
        // Nothing changed locally counts as a successful send, which lets the worker go on to
        // load.
        if (changedInvitationsList == null || changedInvitationsList.size() == 0) {
            sendResult(true, isCanceled(), null);
            return null;
        }

        for (Invitation invitation : changedInvitationsList) {
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            // A deleted invitation without a server id never reached the server, so removing the
            // local row is enough. A deleted invitation with a server id needs a server delete
            // first. A live invitation without a server id is created, and otherwise it is
            // updated.
            if (invitation.isDeleted()) {
                if (invitation.getServerId() == null) {
                    App.getInstance().getDatabaseManager().daos().getInvitationsDao().delete(invitation);
                } else {
                    delete(invitation);
                }
            } else {
                if (invitation.getServerId() == null) {
                    create(invitation);
                } else {
                    update(invitation);
                }
            }
        }
        // Reported as success even if individual records failed; the second flag reflects a cancel
        // that arrived after the loop.
        sendResult(true, isCanceled(), null);
        return null;
    }

    private void delete(Invitation invitation) {
        if (isCanceled()) return;

        try {
            Response<Void> response = App.getInstance().getRestServiceManager().deleteInvitation(invitation.getServerId());
            // If cancelled while the request was in flight, the local row stays as it was.
            if (isCanceled()) return;
            if (response.isSuccessful()) {
                App.getInstance().getDatabaseManager().daos().getInvitationsDao().delete(invitation);
            } else {
                // An HTTP error keeps the local row and logs the server's error body.
                Logger.e(TAG + " (DELETE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }

    }

    private void create(Invitation invitation) {
        if (isCanceled()) return;

        try {
            Response<Invitation> response = App.getInstance().getRestServiceManager().createNewInvitation(invitation);
            if (isCanceled()) return;
            // The server's version overwrites the local one. The local id is copied onto it so the
            // update hits the same row.
            if (response.isSuccessful()) {
                Invitation responseInvitation = response.body();
                responseInvitation.setId(invitation.getId());
                updateData(responseInvitation);
            } else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    private void update(Invitation invitation) {
        if (isCanceled()) return;

        try {
            Response<Invitation> response = App.getInstance().getRestServiceManager().updateInvitation(invitation);
            if (isCanceled()) return;
            if (response.isSuccessful()) {
                Invitation responseInvitation = response.body();
                responseInvitation.setId(invitation.getId());
                updateData(responseInvitation);
            } else {
                Logger.e(TAG + " (CREATE)", response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.e(TAG + " (DELETE)", e);
        }
    }

    @Override
    public String getKey() {
        return TAG;
    }

    /**
     * Writes the server-returned invitation over the local row with the same id.
     */
    private void updateData(Invitation invitation) {
        App.getInstance().getDatabaseManager().daos().getInvitationsDao().update(invitation);
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
