/*
 * Writes back, on a background thread, every reminder in the given list whose changed flag is set,
 * using the reminders DAO. The Boolean result is true when the pass finishes and false when any
 * exception is thrown along the way.
 */
package com.peldalia.ui.activities.settings.loaders;

import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.models.reminders.Reminder;

import java.util.List;

public class RemindersSavingTask extends AsyncTask<Void, Void, Boolean> {

    private List<Reminder> mReminders;

    public RemindersSavingTask(List<Reminder> reminders) {
        mReminders = reminders;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try{
            RemindersDao dao = App.getInstance().getDatabaseManager().daos().getRemindersDao();

            // A null list writes nothing and still returns true, and reminders without the changed
            // flag are skipped.
            if(null != mReminders) {
                for(Reminder reminder : mReminders) {
                    if(reminder.isChanged()){
                        dao.updateReminder(reminder);
                    }
                }
            }

            return true;
        } catch (Exception ex){
            return false;
        }

    }
}
