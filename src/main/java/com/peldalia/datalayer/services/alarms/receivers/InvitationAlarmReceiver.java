/*
 * Shows the notification for an invitation when its scheduled broadcast fires.
 * getIntentForInvitation packs the invitation's local id; onReceive reads it back, loads the
 * invitation through a cursor, looks up its alarm and shows the notification. Invitations whose
 * type mask carries the test-delivery bit are then handed back to AlarmsProcessingService so their
 * alarm is processed again.
 */
package com.peldalia.datalayer.services.alarms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.alarms.AlarmsDao;
import com.peldalia.datalayer.database.daos.invitations.InvitationsDao;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.alarms.models.Alarm;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.Logger;

public class InvitationAlarmReceiver extends BroadcastReceiver {
    private static final String INVITATION_ID_ARG = "invitation_id_arg";
    private static final String TAG = InvitationAlarmReceiver.class.getName();

    public static Intent getIntentForInvitation(Context context, Invitation invitation) {
        Intent intent = new Intent(context, InvitationAlarmReceiver.class);
        intent.putExtra(INVITATION_ID_ARG, invitation.getId());
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context = LocaleUtils.getLocalizedContext(context);

        // A missing extra reads as -1, so any id not above 0 throws instead of returning quietly.
        long invitationId = intent.getLongExtra(INVITATION_ID_ARG, -1);
        if (invitationId > 0) {
            Logger.d(TAG, "Invitation " + invitationId + " alarmed");

            InvitationsDao invitationsDao = App.getInstance().getDatabaseManager().daos().getInvitationsDao();
            AlarmsDao alarmsDao = App.getInstance().getDatabaseManager().daos().getAlarmsDao();

            Cursor invitationCursor = invitationsDao.getInvitationByIdCursor(invitationId);
            // The static helper turns the cursor into an Invitation; when it yields null, the
            // broadcast does nothing at all.
            Invitation invitation = InvitationsDao.getInvitationForBroadcast(invitationCursor);
            if (invitation != null) {
                // show notification
                Alarm alarm = alarmsDao.getForInvitation(invitation);
                // The notification is shown before the test check, so test invitations get it as
                // well as the re-processing below.
                NotificationsManager.showInvitationNotification(context, alarm);

                // for test invitation process alarm again
                if (BitwiseUtils.check(invitation.getTypeMask(), Invitation.Type.DELIVERY_OF_TESTS.getMask()))
                    AlarmsProcessingService.updateTestInvitationAlarm(context, invitationId, false);
            }
        } else throw new RuntimeException("Undefined invitation ID.");
    }
}
