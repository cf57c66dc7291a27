/*
 * On its broadcast, and only while a current user login is stored, checks for missed reminder
 * logs, clears and rebuilds the scheduled alarms from current data, then refreshes the icon
 * counter, with the reset running before the update.
 */
package com.peldalia.datalayer.services.alarms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.reminders.ReminderMissedLogsChecker;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.alarms.IconCounterUpdater;
import com.peldalia.settings.LocaleUtils;

public class AlarmsUpdatingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Replaces the context with the one LocaleUtils localizes, so every later call in this
        // method receives it.
        context = LocaleUtils.getLocalizedContext(context);

        if (PreferencesManager.getCurrentUserLogin(context) != null) {
            // check for missed reminder logs on day change
            new ReminderMissedLogsChecker().check(context, App.getInstance().getDatabaseManager().daos());

            // reset alarms by old data and update with new data
            AlarmsProcessingService.resetAllAlarms(context);
            AlarmsProcessingService.updateAllAlarms(context);

            // update icon counter
            IconCounterUpdater.start(context);
        }
    }
}
