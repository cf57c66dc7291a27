/*
 * For each configured reminder type, adds IGNORED logs for the days since the last alarm on which
 * the reminder window passed with no log, then moves the reminder's last alarm time to now.
 * Reminder start and end times are seconds after midnight, added to the start of each day. If any
 * log was added, one reminder sync is started after all types have been processed.
 */
package com.peldalia.datalayer.database.daos.reminders;

import android.content.Context;

import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.utils.DateUtils;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ReminderMissedLogsChecker {

    public void check(Context context, Daos daos){
        RemindersDao remindersDao = daos.getRemindersDao();
        ReminderLogsDao logsDao = daos.getReminderLogsDao();
        PatientDrugsDao patientDrugsDao = daos.getPatientDrugsDao();

        Map<Reminder.ReminderType, Reminder> map = remindersDao.getAllRemindersMap();

        boolean needToSync = false;

        for (Reminder.ReminderType type: map.keySet()){
            Reminder reminder = map.get(type);

            DateTime lastTime = reminder.getLastAlarmTime();
            // A missing last alarm time counts as now, so the day count is 0 and only today is
            // considered.
            if(lastTime == null){
                lastTime = DateTime.now();
            } else if (lastTime.isAfter(DateTime.now())) {
                daos.getRemindersDao().updateReminderLastAlarmTime(type, DateTime.now());
                continue;
            }

            // Counts calendar days. A last alarm yesterday at 22:00, checked today at 09:00,
            // gives 1 and takes the day loop.
            int lastDays = Days.daysBetween(lastTime.toLocalDate(), DateTime.now().toLocalDate()).getDays();
            List<PatientDrug> drugs = patientDrugsDao.getForReminder(type, true);

            // With no drugs there is nothing to log, so only the last alarm time moves forward.
            if(drugs.isEmpty()) {
                remindersDao.updateReminderLastAlarmTime(type, DateTime.now());
                continue;
            }

            if(lastDays > 0) {

                // i runs from 0 to lastDays inclusive, covering the last alarm's day through
                // today. With lastDays 2 that is three days.
                for (int i = 0; i < lastDays + 1; i++) {

                    if(i == 0) {
                        DateTime tmpStartDate = lastTime.withTimeAtStartOfDay().plusSeconds(reminder.getEndTime());
                        // skip the first day if its reminder period ended before the last alarm
                        if(tmpStartDate.isBefore(lastTime))
                            continue;
                    }

                    // plusDays keeps lastTime's time of day. Only the date matters for isToday and
                    // existsForDate, and startDate is rebuilt from the start of the day.
                    DateTime tmpDate = lastTime.plusDays(i);
                    DateTime startDate = tmpDate.withTimeAtStartOfDay().plusSeconds(reminder.getStartTime());

                    // A past day is logged unless it already has a log of this type with any
                    // status.
                    if(!DateUtils.isToday(tmpDate)){
                        if(logsDao.existsForDate(type, tmpDate))
                            continue;
                        logsDao.addLogs(type, drugs, ReminderLog.Status.IGNORED, startDate);
                        needToSync = true;
                        continue;
                    }

                    // Today is logged only once its end time has passed. No day-level check is
                    // done here, so addLogs's per-drug check is the only guard against duplicate
                    // IGNORED entries.
                    if(wasNotDoneToday(reminder)){
                        logsDao.addLogs(type, drugs, ReminderLog.Status.IGNORED, startDate);
                        needToSync = true;
                    }
                }

            } else {

                // This branch covers lastDays 0 or less. If the last alarm is not today, only the
                // time is advanced.
                if(!DateUtils.isToday(lastTime)) {
                    remindersDao.updateReminderLastAlarmTime(type, DateTime.now());
                    continue;
                }

                if(!wasNotDoneToday(reminder)){
                    remindersDao.updateReminderLastAlarmTime(type, DateTime.now());
                    continue;
                }

                if(logsDao.existsForDate(type, DateTime.now())){
                    remindersDao.updateReminderLastAlarmTime(type, DateTime.now());
                    continue;
                }

                DateTime startDate = DateTime.now().withTimeAtStartOfDay()
                        .plusSeconds(reminder.getStartTime());
                logsDao.addLogs(type, drugs, ReminderLog.Status.IGNORED, startDate);
                needToSync = true;
            }

            remindersDao.updateReminderLastAlarmTime(type, DateTime.now());
        }

        if(needToSync)
            SynchronizationCommandService.syncReminders(context);
    }

    /**
     * True once today's start of day plus getEndTime seconds has been reached. For example, an end
     * time of 72000 means 20:00, so the method returns true from 20:00 on.
     */
    private boolean wasNotDoneToday(Reminder reminder){
        DateTime endTime = new DateTime()
                .withTimeAtStartOfDay().plusSeconds(reminder.getEndTime());

        return !endTime.isAfter(DateTime.now());
    }
}
