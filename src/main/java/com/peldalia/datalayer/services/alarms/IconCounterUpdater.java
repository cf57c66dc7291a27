/*
 * Controls the app-icon badge count: start queues IconCounterWorker to compute and set the count
 * in the background, while clear sets it to zero at once on the calling thread.
 */
package com.peldalia.datalayer.services.alarms;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import me.leolin.shortcutbadger.ShortcutBadger;

public class IconCounterUpdater {

    public static void start(Context context) {
        WorkRequest workRequest = new OneTimeWorkRequest.Builder(IconCounterWorker.class).build();
        WorkManager.getInstance(context).enqueue(workRequest);
    }

    public static void clear(Context context) {
        sendCount(context, 0);
    }

    private static void sendCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
