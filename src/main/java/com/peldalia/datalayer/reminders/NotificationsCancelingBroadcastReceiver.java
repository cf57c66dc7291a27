/*
 * Handles the user's actions on reminder notifications. getPendingReminderIntent packs the
 * reminder's type, time, pending-reminder id, optional status and a pending flag into an explicit
 * broadcast, and onReceive reads them back. With status IGNORED, the pending reminder is
 * unregistered and nothing else happens. With no status, the reminder is postponed by the user's
 * reminder interval. With any other status, the status is logged for the reminder's drugs, a log
 * sync is started and the pending reminder is unregistered. After postponing or logging, the
 * notification found through the matching alarm is cancelled.
 */
package com.peldalia.datalayer.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.alarms.AlarmsDao;
import com.peldalia.datalayer.database.daos.reminders.PendingReminderDao;
import com.peldalia.datalayer.database.daos.reminders.ReminderLogsDao;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.reminders.PendingReminder;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.Logger;

import java.util.List;

import org.joda.time.DateTime;

public class NotificationsCancelingBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationsCancelingBroadcastReceiver.class.getName();

    private static final String PENDING_REMINDER_ID_ARG = "pending_reminder_id_arg";
    private static final String TYPE_ARG = "type_arg";
    private static final String REMINDER_TYPE_ARG = "reminder_type_arg";
    private static final String DRUG_REMINDER_STATUS_ARG = "have_medicines_taken_arg";
    private static final String DATE_ARG = "date_arg";
    private static final String IS_PENDING_REMINDER_ARG = "is_pending_reminder_arg";


    private enum Type {REMINDER, INVITATION}


    /**
     * A null status leaves DRUG_REMINDER_STATUS_ARG unset, which processReminder treats as a
     * request to postpone. The type extra is always REMINDER, so onReceive sends these intents to
     * processReminder.
     */
    public static Intent getPendingReminderIntent(Context context, Reminder.ReminderType reminderType,
                                                  DateTime reminderDateTime,
                                                  long pendingReminderId,
                                                  ReminderLog.Status status,
                                                  boolean removePending) {

        Intent intent = new Intent("Action");
        // setClass makes the intent explicit, so the broadcast is delivered only to this receiver
        // whatever the action string is.
        intent.setClass(context, NotificationsCancelingBroadcastReceiver.class);
        intent.putExtra(NotificationsCancelingBroadcastReceiver.PENDING_REMINDER_ID_ARG, pendingReminderId);
        intent.putExtra(NotificationsCancelingBroadcastReceiver.TYPE_ARG, Type.REMINDER.name());
        intent.putExtra(NotificationsCancelingBroadcastReceiver.REMINDER_TYPE_ARG, reminderType.name());
        intent.putExtra(NotificationsCancelingBroadcastReceiver.DATE_ARG, reminderDateTime.getMillis());
        intent.putExtra(NotificationsCancelingBroadcastReceiver.IS_PENDING_REMINDER_ARG, removePending);
        if (status != null) {
            intent.putExtra(NotificationsCancelingBroadcastReceiver.DRUG_REMINDER_STATUS_ARG, status.name());
        }
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The localized context replaces the incoming one for every later call, including the
        // notification cancellation.
        context = LocaleUtils.getLocalizedContext(context);
        String typeString = intent.getStringExtra(TYPE_ARG);
        // Broadcasts that lack the type extra are ignored.
        if (typeString == null) {
            return;
        }

        // valueOf throws IllegalArgumentException for a name that is not a Type constant.
        // INVITATION is a valid name but only reaches the default branch, which just logs.
        Type type = Type.valueOf(typeString);
        switch (type) {
            case REMINDER:
                processReminder(context, intent);
                break;
            default:
                Logger.d(TAG, "Undefine notification type");
        }
    }


    private void processReminder(Context context, Intent intent) {
        AlarmsDao alarmsDao = App.getInstance().getDatabaseManager().daos().getAlarmsDao();
        PendingReminderDao pendingReminderDao = App.getInstance().getDatabaseManager().daos().getPendingReminderDao();

        String statusString = intent.getStringExtra(DRUG_REMINDER_STATUS_ARG);
        String reminderTypeString = intent.getStringExtra(REMINDER_TYPE_ARG);
        Reminder.ReminderType reminderType = Reminder.ReminderType.valueOf(reminderTypeString);
        // The id defaults to 0 when the extra is missing and is used directly for the lookup.
        long reminderId = intent.getLongExtra(PENDING_REMINDER_ID_ARG, 0);
        PendingReminder pendingReminder = pendingReminderDao.getById(reminderId);
        ReminderLog.Status eventStatus;

        if (statusString != null) {
            eventStatus = ReminderLog.Status.valueOf(statusString);
        } else {
            eventStatus = null;
        }

        // The early return skips the notification cancellation at the end of this method, which
        // only the other two branches reach.
        if (eventStatus != null && eventStatus.equals(ReminderLog.Status.IGNORED)) {
            AlarmsProcessingService.unregisterPendingReminder(context, pendingReminder);
            return;
        } else if (eventStatus == null) {
            // No status given: postpone the reminder by the user's reminder interval
            pendingReminder.setHasAutoPending(false);
            // The count goes up by one on each postponement, so it records how many times this
            // reminder has been delayed.
            pendingReminder.setPendingCount(pendingReminder.getPendingCount() + 1);

            String userLogin = PreferencesManager.getCurrentUserLogin(context);
            // The interval is in seconds. For example, 600 moves the alarm to ten minutes from now
            // and is also stored as the pending interval setting.
            int reminderInterval = App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                    .getByLogin(userLogin).getReminderTime().getSecondsValue();
            pendingReminder.setPendingIntervalSetting(reminderInterval);
            pendingReminder.setAlarmDateTime(DateTime.now().plusSeconds(reminderInterval));
            // The new alarm time is saved before the reminder is registered again with it.
            pendingReminderDao.update(pendingReminder);
            AlarmsProcessingService.registerPendingReminder(context, pendingReminder);
        } else {
            // DATE_ARG holds the reminder time in milliseconds as written by
            // getPendingReminderIntent. It falls back to -1 when absent.
            DateTime dateTime = new DateTime(intent.getLongExtra(DATE_ARG, -1));
            ReminderLogsDao reminderLogsDao = App.getInstance().getDatabaseManager().daos().getReminderLogsDao();

            List<PatientDrug> activeDrugs = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao()
                    .getForReminder(reminderType, true);
            // The chosen status is recorded against the drugs returned for this reminder type,
            // dated at the reminder's time.
            reminderLogsDao.addLogs(reminderType, activeDrugs, eventStatus, dateTime);
            activeDrugs.clear();
            // Sync is requested only after the logs have been written, so the new entries are
            // included.
            SynchronizationCommandService.sendReminderLogs(context);
            AlarmsProcessingService.unregisterPendingReminder(context, pendingReminder);
        }

        // The pending flag selects the alarm: the one tied to the pending reminder, or the one for
        // the base reminder of this type.
        NotificationsManager.cancelNotification(context,
                intent.getBooleanExtra(IS_PENDING_REMINDER_ARG, false)
                        ? alarmsDao.getForPendingReminder(pendingReminder)
                        : alarmsDao.getForReminder(new Reminder(reminderType)));
    }
}
