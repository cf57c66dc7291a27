/*
 * Background job that sets the app-icon badge to a count read from the personal DAO, or to zero
 * when there is no session or the session has no identifier.
 */
package com.peldalia.datalayer.services.alarms;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.peldalia.App;
import com.peldalia.datalayer.Session;
import com.peldalia.settings.LocaleUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

public class IconCounterWorker extends Worker {
    private final Context localizedContext;

    public IconCounterWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // The base worker keeps the plain context; only the badge call uses the localized one.
        localizedContext = LocaleUtils.getLocalizedContext(context);

    }

    @NonNull
    @Override
    public Result doWork() {
        Session session = App.getInstance().getSession();

        // When there is no session or no identifier, the badge is cleared instead of querying the
        // database.
        if (session != null && session.getIdentifier() != null) {
            int count = App.getInstance().getDatabaseManager().daos().getPersonalDao().getCountForIcon();
            sendCount(localizedContext, count);
        } else
            sendCount(localizedContext, 0);
        return Result.success();
    }

    private static void sendCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
