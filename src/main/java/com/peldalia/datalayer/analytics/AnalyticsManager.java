/*
 * Reports the shown screen to Firebase Analytics through the application-wide instance fetched
 * once at construction.
 */
package com.peldalia.datalayer.analytics;

import android.app.Activity;
import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsManager(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    public void send(Activity activity, Screen screen) {
        // A null activity skips the report silently.
        if (activity != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, screen.getName(), null);
        }
    }
}
