/*
 * Schedules, reschedules and cancels exact wake-up alarms for drug reminders, pending reminders,
 * invitations, test-delivery follow-ups, periodic IPPP and HIV test prompts, and drug expiration.
 * Every category follows the same path. A persisted Alarm row is looked up or inserted through the
 * alarms DAO, and its id becomes the PendingIntent request code. The receiver intent is then
 * handed to AlarmManager, or cancelled with a PendingIntent built from that same id. Callers pass
 * a Bundle made by the static create* helpers to the Bundle-taking update methods, which read it
 * back with the shared key constants. updateAllAlarms and removeAllAlarms sweep every category in
 * turn, and all sweeps except the pending-reminder registration catch and log their own runtime
 * failures.
 */
package com.peldalia.datalayer.services.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.alarms.AlarmsDao;
import com.peldalia.datalayer.database.daos.reminders.PendingReminderDao;
import com.peldalia.datalayer.database.daos.tests.TestsDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.reminders.PendingReminder;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.tests.TestValueData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.models.Alarm;
import com.peldalia.datalayer.services.alarms.receivers.DrugExpirationReceiver;
import com.peldalia.datalayer.services.alarms.receivers.InvitationAlarmReceiver;
import com.peldalia.datalayer.services.alarms.receivers.ReminderAlarmReceiver;
import com.peldalia.datalayer.services.alarms.receivers.TestsAlarmReceiver;
import com.peldalia.datalayer.utils.PendingIntentUtils;
import com.peldalia.ui.activities.settings.OffsetTime;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.Months;

public class AlarmsManager {
    private static final String TAG = AlarmsManager.class.getName();
    /**
     * Bundle keys shared by the create* builders below and the update* methods that read them; a
     * builder and its reader must agree on each key, or the reader gets the Bundle default of 0,
     * false or null.
     */
    private static final String REMINDER_TYPE_ARG = "reminder_type_arg";
    private static final String ACTIVE_ARG = "active_arg";
    private static final String PATIENT_DRUG_ID_ARG = "patient_drug_id_arg";
    private static final String PATIENT_DRUG_SERVER_ID_ARG = "patient_drug_server_id_arg";
    private static final String INVITATION_ID_ARG = "invitation_id_arg";
    private static final String INVITATION_SERVER_ID_ARG = "invitation_server_id_arg";
    private static final String PENDING_REMINDER_ID_ARG = "pending_reminder_id_arg";
    private static final String REMOVE_ARG = "remove_arg";

    /**
     * Used both to build receiver intents and PendingIntents and to read the offset preferences.
     */
    private Context mContext;
    private AlarmManager mAlarmManager;
    /**
     * Stores one Alarm row per scheduled item; the row id, cast to int, is the request code that
     * lets a later cancel rebuild a matching PendingIntent. The cast keeps only the low 32 bits,
     * so ids above Integer.MAX_VALUE map to a different code.
     */
    private AlarmsDao mAlarmsDao;

