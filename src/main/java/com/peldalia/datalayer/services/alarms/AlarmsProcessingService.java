/*
 * Gives the rest of the app one static call per alarm job. Each method has AlarmsManager build an
 * argument bundle from its inputs, then hands a command string and that bundle to
 * AlarmsProcessingWorker, which enqueues background work. None of the methods changes an alarm
 * itself: they return once the work is queued, and the worker later runs the matching
 * AlarmsManager method. Calls that pass null or an empty bundle send only the command.
 */
package com.peldalia.datalayer.services.alarms;

import android.content.Context;
import android.os.Bundle;

import com.peldalia.datalayer.models.reminders.PendingReminder;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.utils.Logger;

public class AlarmsProcessingService {
    private static final String TAG = AlarmsProcessingService.class.getCanonicalName();

    /**
     * silentUpdate is only packed into the bundle here; what it changes is left to the
     * AlarmsManager method the worker calls.
     */
    public static void updateTestHivAlarm(Context context, boolean silentUpdate) {
        startCommand(context,
                AlarmsProcessingWorker.UPDATE_TEST_HIV_ALARM_COMMAND,
                AlarmsManager.createTestHivArguments(silentUpdate));
    }

    public static void updateTestIpppAlarm(Context context, boolean silentUpdate) {
        startCommand(context,
                AlarmsProcessingWorker.UPDATE_TEST_IPPP_ALARM_COMMAND,
                AlarmsManager.createTestIpppArguments(silentUpdate));
    }

    /**
     * Builds the same invitation arguments as updateInvitation but sends the test invitation
     * command, so the worker routes it to updateTestInvitationAlarm.
     */
    public static void updateTestInvitationAlarm(Context context, long dbId, boolean silentUpdate) {
        startCommand(context,
                AlarmsProcessingWorker.UPDATE_TEST_INVITATION_ALARM_COMMAND,
                AlarmsManager.createInvitationArguments(dbId, silentUpdate));
    }

    /**
     * With null arguments the worker receives only the command, and the bulk update reads no
     * input.
     */
    public static void updateAllReminders(final Context context) {
        startCommand(context, AlarmsProcessingWorker.UPDATE_ALL_REMINDERS_COMMAND, null);
    }

    public static void updateReminder(Context context, Reminder.ReminderType type, boolean silentUpdate) {
        startCommand(context,
                AlarmsProcessingWorker.UPDATE_REMINDER_COMMAND,
                AlarmsManager.createReminderArguments(type, silentUpdate));
    }

    public static void updateAllInvitations(final Context context) {
        startCommand(context, AlarmsProcessingWorker.UPDATE_ALL_INVITATIONS_COMMAND, null);
    }

    public static void updateInvitation(Context context, long dbId, boolean silentUpdate) {
        startCommand(context,
                AlarmsProcessingWorker.UPDATE_INVITATION_COMMAND,
                AlarmsManager.createInvitationArguments(dbId, silentUpdate));
    }

    /**
     * String-id overload of the database-id version; both send the same command, so the worker
     * tells them apart only by the bundle AlarmsManager builds.
     */
    public static void updateInvitation(Context context, String id, boolean silentUpdate) {
        startCommand(context,
                AlarmsProcessingWorker.UPDATE_INVITATION_COMMAND,
                AlarmsManager.createInvitationArguments(id, silentUpdate));
    }

    public static void updateAllDrugExpirations(final Context context) {
        startCommand(context, AlarmsProcessingWorker.UPDATE_ALL_DRUG_EXPIRATION_COMMAND, null);
    }

    public static void updateExpirationDrug(Context context, long dbId, boolean silentUpdate) {
        startCommand(context,
                AlarmsProcessingWorker.UPDATE_DRUG_EXPIRATION_COMMAND,
                AlarmsManager.createDrugExpirationArgument(dbId, silentUpdate));
    }

    public static void updateExpirationDrug(Context context, String id, boolean silentUpdate) {
        startCommand(context,
                AlarmsProcessingWorker.UPDATE_DRUG_EXPIRATION_COMMAND,
                AlarmsManager.createDrugExpirationArgument(id, silentUpdate));
    }

    /**
     * Does nothing when no user login is stored, so no work is queued in a signed-out state.
     */
    public static void updateAllAlarms(Context context) {
        if(PreferencesManager.getCurrentUserLogin(context)!=null)
            startCommand(context, AlarmsProcessingWorker.UPDATE_ALL_ALARMS_COMMAND, null);
    }

    public static void removeAllAlarms(final Context context) {
        // An empty bundle adds no keys, so this sends exactly what a null would.
        startCommand(context, AlarmsProcessingWorker.REMOVE_ALL_ALARMS_COMMAND, new Bundle());
    }
    public static void resetAllAlarms(final Context context) {
        startCommand(context, AlarmsProcessingWorker.RESET_ALL_ALARMS_COMMAND, null);
    }

    /**
     * Only the reminder's id goes into the work input, so the object itself never reaches the
     * worker.
     */
    public static void registerPendingReminder(final Context context, PendingReminder pendingReminder) {
        startCommand(context,
                AlarmsProcessingWorker.REGISTER_PENDING_REMINDER_COMMAND,
                AlarmsManager.createPendingReminderArgument(pendingReminder.getId()));
    }

    public static void unregisterPendingReminder(final Context context, PendingReminder pendingReminder) {
        // A null reminder is logged and dropped without queuing any work.
        if (pendingReminder == null) {
            Logger.e(TAG, "Pending reminder is null");
            return;
        }

        startCommand(context,
                AlarmsProcessingWorker.UNREGISTER_PENDING_REMINDER_COMMAND,
                AlarmsManager.createPendingReminderArgument(pendingReminder.getId()));
    }

    /**
     * Single path to the worker, so each public call queues its own one-time work request.
     */
    private static void startCommand(Context context, String command, Bundle arguments) {
        AlarmsProcessingWorker.startCommand(context, command, arguments);
    }
}
