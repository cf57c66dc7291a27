package com.peldalia;

import android.app.AlarmManager;
import android.app.PendingIntent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * One alarm service for the whole app, as on a device: Robolectric gives every Context its own
 * AlarmManager with its own queue, and the alarm worker uses a new localized Context each run. So
 * alarms set or cancelled through any Context go to the application's AlarmManager. Every test
 * has it (robolectric.properties).
 */
@Implements(AlarmManager.class)
public class SharedAlarmManager extends ShadowAlarmManager {

    private SharedAlarmManager shared() {
        return Shadow.extract(TestSupport.context().getSystemService(AlarmManager.class));
    }

    @Implementation
    @Override
    protected void setExactAndAllowWhileIdle(int type, long triggerAtMillis, PendingIntent operation) {
        SharedAlarmManager shared = shared();
        if (shared == this) {
            super.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            shared.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        }
    }

    @Implementation
    @Override
    protected void cancel(PendingIntent operation) {
        SharedAlarmManager shared = shared();
        if (shared == this) {
            super.cancel(operation);
        } else {
            shared.cancel(operation);
        }
    }
}
