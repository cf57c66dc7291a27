package com.peldalia.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

    private static final String MARKET_URI = "market://details?id=";
    private static final String STORE_WEB_URI = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openRateScreen(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URI + packageName)));
        }
    }
}
