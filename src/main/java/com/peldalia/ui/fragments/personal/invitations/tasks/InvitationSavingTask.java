/*
 * Saves one invitation to the local database on a background thread and then asks the alarms
 * service to refresh that invitation's alarm. The task returns true on success and false if
 * anything throws, including a null invitation.
 */
package com.peldalia.ui.fragments.personal.invitations.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;

public class InvitationSavingTask extends AsyncTask<Void, Void, Boolean> {

    private final Invitation mInvitation;
    private Context mContext;

    public InvitationSavingTask(Context context, Invitation invitation) {
        mContext = context;
        mInvitation = invitation;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if(mInvitation == null) throw new RuntimeException("Undefined loader params");

            // Marks the record as changed before it is written, so the stored row carries the flag
            // whether it is updated or inserted.
            mInvitation.setChanged(true);
            long invitationId = mInvitation.getId();

            // A positive id means the row already exists and is updated in place. Otherwise the id
            // returned by insert is used for the alarm, so an unsaved invitation with id 0 that is
            // inserted as row 42 gets its alarm under 42.
            if(invitationId > 0) {
                App.getInstance().getDatabaseManager().daos().getInvitationsDao().update(mInvitation);
            } else {
                invitationId = App.getInstance().getDatabaseManager().daos().getInvitationsDao().insert(mInvitation);
            }

            AlarmsProcessingService.updateInvitation(mContext, invitationId, false);
            // Drops the context reference once the alarm update has been requested.
            mContext = null;

            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