    /**
     * Reads the AlarmsDao from the App singleton, so the database manager must already be
     * available when an instance is created.
     */
    public AlarmsManager(Context context) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mContext = context;
        mAlarmsDao = App.getInstance().getDatabaseManager().daos().getAlarmsDao();
    }

    /**
     * Packs the reminder type by its enum name along with the wanted state; updateReminder turns
     * the name back into the enum with valueOf.
     */
    static Bundle createReminderArguments(Reminder.ReminderType reminderType, boolean active) {
        Bundle extra = new Bundle();
        extra.putString(REMINDER_TYPE_ARG, reminderType.name());
        extra.putBoolean(ACTIVE_ARG, active);
        return extra;
    }

    /**
     * Local-id variant. updateInvitation treats id 0 as absent and then falls back to the
     * server-id key, which this builder does not set.
     */
    static Bundle createInvitationArguments(long invitationId, boolean remove) {
        Bundle extra = new Bundle();
        extra.putLong(INVITATION_ID_ARG, invitationId);
        extra.putBoolean(REMOVE_ARG, remove);
        return extra;
    }

    /**
     * Carries only the remove flag, read by updateIpppTestAlarm(Bundle); the HIV builder below
     * produces the same content.
     */
    static Bundle createTestIpppArguments(boolean remove) {
        Bundle extra = new Bundle();
        extra.putBoolean(REMOVE_ARG, remove);
        return extra;
    }

    static Bundle createTestHivArguments(boolean remove) {
        Bundle extra = new Bundle();
        extra.putBoolean(REMOVE_ARG, remove);
        return extra;
    }

    /**
     * Server-id variant. The local-id key is left out, so the reader sees 0 and looks the
     * invitation up by this server id.
     */
    static Bundle createInvitationArguments(String invitationServerId, boolean remove) {
        Bundle extra = new Bundle();
        extra.putString(INVITATION_SERVER_ID_ARG, invitationServerId);
        extra.putBoolean(REMOVE_ARG, remove);
        return extra;
    }

    /**
     * Local-id variant for drug expiration; an id of 0 makes updateDrugExpiration fall back to the
     * server-id key.
     */
    static Bundle createDrugExpirationArgument(long patientDrugId, boolean remove) {
        Bundle extra = new Bundle();
        extra.putLong(PATIENT_DRUG_ID_ARG, patientDrugId);
        extra.putBoolean(REMOVE_ARG, remove);
        return extra;
    }

    /**
     * Server-id variant; the missing local-id key reads as 0 and triggers the lookup by server id.
     */
    static Bundle createDrugExpirationArgument(String patientDrugServerId, boolean remove) {
        Bundle extra = new Bundle();
        extra.putString(PATIENT_DRUG_SERVER_ID_ARG, patientDrugServerId);
        extra.putBoolean(REMOVE_ARG, remove);
        return extra;
    }

    /**
     * Read back with a default of -1, so only a positive id leads to registration or removal.
     */
    static Bundle createPendingReminderArgument(long pendingReminderId){
        Bundle extra = new Bundle();
        extra.putLong(PENDING_REMINDER_ID_ARG, pendingReminderId);
        return extra;
    }

    /**
     * Blocks the calling thread for half a second before sweeping. An interrupt only cuts the wait
     * short, and the interrupted status is not restored. The sweeps then run in this order.
     * registerAllPendingReminder has no catch of its own, so a runtime failure there propagates
     * out and skips the IPPP and HIV updates.
     */
    void updateAllAlarms() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        updateAllReminders(false);
        updateAllInvitations(false);
        updateAllDrugExpiration(false);
        registerAllPendingReminder();
        updateIpppTestAlarm(false);
        updateHivTestAlarm(false);
    }

    /**
     * Clears posted notifications first, then runs every sweep in removal mode. For pending
     * reminders this also stores a done status in the database for each one.
     */
    public void removeAllAlarms(){
        NotificationsManager.cancelAll(mContext);
        updateAllReminders(true);
        updateAllInvitations(true);
        updateAllDrugExpiration(true);
        unregisterAllPendingReminder();
        updateIpppTestAlarm(true);
        updateHivTestAlarm(true);
    }

    /**
     * Registers each active reminder and cancels inactive ones, or cancels every reminder when
     * remove is true. A null map from the DAO means there is nothing to do.
     */
    void updateAllReminders(boolean remove) {
        try {
            Map<Reminder.ReminderType, Reminder> reminders = App.getInstance().getDatabaseManager().daos()
                    .getRemindersDao().getAllRemindersMap();
            if (reminders == null) {
                return;
            }
            for (Reminder reminder : reminders.values()) {
                if (remove || !reminder.isActive()) {
                    unregisterReminder(reminder);
                } else {
                    registerReminder(reminder);
                }
            }
            reminders.clear();
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Sweeps every stored invitation. With remove, both its own alarm and its test-delivery alarm
     * are cancelled. Otherwise its alarm is kept only when the status is NEW or ACCEPTED and the
     * offset alarm time lies strictly in the future.
     */
    void updateAllInvitations(boolean remove) {
        try {
            List<Invitation> invitations = App.getInstance().getDatabaseManager().daos().getInvitationsDao().getAll();

            // Read once before the loop, so every invitation uses the same offset.
            OffsetTime invitationOffsetTime = PreferencesManager.getInvitationOffsetTime(mContext);
            for (Invitation invitation : invitations) {
                if (remove) {
                    unregisterInvitation(invitation);
                    unregisterTestInvitationAlarm(invitation.getId());
                } else {
                    boolean inRange = invitation.getStatus().equals(Invitation.Status.ACCEPTED) || invitation.getStatus().equals(Invitation.Status.NEW);
                    // Example: an invitation at 10:00 with an offset of 3600 seconds gets an alarm
                    // at 09:00. At 09:30 that time has passed, so the alarm is cancelled.
                    DateTime alarmDate = invitation.getDate().minusSeconds(invitationOffsetTime.getTimeInSeconds());
                    boolean inFuture = alarmDate.isAfter(DateTime.now());
                    if (!inRange || !inFuture) {
                        unregisterInvitation(invitation);
                    } else {
                        registerInvitation(invitation, alarmDate);
                    }
                    // Runs whatever the outcome above, because the test-delivery follow-up has its
                    // own timing after the invitation date.
                    checkTestInvitationAlarm(invitation);
                }
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    void updateReminder(Bundle extra) {
        try {
            // A missing or unknown type name makes valueOf throw. The catch below logs it and
            // leaves alarms untouched.
            Reminder.ReminderType reminderType = Reminder.ReminderType.valueOf(extra.getString(REMINDER_TYPE_ARG));

            Reminder reminder = App.getInstance().getDatabaseManager().daos().getRemindersDao()
                    .getReminderForAlarm(reminderType);

            // The choice follows the flag from the Bundle, not the reminder's own active state.
            boolean active = extra.getBoolean(ACTIVE_ARG);
            if (active)
                registerReminder(reminder);
            else
                unregisterReminder(reminder);
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    void updateInvitation(Bundle extra) {
        try {
            // Id 0 is also the default for a missing key. In that case the invitation is found by
            // server id, and an unknown server id ends the call without any change.
            long invitationId = extra.getLong(INVITATION_ID_ARG, 0L);
            Invitation invitation = null;
            boolean remove = extra.getBoolean(REMOVE_ARG);
            if (invitationId == 0L) {
                String invitationServerId = extra.getString(INVITATION_SERVER_ID_ARG);
                invitation = App.getInstance().getDatabaseManager().daos().getInvitationsDao()
                        .getInvitationForAlarm(invitationServerId);
                if (invitation == null) {
                    return;
                }
                invitationId = invitation.getId();
            }

            if (remove) {
                // Removal needs only the id to find the Alarm row, so an Invitation built from the
                // id alone is enough and no database read is made.
                if (invitation == null) {
                    invitation = new Invitation(invitationId);
                }
                unregisterInvitation(invitation);
                unregisterTestInvitationAlarm(invitation.getId());
            } else {
                if (invitation == null) {
                    invitation = App.getInstance().getDatabaseManager().daos().getInvitationsDao()
                            .getInvitationForAlarm(invitationId);
                }
                OffsetTime invitationOffsetTime = PreferencesManager.getInvitationOffsetTime(mContext);
                DateTime alarmTime = invitation.getDate().minusSeconds(invitationOffsetTime.getTimeInSeconds());
                // Unlike the full sweep, no status check is made here. An alarm time exactly equal
                // to now is still registered, because only a strictly earlier time leads to
                // cancellation.
                if (alarmTime.isBefore(DateTime.now())) {
                    unregisterInvitation(invitation);
                } else {
                    registerInvitation(invitation, alarmTime);
                }
                // The test-delivery alarm is rechecked whichever way the invitation's own alarm
                // went.
                checkTestInvitationAlarm(invitation);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * RTC_WAKEUP takes wall-clock milliseconds and wakes the device, and setExactAndAllowWhileIdle
     * fires at that exact time even in idle mode. A time already in the past fires right away. A
     * later call with a matching PendingIntent replaces the earlier alarm.
     */
    public void registerAlarm(long alarmTime, PendingIntent pendingIntent) {
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

    /**
     * Android matches the PendingIntent by request code and by the intent's action, data, type,
     * component and categories, ignoring extras. A cancel therefore reaches only an alarm whose
     * PendingIntent was built alike.
     */
    public void unregisterAlarm(PendingIntent pendingIntent) {
        mAlarmManager.cancel(pendingIntent);
    }

    void registerPendingReminder(Bundle extra){
        try{
            // -1 is the default for a missing key; 0 and negative ids are logged and ignored.
            long pendingReminderId = extra.getLong(PENDING_REMINDER_ID_ARG, -1);
            if(pendingReminderId > 0){
                PendingReminderDao pendingReminderDao = App.getInstance().getDatabaseManager().daos().getPendingReminderDao();
                PendingReminder pendingReminder = pendingReminderDao.getById(pendingReminderId);
                registerPendingReminder(pendingReminder);
            }else{
                Logger.e(TAG, "Wrong PendingReminderId:" + pendingReminderId);
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    /**
     * Looks up or inserts the Alarm row first, so its id can serve as a stable request code and
     * repeated registration replaces the system alarm instead of adding another. The fire time
     * comes from the pending reminder itself.
     */
    private void registerPendingReminder(PendingReminder pendingReminder){
        Alarm alarm = mAlarmsDao.getForPendingReminder(pendingReminder);
        if(alarm == null){
            alarm = Alarm.fromPendingReminder(pendingReminder);
            mAlarmsDao.insert(alarm);
        }
        Intent alarmIntent = ReminderAlarmReceiver.getPendingDrugReminderIntent(mContext, pendingReminder);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                (int)alarm.getId(),
                alarmIntent,
                PendingIntentUtils.getPendingIntentFlags());

        DateTime alarmTime = pendingReminder.getAlarmDateTime();
        registerAlarm(alarmTime.getMillis(), pendingIntent);
        Logger.d(TAG, "Pending reminder " + pendingReminder.getReminderType().name() + " set at " + alarmTime.toString());
    }

    void unregisterPendingReminder(Bundle extra){
        try{
            long pendingReminderId = extra.getLong(PENDING_REMINDER_ID_ARG, -1);
            if(pendingReminderId > 0){
                PendingReminderDao pendingReminderDao = App.getInstance().getDatabaseManager().daos().getPendingReminderDao();
                PendingReminder pendingReminder = pendingReminderDao.getById(pendingReminderId);
                unregisterPendingReminder(pendingReminder);
            }else{
                Logger.e(TAG, "Wrong PendingReminderId:" + pendingReminderId);
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    /**
     * Cancels the system alarm and then stores the done status, so an unregistered pending
     * reminder is also marked done in the database.
     */
    private void unregisterPendingReminder(PendingReminder pendingReminder){
        PendingReminderDao pendingReminderDao = App.getInstance().getDatabaseManager().daos().getPendingReminderDao();

        resetPendingReminder(pendingReminder);
        pendingReminderDao.updateDoneStatus(pendingReminder.getId(), true);
        Logger.d(TAG, "Pending Reminder " + pendingReminder.getReminderType().name() + " unregistered");
    }

    /**
     * Only cancels the system alarm and leaves the done status alone. With no Alarm row there is
     * nothing to cancel.
     */
    private void resetPendingReminder(PendingReminder pendingReminder){
        Alarm alarm = mAlarmsDao.getForPendingReminder(pendingReminder);
        if(alarm != null){
            Intent intent = new Intent(mContext, ReminderAlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    (int)alarm.getId(),
                    intent,
                    PendingIntentUtils.getPendingIntentFlags());
            unregisterAlarm(pendingIntent);
        }
    }

    /**
     * Cancels every pending reminder's system alarm without marking any of them done.
     */
    void resetAllPendingReminders(){
        try {
            PendingReminderDao pendingReminderDao = App.getInstance().getDatabaseManager().daos().getPendingReminderDao();
            for(PendingReminder pendingReminder : pendingReminderDao.getAll()){
                resetPendingReminder(pendingReminder);
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    /**
     * Pending reminders without auto-pending are always registered. With auto-pending and a
     * positive count setting, a reminder is registered while its count is below the setting and
     * unregistered, and so marked done, once the count reaches it. For example, with a setting of
     * 3, a count of 2 registers and a count of 3 unregisters. A setting of 0 or less leaves the
     * reminder untouched.
     */
    private void registerAllPendingReminder(){
        PendingReminderDao pendingReminderDao = App.getInstance().getDatabaseManager().daos().getPendingReminderDao();
        for(PendingReminder pendingReminder : pendingReminderDao.getAll()){
            if(!pendingReminder.hasAutoPending()){
                registerPendingReminder(pendingReminder);
            }else{
                if(pendingReminder.getPendingCountSetting() > 0){
                    if(pendingReminder.getPendingCount() < pendingReminder.getPendingCountSetting()){
                        registerPendingReminder(pendingReminder);
                    }else{
                        unregisterPendingReminder(pendingReminder);
                    }
                }
            }
        }
    }


    /**
     * Marks every pending reminder done as it cancels it. A failure part-way through leaves the
     * remaining ones unchanged and is only logged.
     */
    private void unregisterAllPendingReminder(){
        try {
            PendingReminderDao pendingReminderDao = App.getInstance().getDatabaseManager().daos().getPendingReminderDao();

            for(PendingReminder pendingReminder : pendingReminderDao.getAll()){
                unregisterPendingReminder(pendingReminder);
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    /**
     * Gets or creates the Alarm row, then has the reminder compute its next alarm time, moving it
     * to the next day when it cannot be shown today. calculateAlarmTime updates the reminder
     * object, and getAlarmTime then reads that result.
     */
    public void registerReminder(Reminder reminder) {
        try {
            Alarm alarm = mAlarmsDao.getForReminder(reminder);
            if (alarm == null) {
                alarm = Alarm.fromReminder(reminder);
                mAlarmsDao.insert(alarm);
            }
            boolean moveToNextDay = !reminder.canBeShownToday();
            reminder.calculateAlarmTime(moveToNextDay);
            Intent alarmIntent = ReminderAlarmReceiver.getDrugReminderIntent(mContext, reminder);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    (int)alarm.getId(),
                    alarmIntent,
                    PendingIntentUtils.getPendingIntentFlags());
            registerAlarm(reminder.getAlarmTime().getMillis(), pendingIntent);
            Logger.d(TAG, "Reminder " + reminder.getType().name() + " set at " + reminder.getAlarmTime().toString());
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Cancels with an intent naming only the receiver class plus the row's request code. The log
     * line is written even when no Alarm row exists.
     */
    private void unregisterReminder(Reminder reminder) {
        Alarm alarm = mAlarmsDao.getForReminder(reminder);
        if (alarm != null) {
            Intent intent = new Intent(mContext, ReminderAlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    (int)alarm.getId(),
                    intent,
                    PendingIntentUtils.getPendingIntentFlags());
            unregisterAlarm(pendingIntent);
        }
        Logger.d(TAG, "Reminder " + reminder.getType().name() + " unregistered");
    }

    /**
     * alarmTime comes from the caller with the user's offset already applied; the Alarm row is
     * created on first use.
     */
    public void registerInvitation(Invitation invitation, DateTime alarmTime) {
        try {
            Alarm alarm = mAlarmsDao.getForInvitation(invitation);
            if (alarm == null) {
                alarm = Alarm.fromInvitation(invitation);
                mAlarmsDao.insert(alarm);
            }
            Intent invitationAlarmIntent = InvitationAlarmReceiver.getIntentForInvitation(mContext, invitation);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    (int)alarm.getId(),
                    invitationAlarmIntent,
                    PendingIntentUtils.getPendingIntentFlags());
            registerAlarm(alarmTime.getMillis(), pendingIntent);
            Logger.d(TAG, "Invitation " + invitation.getId() + " set at " + alarmTime.toString());
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Looks the row up by invitation, so an Invitation carrying only an id is enough here.
     */
    private void unregisterInvitation(Invitation invitation) {
        Alarm alarm = mAlarmsDao.getForInvitation(invitation);
        if (alarm != null) {
            Intent intent = new Intent(mContext, InvitationAlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    (int)alarm.getId(),
                    intent,
                    PendingIntentUtils.getPendingIntentFlags());
            mAlarmManager.cancel(pendingIntent);
            Logger.d(TAG, "Invitation " + invitation.getId() + " unregistered");
        }
    }

    void updateTestInvitationAlarm(Bundle extra){
        try {
            // Only a positive local id is handled, so the Bundle default of 0 does nothing. The
            // invitation is read even when it is only going to be removed.
            long invitationId = extra.getLong(INVITATION_ID_ARG);
            boolean remove = extra.getBoolean(REMOVE_ARG);
            if (invitationId > 0) {
                Invitation invitation = App.getInstance().getDatabaseManager().daos().getInvitationsDao()
                        .getInvitationById(invitationId);

                if (remove) {
                    unregisterTestInvitationAlarm(invitationId);
                } else {
                    checkTestInvitationAlarm(invitation);
                }
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    /**
     * Applies only to invitations whose type mask includes delivery of tests; for any other
     * invitation the test alarm is cancelled. An invitation with a creator whose status is not
     * ACCEPTED is also cancelled, while one without a creator is scheduled whatever its status.
     * Scheduling picks the first or the second check day after the invitation date, both at the
     * fixed test-alarm time of day.
     */
    private void checkTestInvitationAlarm(Invitation invitation) {
        if (BitwiseUtils.check(invitation.getTypeMask(), Invitation.Type.DELIVERY_OF_TESTS.getMask())) {
            String creatorId = invitation.getCreatorId();
            if (creatorId != null && !invitation.getStatus().equals(Invitation.Status.ACCEPTED)) {
                unregisterTestInvitationAlarm(invitation.getId());
            } else {
                Alarm alarm = mAlarmsDao.getForTestInvitation(invitation.getId());
                if(alarm == null){
                    alarm = Alarm.fromTestInvitation(invitation.getId());
                    mAlarmsDao.insert(alarm);
                }
                DateTime invitationDate = invitation.getDate();
                DateTime now = DateTime.now();
                DateTime firstAlarm = invitationDate.plusDays(TestsAlarmReceiver.TEST_INVITATION_ALARM_FIRST_CHECK_DAYS).withTime(new LocalTime(TestsAlarmReceiver.INVITATION_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.INVITATION_TEST_ALARM_TIME_MINUTES));
                DateTime secondAlarm = invitationDate.plusDays(TestsAlarmReceiver.TEST_INVITATION_ALARM_SECOND_CHECK_DAYS).withTime(new LocalTime(TestsAlarmReceiver.INVITATION_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.INVITATION_TEST_ALARM_TIME_MINUTES));
                DateTime lastAlarmDate = alarm.getLastAlarmDate();
                // Before the first check, a done flag and the stored object are cleared so the
                // follow-up starts over, and the first check is scheduled.
                if (now.isBefore(firstAlarm)) {
                    if(alarm.isDone()){
                        alarm.setDone(false);
                        alarm.setObject(null);
                        mAlarmsDao.update(alarm);
                    }
                    registerTestInvitationAlarm(invitation, firstAlarm, alarm);
                } else if (now.isBefore(secondAlarm) && now.isAfter(firstAlarm)) {
                    if(lastAlarmDate != null
                            && lastAlarmDate.isAfter(firstAlarm)
                            && lastAlarmDate.isBefore(secondAlarm)) {
                        registerTestInvitationAlarm(invitation, secondAlarm, alarm);
                    }else{
                        registerTestInvitationAlarm(invitation, firstAlarm, alarm);
                    }
                } else {
                    if(lastAlarmDate != null && lastAlarmDate.isAfter(secondAlarm)){
                        unregisterTestInvitationAlarm(invitation.getId());
                    }else{
                        registerTestInvitationAlarm(invitation, secondAlarm, alarm);
                    }
                }
            }
        } else {
            unregisterTestInvitationAlarm(invitation.getId());
        }
    }

    /**
     * The time of day is set again here, so whatever hour and minute the caller passed is replaced
     * by the fixed test-alarm time.
     */
    private void registerTestInvitationAlarm(Invitation invitation, DateTime alarmTime, Alarm alarm) {
        Intent alarmIntent = TestsAlarmReceiver.getIntentForTestAlarm(mContext, invitation.getId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext,
                (int)alarm.getId(),
                alarmIntent,
                PendingIntentUtils.getPendingIntentFlags()
        );
        DateTime alarmDate = alarmTime.withTime(new LocalTime(TestsAlarmReceiver.INVITATION_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.INVITATION_TEST_ALARM_TIME_MINUTES));
        registerAlarm(alarmDate.getMillis(), pendingIntent);
        Logger.d(TAG, "Test invitation " + invitation.getId() + " set at " + alarmDate.toString());
    }

    /**
     * Builds the same intent as registration so the PendingIntent matches; a missing Alarm row
     * means nothing was ever scheduled.
     */
    private void unregisterTestInvitationAlarm(long invitationId){
        Alarm alarm = mAlarmsDao.getForTestInvitation(invitationId);
        if(alarm != null){
            Intent alarmIntent = TestsAlarmReceiver.getIntentForTestAlarm(mContext, invitationId);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    (int)alarm.getId(),
                    alarmIntent,
                    PendingIntentUtils.getPendingIntentFlags()
            );
            mAlarmManager.cancel(pendingIntent);
            Logger.d(TAG, "Test invitation " + invitationId + " unregistered");
        }
    }

    void updateIpppTestAlarm(Bundle extra) {
        try {
            boolean remove = extra.getBoolean(REMOVE_ARG);
            updateIpppTestAlarm(remove);
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    /**
     * Schedules one IPPP test prompt from three inputs: the last login date, the date of the
     * latest IPPP value and the last alarm date, all set to the fixed IPPP time of day. The first
     * check lies a fixed number of days after the last login. Later checks repeat every
     * TEST_IPPP_ALARM_SECOND_CHECK_MONTHS months, called P below. Months.monthsBetween counts
     * whole months only.
     */
    private void updateIpppTestAlarm(boolean remove){
        try {
            if (remove) {
                unregisterIpppTestAlarm();
            } else {
                Alarm ipppTestAlarm = mAlarmsDao.getForIpppTest();
                if(ipppTestAlarm == null){
                    ipppTestAlarm = Alarm.fromIpppTest();
                    mAlarmsDao.insert(ipppTestAlarm);
                }
                TestsDao testsDao = App.getInstance().getDatabaseManager().daos().getTestsDao();
                // The last login date must be non-null; otherwise the NullPointerException is
                // caught and logged and no alarm is set.
                DateTime lastLogin = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getLastLoginDate()
                        .withTime(new LocalTime(TestsAlarmReceiver.IPPP_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.IPPP_TEST_ALARM_TIME_MINUTES));

                DateTime defaultAlarmTime = lastLogin.plusDays(TestsAlarmReceiver.TEST_IPPP_ALARM_FIRST_CHECK_DAYS).withTime(new LocalTime(TestsAlarmReceiver.IPPP_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.IPPP_TEST_ALARM_TIME_MINUTES));
                DateTime actualAlarmTime = defaultAlarmTime;
                DateTime lastAlarmDate = ipppTestAlarm.getLastAlarmDate();

                DateTime now = DateTime.now();
                DateTime lastIpppValue = testsDao.getIpppLastValueDate();
                // With no IPPP value at all, timing is counted from the login-based default.
                if (lastIpppValue == null) {
                    // Before the default time, the state is reset so the first prompt starts fresh
                    // at the default.
                    if(now.isBefore(actualAlarmTime)) {
                        ipppTestAlarm.setDone(false);
                        ipppTestAlarm.setLastAlarmDate(null);
                        mAlarmsDao.update(ipppTestAlarm);
                    }else {
                        // Never alarmed. Within P months of the default, the state is reset and
                        // the default time is kept; that time is already past, so the alarm fires
                        // at once.
                        if (lastAlarmDate == null) {
                            int months = Months.monthsBetween(defaultAlarmTime, now).getMonths();
                            if (months < TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS) {
                                ipppTestAlarm.setDone(false);
                                ipppTestAlarm.setLastAlarmDate(null);
                                mAlarmsDao.update(ipppTestAlarm);
                            }else{
                                // Later, the months since the last login are rounded down to a
                                // multiple of P and added to the default. If P were 3 and 7 months
                                // had passed, count is 1 and the alarm lands 6 months after the
                                // default.
                                months = Months.monthsBetween(lastLogin, now).getMonths();
                                int count = months % TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS;
                                actualAlarmTime = defaultAlarmTime.plusMonths(months - count);
                            }
                        }else{
                            // Already alarmed. Within P months of the default, the next prompt is
                            // the default plus P.
                            int months = Months.monthsBetween(defaultAlarmTime, now).getMonths();
                            if(months < TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS){
                                actualAlarmTime = defaultAlarmTime.plusMonths(TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS);
                            }else{
                                months = Months.monthsBetween(lastLogin, now).getMonths();
                                int count = months % TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS;
                                actualAlarmTime = defaultAlarmTime.plusMonths(months - count);
                                // If the last alarm came less than P months ago, the rounded-down
                                // time is pushed one more period ahead, so the prompt is not
                                // repeated too soon.
                                if(Months.monthsBetween(lastAlarmDate, now).getMonths() < TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS){
                                    actualAlarmTime = actualAlarmTime.plusMonths(TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS);
                                }
                            }
                        }
                    }
                } else {
                    // With a stored IPPP value, periods are counted from its date at the IPPP time
                    // of day.
                    lastIpppValue = lastIpppValue.withTime(new LocalTime(TestsAlarmReceiver.IPPP_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.IPPP_TEST_ALARM_TIME_MINUTES));
                    // A value dated in the future still yields its date plus P.
                    if(lastIpppValue.isAfter(now)){
                        actualAlarmTime = lastIpppValue.plusMonths(TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS);
                    }else{
                        int months = Months.monthsBetween(lastIpppValue, now).getMonths();
                        if (months < TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS) {
                            actualAlarmTime = lastIpppValue.plusMonths(TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS);
                        } else {
                            // Rounds the elapsed months down to a multiple of P. If P were 3 and
                            // the value were 10 months old, count is 1 and the base is the value
                            // plus 9 months, one month in the past.
                            int count = months % TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS;
                            actualAlarmTime = lastIpppValue.plusMonths(months - count);
                            // That past time moves on by one period when the last alarm came less
                            // than P months ago, or when there was no alarm yet and the value
                            // predates the last login. Otherwise it stays in the past and fires at
                            // once.
                            if (lastAlarmDate != null && Months.monthsBetween(lastAlarmDate, now).getMonths() < TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS) {
                                actualAlarmTime = actualAlarmTime.plusMonths(TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS);
                            } else if(lastAlarmDate == null && lastIpppValue.isBefore(lastLogin)){
                                actualAlarmTime = actualAlarmTime.plusMonths(TestsAlarmReceiver.TEST_IPPP_ALARM_SECOND_CHECK_MONTHS);
                            }
                            // Re-applies the IPPP time of day after the month arithmetic.
                            actualAlarmTime = actualAlarmTime.withTime(new LocalTime(TestsAlarmReceiver.IPPP_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.IPPP_TEST_ALARM_TIME_MINUTES));
                        }
                    }
                }

                // Every non-remove path ends here, so each call schedules exactly one IPPP alarm
                // and replaces any earlier one with the same request code.
                registerIpppTestAlarm(actualAlarmTime, ipppTestAlarm);
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    private void registerIpppTestAlarm(DateTime alarmTime, Alarm alarm) {
        Intent ipppIntent = TestsAlarmReceiver.getIntentForIpppTestAlarm(mContext);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext,
                (int)alarm.getId(),
                ipppIntent,
                PendingIntentUtils.getPendingIntentFlags()
        );
        registerAlarm(alarmTime.getMillis(), pendingIntent);
        Logger.d(TAG, "Ippp alarm set at " + alarmTime.toString());
    }

    private void unregisterIpppTestAlarm() {
        Alarm alarm = mAlarmsDao.getForIpppTest();
        if(alarm != null){
            Intent ipppIntent = TestsAlarmReceiver.getIntentForIpppTestAlarm(mContext);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    (int)alarm.getId(),
                    ipppIntent,
                    PendingIntentUtils.getPendingIntentFlags()
            );
            mAlarmManager.cancel(pendingIntent);
            Logger.d(TAG, "Ippp alarm unregistered");
        }
    }

    public void updateHivTestAlarm(Bundle extra){
        // There is no catch here, so a null Bundle throws before the guarded private overload
        // runs.
        this.updateHivTestAlarm(extra.getBoolean(REMOVE_ARG));
    }

    /**
     * Keeps one alarm per HIV test value, keyed by test value name. Each test found claims its
     * entry from the map of stored HIV alarms. Whatever is left afterwards, or every entry when
     * remove is true, is cancelled and its row deleted. The next prompt falls a multiple of
     * TEST_HIV_ALARM_CHECK_MONTHS months, called Q below, after the test date.
     */
    private void updateHivTestAlarm(boolean remove){
        try {
            List<TestValueData> hivTests = App.getInstance().getDatabaseManager().daos().getTestValuesDao()
                    .getHivTestsValue();
            Map<String, Alarm> hivAlarms = mAlarmsDao.getAllHivTestAlarms();
            if (!remove) {
                for (TestValueData hivTest : hivTests) {
                    Alarm alarm;
                    String testValueId = hivTest.getTestValueName();
                    // A hit is removed from the map so that the cleanup loop below keeps this
                    // alarm.
                    alarm = hivAlarms.get(testValueId);
                    if(alarm != null){
                        hivAlarms.remove(testValueId);
                    }else{
                        alarm = Alarm.fromHivTest(hivTest.getTestValueName());
                        mAlarmsDao.insert(alarm);
                    }
                    String object = alarm.getObject();
                    // The alarm's object string is parsed as the last alarm date; null is treated
                    // below as never alarmed.
                    DateTime lastAlarmDate = DateUtils.dateFromDbString(object);
                    DateTime defaultAlarmDate = hivTest.getDate().withTime(new LocalTime(TestsAlarmReceiver.HIV_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.HIV_TEST_ALARM_TIME_MINUTES));
                    DateTime now = DateTime.now();
                    // Stays 0 for a test dated in the future, so such a test takes the first-alarm
                    // branch unless it has already been alarmed.
                    int monthDiff = 0;
                    if(defaultAlarmDate.isBefore(now)){
                        monthDiff = Months.monthsBetween(defaultAlarmDate, now).getMonths();
                    }

                    DateTime actualDate;
                    // First alarm: never alarmed and less than Q months since the test. The prompt
                    // is the test date plus Q, and any done flag is cleared.
                    if (lastAlarmDate == null && monthDiff < TestsAlarmReceiver.TEST_HIV_ALARM_CHECK_MONTHS) {
                        //First alarm
                        actualDate = defaultAlarmDate.plusMonths(TestsAlarmReceiver.TEST_HIV_ALARM_CHECK_MONTHS);
                        if (alarm.isDone()) {
                            alarm.setObject(null);
                            alarm.setDone(false);
                            mAlarmsDao.update(alarm);
                        }
                    }else{
                        // With no last alarm, the test date serves as the reference for the
                        // spacing check below.
                        if(lastAlarmDate == null){
                            lastAlarmDate = defaultAlarmDate;
                        }
                        // Example with Q of 6 and a test 14 months old: firstStep is 2, so
                        // actualDate is the test date plus 12 months. If the last alarm fell on
                        // that same date, iteration is 0, below 6, so the prompt moves to plus 18
                        // months. With no last alarm, iteration is 12 and the past date is kept,
                        // so it fires at once.
                        int firstStep = monthDiff / TestsAlarmReceiver.TEST_HIV_ALARM_CHECK_MONTHS;
                        actualDate = defaultAlarmDate.plusMonths(firstStep * TestsAlarmReceiver.TEST_HIV_ALARM_CHECK_MONTHS);
                        int iteration = Months.monthsBetween(lastAlarmDate, actualDate).getMonths();
                        if(iteration < TestsAlarmReceiver.TEST_HIV_ALARM_CHECK_MONTHS){
                            actualDate = actualDate.plusMonths(TestsAlarmReceiver.TEST_HIV_ALARM_CHECK_MONTHS);
                        }
                    }
                    registerHivTestAlarm(hivTest, alarm, actualDate.withTime(new LocalTime(TestsAlarmReceiver.HIV_TEST_ALARM_TIME_HOURS, TestsAlarmReceiver.HIV_TEST_ALARM_TIME_MINUTES)));
                }
            }
            // Entries left unclaimed have no matching test value, or all of them remain when
            // removing. Their system alarms are cancelled and their rows deleted.
            for(Alarm hivAlarm : hivAlarms.values()){
                unregisterHivTestAlarm(hivAlarm.getEntityServerId());
                mAlarmsDao.delete(hivAlarm);
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }


    /**
     * The request code comes from the row id and the intent carries the test value name, and
     * unregisterHivTestAlarm rebuilds the same pair.
     */
    private void registerHivTestAlarm(TestValueData hivTestValueData, Alarm alarm, DateTime alarmTime){
        Intent hivIntent = TestsAlarmReceiver.getIntentForHivTestAlarm(mContext, hivTestValueData.getTestValueName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext,
                (int)alarm.getId(),
                hivIntent,
                PendingIntentUtils.getPendingIntentFlags()
        );
        registerAlarm(alarmTime.getMillis(), pendingIntent);
        Logger.d(TAG, "Hiv test alarm set at " + alarmTime.toString());
    }

    /**
     * Looks the row up by test value name; with no row there is nothing to cancel.
     */
    private void unregisterHivTestAlarm(String testValueId) {
        Alarm alarm = mAlarmsDao.getForHivTest(testValueId);
        if(alarm != null){
            Intent hivIntent = TestsAlarmReceiver.getIntentForHivTestAlarm(mContext, testValueId);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    (int)alarm.getId(),
                    hivIntent,
                    PendingIntentUtils.getPendingIntentFlags()
            );
            mAlarmManager.cancel(pendingIntent);
            Logger.d(TAG, "Hiv test alarm unregistered");
        }
    }

    /**
     * Offsets are read once for the whole sweep. A drug is scheduled only when not removing and
     * when it is neither archived nor deleted. A drug whose group mask equals exactly the PREP
     * mask must also be active. Every other drug has its expiration alarm cancelled.
     */
    void updateAllDrugExpiration(boolean remove){
        try {
            int dayOffset = PreferencesManager.getDrugExpirationOffsetDays(mContext);
            int seconds = PreferencesManager.getDrugExpirationOffsetTime(mContext);
            for (PatientDrug patientDrug : App.getInstance().getDatabaseManager().daos().getPatientDrugsDao().getAll()) {
                if (!remove
                        && !patientDrug.isArchive()
                        && !patientDrug.isDeleted()
                        && (patientDrug.getGroupMask() != DrugName.Group.PREP.getMask() || patientDrug.isActive())) {
                    analizeExpirationDrug(patientDrug, dayOffset, seconds);
                } else {
                    unregisterDrugExpiration(patientDrug);
                }
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    void updateDrugExpiration(Bundle extra){
        try {
            PatientDrug patientDrug = null;
            // Id 0 is also the default for a missing key. In that case the drug is found by server
            // id, and an unknown server id ends the call without any change.
            long patientDrugId = extra.getLong(PATIENT_DRUG_ID_ARG, 0L);
            boolean remove = extra.getBoolean(REMOVE_ARG);
            if (patientDrugId == 0L) {
                String patientDrugServerId = extra.getString(PATIENT_DRUG_SERVER_ID_ARG);
                patientDrug = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao()
                        .getPatientDrugForAlarm(patientDrugServerId);
                if (patientDrug == null) {
                    return;
                }
                patientDrugId = patientDrug.getId();
            }

            if (remove) {
                // Removal only needs the id to find the Alarm row, so a PatientDrug built from the
                // id is used when none was loaded.
                unregisterDrugExpiration(patientDrug == null ? new PatientDrug(patientDrugId) : patientDrug);
            } else {
                if (patientDrug == null) {
                    patientDrug = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao()
                            .getPatientDrugForAlarm(patientDrugId);
                }
                // Unlike the sweep, only the archive flag is checked before scheduling.
                if (patientDrug.isArchive()) {
                    unregisterDrugExpiration(patientDrug);
                } else {
                    int dayOffset = PreferencesManager.getDrugExpirationOffsetDays(mContext);
                    int seconds = PreferencesManager.getDrugExpirationOffsetTime(mContext);
                    analizeExpirationDrug(patientDrug, dayOffset, seconds);
                }
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    /**
     * The expiration date gets hour, minute and second set to 0, with milliseconds kept. The alarm
     * then sits the given number of days before that time plus the given seconds. Example:
     * expiring on the 20th with 2 days and 32400 seconds gives an alarm on the 18th at 09:00.
     */
    private void analizeExpirationDrug(PatientDrug patientDrug, int expirationOffsetDays, int expirationOffsetSeconds) {
        DateTime expirationDate = patientDrug.getExpirationDate();
        if (expirationDate == null) {
            unregisterDrugExpiration(patientDrug);
        } else {
            expirationDate = expirationDate
                    .hourOfDay().setCopy(0)
                    .minuteOfHour().setCopy(0)
                    .secondOfMinute().setCopy(0);
            DateTime alarmTime = expirationDate.minusDays(expirationOffsetDays).plusSeconds(expirationOffsetSeconds);
            DateTime now = DateTime.now();
            // Before the alarm time, the alarm is scheduled and a done flag is cleared. Between
            // the alarm time and the truncated expiration it is scheduled without clearing done,
            // so the past time fires at once only if not yet handled. At or after expiration, or
            // exactly at the alarm time, it is cancelled.
            if (now.isBefore(alarmTime)) {
                registerDrugExpiration(patientDrug, alarmTime, true);
            } else if (now.isAfter(alarmTime) && now.isBefore(expirationDate)) {
                registerDrugExpiration(patientDrug, alarmTime, false);
            } else {
                unregisterDrugExpiration(patientDrug);
            }
        }
    }


    /**
     * reactivate clears a done flag both in the database and on the loaded row. A row that is
     * still done afterwards has its system alarm cancelled instead of set.
     */
    public void registerDrugExpiration(PatientDrug patientDrug, DateTime alarmTime, boolean reactivate){
        try {
            Alarm alarm = mAlarmsDao.getForExpiredDrug(patientDrug);
            if (alarm == null) {
                alarm = Alarm.fromExpirationDrug(patientDrug);
                mAlarmsDao.insert(alarm);
            } else {
                if(reactivate && alarm.isDone()){
                    mAlarmsDao.setAlarmStatus(alarm.getId(), false);
                    alarm.setDone(false);
                }
            }
            if(alarm.isDone()){
                unregisterDrugExpiration(patientDrug);
            }else{
                Intent expiredDrugIntent = DrugExpirationReceiver.getDrugExpirationIntent(mContext, patientDrug);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        mContext,
                        (int)alarm.getId(),
                        expiredDrugIntent,
                        PendingIntentUtils.getPendingIntentFlags()
                );
                registerAlarm(alarmTime.getMillis(), pendingIntent);
                Logger.d(TAG, "Drug expiration " + patientDrug.getId() + " set at " + alarmTime.toString());
            }
        }catch (RuntimeException e){
            Logger.e(TAG, e);
        }
    }

    /**
     * Cancels with an intent naming only the receiver class plus the row's request code. The log
     * line is written even when no Alarm row exists.
     */
    private void unregisterDrugExpiration(PatientDrug patientDrug) {
        Alarm alarm = mAlarmsDao.getForExpiredDrug(patientDrug);
        if(alarm != null){
            Intent expiredDrugIntent = new Intent(mContext, DrugExpirationReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    (int)alarm.getId(),
                    expiredDrugIntent,
                    PendingIntentUtils.getPendingIntentFlags()
            );
            mAlarmManager.cancel(pendingIntent);
        }
        Logger.d(TAG, "Drug expiration " + patientDrug.getId() + " unregistered");
    }
}
