/*
 * Supplies one shared flag set for building pending intents: update-current combined with
 * immutable.
 */
package com.peldalia.datalayer.utils;

import android.app.PendingIntent;

public class PendingIntentUtils {

    public static int getPendingIntentFlags(){
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }
}
