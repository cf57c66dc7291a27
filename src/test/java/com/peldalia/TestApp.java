package com.peldalia;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The app as the tests run it (robolectric.properties): Robolectric creates a new application for
 * every test in one process, so the process-wide singletons that App and its screens set up
 * (Picasso, EventBus's default bus, WorkManager) are cleared first. WorkManager is started with the
 * default configuration, as its startup provider (which Robolectric does not run) would. Retrofit
 * is given its Android platform (it picks the plain-Java one off Dalvik), so REST callbacks arrive
 * on the main thread, where the screens toast and touch their views, as on a device.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        clear(Picasso.class, "singleton");
        clear(EventBus.class, "defaultInstance");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        WorkManager.initialize(this, new Configuration.Builder().build());
        useRetrofitAndroidPlatform();
        super.onCreate();
    }

    private static void useRetrofitAndroidPlatform() {
        try {
            Field field = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Object base = unsafe.staticFieldBase(field);
            long offset = unsafe.staticFieldOffset(field);
            if (!unsafe.getObject(base, offset).getClass().getName().endsWith("$Android")) {
                Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
                android.setAccessible(true);
                unsafe.putObject(base, offset, android.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
