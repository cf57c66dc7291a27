package com.peldalia.personal;

import com.peldalia.TestApp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * TestApp with one more difference of the JVM undone before App.onCreate: Retrofit is given its
 * Android platform (it picks the plain-Java one off Dalvik), so REST callbacks arrive on the main
 * thread as the screens expect (they toast and touch views there). restore() puts Retrofit back
 * after the test so other tests in the sandbox see what they saw before.
 */
public class PersonalTestApp extends TestApp {

    private static Object sJavaPlatform;

    @Override
    public void onCreate() {
        try {
            Object current = platform(null);
            if (!current.getClass().getName().endsWith("$Android")) {
                Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
                android.setAccessible(true);
                sJavaPlatform = current;
                platform(android.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    static void restore() throws ReflectiveOperationException {
        if (sJavaPlatform != null) {
            platform(sJavaPlatform);
            sJavaPlatform = null;
        }
    }

    /** Reads Retrofit's platform, or sets it when given one. */
    private static Object platform(Object value) throws ReflectiveOperationException {
        Field field = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Object base = unsafe.staticFieldBase(field);
        long offset = unsafe.staticFieldOffset(field);
        if (value != null) {
            unsafe.putObject(base, offset, value);
        }
        return unsafe.getObject(base, offset);
    }
}
