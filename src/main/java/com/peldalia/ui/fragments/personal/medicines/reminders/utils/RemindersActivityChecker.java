/*
 * Keeps each stored reminder's active flag in line with whether any drug still counts for it. The
 * edit checks load one reminder or all of them and pass each to checkReminder, which asks
 * hasReminderDrugs and writes the flag through the reminders DAO only when the two disagree,
 * returning whether anything was written. The addition check switches the given types on without
 * looking at drugs. DAOs are fetched from the App singleton on each call, so no state is kept
 * between calls.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.utils;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.reminders.Reminder;

import java.util.List;
import java.util.Map;

public class RemindersActivityChecker {

    // Check the reminder with the specified type
    public boolean checkForEdition(Reminder.ReminderType type) {
        RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos().getRemindersDao();
        Reminder reminder = remindersDao.getReminderForAlarm(type);
        return checkReminder(reminder);
    }

    // Check all reminders compatibility
    public boolean checkForEdition() {
        RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos().getRemindersDao();
        Map<Reminder.ReminderType, Reminder> remindersMap = remindersDao.getAllRemindersMap();
        boolean haveChanges = false;
        for (Reminder reminder : remindersMap.values())
            haveChanges |= checkReminder(reminder);

        remindersMap.clear();
        return haveChanges;
    }

    private boolean checkReminder(Reminder reminder) {
        RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos().getRemindersDao();
        boolean haveEditingByReminder = false;
        // Set 'inactive' status if the reminder has no active drugs, 'active' status if an inactive one has some
        if (reminder.isActive()) {
            if (!hasReminderDrugs(reminder.getType())) {
                remindersDao.setActiveStatus(reminder.getType(), false);
                haveEditingByReminder = true;
            }
        } else {
            if (hasReminderDrugs(reminder.getType())) {
                remindersDao.setActiveStatus(reminder.getType(), true);
                haveEditingByReminder = true;
            }
        }
        return haveEditingByReminder;
    }

    public boolean checkForAddition(Reminder.ReminderType[] types)
    {
        // A null or empty array writes nothing and reports no change; otherwise each listed type
        // is marked active and true is returned even if it was already active.
        if(types == null || types.length == 0) return false;
        for(Reminder.ReminderType type : types)
            App.getInstance().getDatabaseManager().daos().getRemindersDao().setActiveStatus(type, true);
        return true;
    }

    public boolean hasReminderDrugs(Reminder.ReminderType type) {
        PatientDrugsDao patientDrugsDao = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao();
        List<PatientDrug> list = patientDrugsDao.getForReminder(type, false);
        int count = 0;
        if (list.size() > 0) {
            for (PatientDrug drug : list) {
                DrugName.Group group = DrugName.Group.getByMask(drug.getGroupMask());
                // Since && binds tighter than ||, a drug counts when its group can be active and
                // the drug is, or when its group cannot be active at all, whatever the drug's own
                // flag; a drug whose mask maps to no group never counts. Example: an inactive drug
                // in a group whose canBeActive is false still makes this return true.
                if (group != null && (group.canBeActive() && drug.isActive() || !group.canBeActive())) {
                    count++;
                }
            }
            list.clear();
        }
        return count > 0;
    }
}
