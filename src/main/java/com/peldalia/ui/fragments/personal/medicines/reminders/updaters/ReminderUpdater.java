/*
 * Writes a drug's new reminder mask to the database and emits what RemindersActivityChecker
 * reports for the affected reminder type. Callers push ReminderUpdateData through updateReminder.
 * On the computation scheduler, the observable stores the mask and then emits the checker's
 * Boolean. The subject replays its last request to each new subscriber, and the map runs once per
 * subscriber, so a later subscriber repeats the last write.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.updaters;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.ui.fragments.personal.medicines.reminders.utils.RemindersActivityChecker;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class ReminderUpdater {

    private BehaviorSubject<ReminderUpdateData> mSubject;
    private Observable<Boolean> mObservable;
    private RemindersActivityChecker mChecker;

    public ReminderUpdater() {
        mSubject = BehaviorSubject.create();
        mChecker = new RemindersActivityChecker();
        mObservable = mSubject.subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<ReminderUpdateData, Boolean>() {
                    @Override
                    public Boolean apply(ReminderUpdateData data) throws Exception {
                        PatientDrugsDao patientDrugsDao = App.getInstance().getDatabaseManager()
                                .daos().getPatientDrugsDao();
                        Reminder.ReminderType type = data.getType();
                        // The mask is stored first, then checkForEdition runs for the same type,
                        // and its result becomes the emitted value.
                        patientDrugsDao.updateReminderMask(data.getPatientDrugId(), data.getNewMask());
                        return mChecker.checkForEdition(type);
                    }
                });
    }

    /**
     * Each call emits one request; nothing is written unless the observable has a subscriber.
     */
    public void updateReminder(ReminderUpdateData data) {
        mSubject.onNext(data);
    }

    public Observable<Boolean> getObservable() {
        return mObservable;
    }

    /**
     * Holds one mask change: the reminder type, the patient-drug row id and the new mask value
     * passed to updateReminderMask.
     */
    public static class ReminderUpdateData {
        private Reminder.ReminderType mType;
        private long mPatientDrugId;
        private int mNewMask;

        public ReminderUpdateData(Reminder.ReminderType type, long patientDrugId, int mask) {
            mType = type;
            mPatientDrugId = patientDrugId;
            mNewMask = mask;
        }

        public Reminder.ReminderType getType() {
            return mType;
        }

        public void setType(Reminder.ReminderType type) {
            mType = type;
        }

        public long getPatientDrugId() {
            return mPatientDrugId;
        }

        public void setPatientDrugId(long patientDrugId) {
            mPatientDrugId = patientDrugId;
        }

        public int getNewMask() {
            return mNewMask;
        }

        public void setNewMask(int newMask) {
            mNewMask = newMask;
        }
    }
}
