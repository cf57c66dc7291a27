/*
 * Downloads invitations from the server starting at a given version. It updates alarms for those
 * the server marks deleted, then upserts the whole list into the local database. The Context
 * serves only the AlarmsProcessingService calls and is set to null on every return path of run, so
 * the task does not keep it once finished. Cancellation is checked before the request, after it,
 * and before each invitation.
 */
package com.peldalia.datalayer.services.sync.workers.personal.invitations.tasks;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import java.util.List;

import retrofit2.Response;

public class InvitationsLoadingTask extends AbstractTask<Void> {
    public static final String TAG = InvitationsLoadingTask.class.getName();
    /**
     * Not final because run clears it when it finishes.
     */
    private Context mContext;
    private final int mVersion;

    public InvitationsLoadingTask(Context context, int version, Callback<Void> callback) {
        super(callback);
        mContext = context;
        mVersion = version;
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            mContext = null;
            return null;
        }

        // A non-2xx code takes the else branch, while an IOException leaves run through its throws
        // clause.
        Response<List<Invitation>> listResponse = App.getInstance().getRestServiceManager().getInvitationsList(mVersion);
        if (listResponse.isSuccessful()) {
            List<Invitation> invitations = listResponse.body();
            if (isCanceled()) {
                sendResult(false, true, null);
                invitations.clear();
                mContext = null;
                return null;
            }

            // Deleted invitations are still passed to insertOrUpdate below. Here only their alarms
            // are updated, keyed by server id with the deleted flag set.
            for (Invitation invitation : invitations) {
                // A cancel partway through leaves alarms already updated for earlier invitations,
                // while nothing is written to the database.
                if (isCanceled()) {
                    sendResult(false, true, null);
                    mContext = null;
                    return null;
                }
                if (invitation.isDeleted()) {
                    AlarmsProcessingService.updateInvitation(mContext, invitation.getServerId(), true);
                }
            }

            App.getInstance().getDatabaseManager().daos().getInvitationsDao().insertOrUpdate(invitations);
            Logger.d(TAG, "Invitations loaded:" + invitations.size());
            invitations.clear();

            // The list is cleared before the callback runs, so callers receive only the flags.
            sendResult(true, isCanceled(), null);
        } else {
            sendResult(false, isCanceled(), null);
            Logger.e(TAG, "Invitations loading fail. Code:" + listResponse.code());
        }
        mContext = null;
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.PERSONAL;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
