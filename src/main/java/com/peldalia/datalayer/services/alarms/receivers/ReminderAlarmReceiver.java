/*
 * Handles a fired drug reminder along two paths chosen by the intent's extras. A plain reminder
 * intent logs every linked drug as ignored, sends the logs, stores a new pending reminder built
 * from the current user's repeat count and interval, shows the notification and schedules the
 * first repeat. A pending reminder intent cancels the main reminder's notification, bumps the
 * repeat count, moves the next fire time forward, shows the repeat notification and schedules
 * another repeat while allowed. The pending reminder row is the state carried between successive
 * broadcasts.
 */
package com.peldalia.datalayer.services.alarms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import net.sqlcipher.Cursor;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.alarms.AlarmsDao;
import com.peldalia.datalayer.database.daos.reminders.PendingReminderDao;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.reminders.PendingReminder;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.alarms.models.Alarm;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

public class ReminderAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = ReminderAlarmReceiver.class.getName();

    private static final String PENDING_REMINDER_ID_ARG = "pending_reminder_id_arg";
    private static final String REMINDER_TYPE_ARG = "reminder_type_arg";
    private static final String ALARM_DATE_TIME = "alarm_date_time";

    /**
     * Carries only the pending reminder id, so onReceive takes the pending branch and alarmTime
     * falls back to now.
     */
    public static Intent getPendingDrugReminderIntent(Context context, PendingReminder pendingReminder) {
        Intent intent = new Intent(context, ReminderAlarmReceiver.class);
        intent.putExtra(PENDING_REMINDER_ID_ARG, pendingReminder.getId());
        return intent;
    }

    /**
     * Carries no pending id, so that extra reads as 0 in onReceive and the reminder-type branch
     * runs; the alarm time travels as epoch milliseconds.
     */
    public static Intent getDrugReminderIntent(Context context, Reminder reminder) {
        Intent intent = new Intent(context, ReminderAlarmReceiver.class);
        intent.putExtra(REMINDER_TYPE_ARG, reminder.getType().name());
        intent.putExtra(ALARM_DATE_TIME, reminder.getAlarmTime().getMillis());
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context = LocaleUtils.getLocalizedContext(context);

        PendingReminderDao pendingReminderDao = App.getInstance().getDatabaseManager().daos().getPendingReminderDao();
        AlarmsDao alarmsDao = App.getInstance().getDatabaseManager().daos().getAlarmsDao();
        RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos().getRemindersDao();

        long pendingReminderId = intent.getLongExtra(PENDING_REMINDER_ID_ARG, 0);
        long alarmDateTime = intent.getLongExtra(ALARM_DATE_TIME, 0);
        // Pending intents carry no time, so alarmTime becomes now; for a reminder intent it is the
        // scheduled time, which both the IGNORED logs and the notification receive.
        DateTime alarmTime = alarmDateTime == 0 ? DateTime.now() : new DateTime(alarmDateTime);

        if (pendingReminderId > 0) { // If pendingReminderId is defined.
            // Get through database

            PendingReminder pendingReminder = pendingReminderDao.getById(pendingReminderId);
            Cursor reminderCursor = remindersDao.getReminderCursorByType(pendingReminder.getReminderType());
            Reminder reminder = RemindersDao.getReminderForBroadcast(reminderCursor);

            // cancel current reminder for pending reminder
            Alarm reminderAlarm = alarmsDao.getForReminder(reminder);
            NotificationsManager.cancelNotification(context, reminderAlarm);

            // Pending alarm time process
            pendingReminder.setPendingCount(pendingReminder.getPendingCount() + 1);
            // The next repeat counts from this broadcast, not from the previous scheduled time: an
            // interval setting of 300 seconds puts it five minutes after now.
            pendingReminder.setAlarmDateTime(DateTime.now().plusSeconds(pendingReminder.getPendingIntervalSetting()));

            // Persisting the new count and time matters because the next pending broadcast reloads
            // the row with getById instead of reading them from the intent.
            pendingReminderDao.update(pendingReminder);

            // show notification
            Alarm pendingAlarm = alarmsDao.getForPendingReminder(pendingReminder);
            // The final true marks the repeat notification; the first notification on the reminder
            // path passes false.
            NotificationsManager.showReminderNotification(context, pendingAlarm, reminder, alarmTime, pendingReminder, true);

            // recreate pending reminder alarm if needed
            if (pendingReminder.hasAutoPending()) {
                // Auto-pending repeats stop once the count reaches the setting: starting from a
                // count of 0 with a setting of 3, the fires at counts 1 and 2 re-register and the
                // fire at count 3 does not; without auto-pending it re-registers on every fire.
                if (pendingReminder.getPendingCount() < pendingReminder.getPendingCountSetting())
                    AlarmsProcessingService.registerPendingReminder(context, pendingReminder);
            } else
                AlarmsProcessingService.registerPendingReminder(context, pendingReminder);

        } else { // If pendingReminderId is not defined.
            // valueOf throws if the extra is missing or is not a ReminderType constant name.
            Reminder.ReminderType reminderType = Reminder.ReminderType.valueOf(intent.getStringExtra(REMINDER_TYPE_ARG));
            Cursor reminderCursor = remindersDao.getReminderCursorByType(reminderType);
            Reminder reminder = RemindersDao.getReminderForBroadcast(reminderCursor);

            // update last alarm time for reminder
            remindersDao.updateReminderLastAlarmTime(reminder.getType(), DateTime.now());

            // The recorded last alarm time is the moment of handling, which can differ from the
            // alarmTime taken from the intent.
            Alarm reminderAlarm = alarmsDao.getForReminder(reminder);
            List<PatientDrug> patientDrugs;

            // drugs belonging to this reminder
            patientDrugs = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao()
                    .getForReminder(reminderType, true);

            // With no linked drugs or no stored alarm for this reminder, nothing is shown or
            // logged and only this type's alarm is rescheduled.
            if (patientDrugs.size() > 0 && reminderAlarm != null) {
                AlarmsProcessingService.updateAllReminders(context);

                // Set logs for missed drugs
                App.getInstance().getDatabaseManager()
                        .daos()
                        .getReminderLogsDao()
                        .addLogs(
                                reminderType,
                                patientDrugs,
                                ReminderLog.Status.IGNORED,
                                    alarmTime);

                // send logs about missed reminder to server
                SynchronizationCommandService.sendReminderLogs(context);
                patientDrugs.clear();

                // Pending reminder process
                LocalUser user = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getByLogin(PreferencesManager.getCurrentUserLogin(context));
                // The repeat count and interval come from the user stored under the current login;
                // a count of 0 means no repeat is scheduled below.
                int pendingCount = user.getReminderCount();

                PendingReminder pendingReminder = new PendingReminder();
                pendingReminder.setPendingCountSetting(pendingCount);

                int pendingIntervalSec = user.getReminderInterval().getSecondsValue();
                pendingReminder.setPendingIntervalSetting(pendingIntervalSec);
                pendingReminder.setReminderDate(DateUtils.getMidnight());
                pendingReminder.setReminderType(reminder.getType());
                // The first repeat is due this many seconds from now, so an interval of 600 gives
                // ten minutes.
                pendingReminder.setAlarmDateTime(DateTime.now().plusSeconds(pendingIntervalSec));
                pendingReminder.setHasAutoPending(true);
                // Inserting comes before registration because the pending intent carries
                // pendingReminder.getId(), and onReceive takes the pending branch only for ids
                // above 0.
                pendingReminderDao.insert(pendingReminder);

                // show notification info
                NotificationsManager.showReminderNotification(context, reminderAlarm, reminder, alarmTime, pendingReminder, false);
                if (pendingCount > 0) {
                    // Register new pending reminder alarm if pending count > 0
                    AlarmsProcessingService.registerPendingReminder(context, pendingReminder);
                }
            } else {
                // update alarms for only reminderType
                AlarmsProcessingService.updateReminder(context, reminderType, false);
            }
        }
    }
}
