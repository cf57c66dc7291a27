package com.peldalia.datalayer.utils;

import android.app.PendingIntent;

public class PendingIntentUtils {

    /**
     * Always combines update-current with immutable. Apps targeting Android 12 or later must
     * declare mutability on every PendingIntent.
     */
    public static int getPendingIntentFlags(){
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        return flag | PendingIntent.FLAG_IMMUTABLE;
    }
}
