/*
 * Builds the list of reminder groups for the screen, pairing each stored reminder with its active
 * drug counts and the patient's drugs. Each call to update pushes a signal into a BehaviorSubject,
 * and the observable from getObservable turns each signal into database reads and a fresh list.
 * The subject replays its last signal, so a subscriber that attaches after update still gets a
 * list. Each subscriber runs its own reads. The locale and groups are fixed at construction and
 * passed to every drug query.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.updaters;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUpdater {


    /**
     * Carries only a trigger; the emitted object's value is never read.
     */
    private final BehaviorSubject<Object> mSubject;
    private Observable<List<ReminderData>> mObservable;
    private final String mLocale;
    private final int[] mGroups;

    public DataUpdater(String locale, int[] groups) {
        mSubject = BehaviorSubject.create();
        mLocale = locale;
        mGroups = groups;
        init();
    }

    private void init() {
        // observeOn moves each signal onto the computation scheduler, so the DAO calls below run
        // off the thread that calls update.
        mObservable = mSubject.subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<Object, Map<Reminder.ReminderType, ReminderData>>() {
                    @Override
                    public Map<Reminder.ReminderType, ReminderData> apply(Object o)
                            throws Exception {
                        RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos()
                                .getRemindersDao();
                        PatientDrugsDao patientDrugsDao = App.getInstance().getDatabaseManager()
                                .daos().getPatientDrugsDao();
                        Map<Reminder.ReminderType, Reminder> remindersMap = remindersDao
                                .getAllRemindersMap();
                        Map<Reminder.ReminderType, ReminderData.DrugsCount> drugCountMap =
                                patientDrugsDao.getActiveDrugsCount();
                        Map<Reminder.ReminderType, ReminderData> result = new HashMap<>();
                        // A type with no stored reminder gets no entry.
                        for (Reminder.ReminderType type : Reminder.ReminderType.values()) {
                            Reminder reminder = remindersMap.get(type);
                            if (reminder == null) {
                                continue;
                            }
                            ReminderData data = new ReminderData();
                            data.setReminder(reminder);
                            data.setDrugsCount(drugCountMap.get(type));
                            result.put(type, data);
                        }
                        // Both lookup maps are emptied once their values have been copied into
                        // result.
                        drugCountMap.clear();
                        remindersMap.clear();
                        return result;
                    }
                })
                .map(new Function<Map<Reminder.ReminderType,ReminderData>, List<ReminderData>>() {
                    @Override
                    public List<ReminderData> apply(Map<Reminder.ReminderType, ReminderData> reminderMap)
                            throws Exception {
                        // Drugs are read once per signal, filtered by locale and groups, and the
                        // same list instance is given to every reminder group.
                        List<ReminderData.DrugData> drugData = App.getInstance().getDatabaseManager()
                                .daos().getPatientDrugsDao().getDrugsDataForReminders(mLocale,
                                        mGroups);
                        List<ReminderData> data = new ArrayList<>();
                        // The output follows ReminderType enum order, one element per type that
                        // has an entry.
                        for (Reminder.ReminderType type : Reminder.ReminderType.values()) {
                            ReminderData rData = reminderMap.get(type);
                            if (rData == null) {
                                continue;
                            }
                            // Every group receives the full drug list. Which drugs belong to a
                            // type is decided by each drug's reminder mask, which the child rows
                            // test.
                            rData.setDrugs(drugData);
                            data.add(rData);
                        }
                        reminderMap.clear();
                        return data;
                    }
                });

    }

    /**
     * Nothing is read until a subscriber attaches and update is called or has been called.
     */
    public Observable<List<ReminderData>> getObservable() {
        return mObservable;
    }

    public void update() {
        // A new object per call, so every update triggers a full rebuild.
        mSubject.onNext(new Object());
    }
}
