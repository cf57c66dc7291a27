package com.peldalia.utils;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

/**
 * The blocking logout clean-up for the current user. It runs on the subscriber's thread.
 */
public class LogoutCompletable {

    public static Completable create(final Context context) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                String login = PreferencesManager.getCurrentUserLogin(context);

                SynchronizationCommandService.cancelAll(context);
                // Runs here rather than through AlarmsProcessingService, because the alarms are
                // read from the database, which is closed below.
                new AlarmsManager(context).removeAllAlarms();

                if (login != null) {
                    App.getInstance().getGcmManager().unsubscribeAll(login);
                }

                PreferencesManager.clearCurrentUserLogin(context);
                PreferencesManager.clearCurrentUserAlias(context);
                PreferencesManager.clearTokenResponse(context);
                PreferencesManager.clearAllowAutomaticAttachmentsLoading(context);

                App.getInstance().getDatabaseManager().close();
                App.getInstance().getSession().clear();
            }
        });
    }
}
