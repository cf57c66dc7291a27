package com.peldalia.medicines;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * On a device every AlarmManager talks to the one system alarm service. Robolectric keeps the
 * alarms per AlarmManager object, and the app's alarm worker gets a fresh one from each localized
 * context it builds; this shadow sends every set and cancel to the application's AlarmManager, so
 * the alarms the app schedules and cancels can be seen there, as on a device.
 */
@Implements(AlarmManager.class)
public class SharedAlarmService extends ShadowAlarmManager {

    private static SharedAlarmService primary() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        return Shadow.extract(manager);
    }

    @Implementation
    @Override
    protected void setExactAndAllowWhileIdle(int type, long triggerAtTime, PendingIntent operation) {
        SharedAlarmService primary = primary();
        if (primary == this) {
            super.setExactAndAllowWhileIdle(type, triggerAtTime, operation);
        } else {
            primary.setExactAndAllowWhileIdle(type, triggerAtTime, operation);
        }
    }

    @Implementation
    @Override
    protected void cancel(PendingIntent operation) {
        SharedAlarmService primary = primary();
        if (primary == this) {
            super.cancel(operation);
        } else {
            primary.cancel(operation);
        }
    }
}
