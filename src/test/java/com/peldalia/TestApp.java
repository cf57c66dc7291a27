package com.peldalia;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as the tests run it (robolectric.properties): Robolectric creates a new application for
 * every test in one process, so the process-wide singletons that App and its screens set up
 * (Picasso, EventBus's default bus, WorkManager) are cleared first. WorkManager is started with the
 * default configuration, as its startup provider (which Robolectric does not run) would.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        clear(Picasso.class, "singleton");
        clear(EventBus.class, "defaultInstance");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }

    private static void clear(Class<?> owner, String staticField) {
        try {
            Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
