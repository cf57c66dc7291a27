/*
 * Each level method first checks the build flag, then calls the matching Log method inside a try
 * that swallows any RuntimeException, so logging never interrupts the caller.
 */
package com.peldalia.utils;

import android.util.Log;

import com.peldalia.BuildConfig;

/**
 * Thin wrapper over android.util.Log. Nothing is written unless BuildConfig.ENABLE_LOGCAT_LOGGING
 * is set. It never throws, because App uses it as RxJava's global error handler.
 */
public class Logger {

    public static void d(String tag, String message) {
        if (BuildConfig.ENABLE_LOGCAT_LOGGING) {
            try {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null on to Log.
                Log.d(tag, String.valueOf(message));
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static void i(String tag, String message) {
        if (BuildConfig.ENABLE_LOGCAT_LOGGING) {
            try {
                Log.i(tag, String.valueOf(message));
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static void w(String tag, String message) {
        if (BuildConfig.ENABLE_LOGCAT_LOGGING) {
            try {
                Log.w(tag, String.valueOf(message));
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static void e(String tag, String message) {
        if (BuildConfig.ENABLE_LOGCAT_LOGGING) {
            try {
                Log.e(tag, String.valueOf(message));
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (BuildConfig.ENABLE_LOGCAT_LOGGING) {
            try {
                // A null throwable logs the text "null" with no stack trace; otherwise the
                // throwable's message is used with its trace appended.
                Log.e(tag, String.valueOf(throwable != null ? throwable.getMessage() : null), throwable);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
