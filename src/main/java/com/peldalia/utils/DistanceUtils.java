/*
 * Formats a distance, passed in meters, in the unit stored in preferences, with one decimal place
 * followed by that unit's caption.
 */
package com.peldalia.utils;

import android.content.Context;

import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.utils.UnitsUtils;

import java.util.Locale;

public class DistanceUtils {

    private static final String DISTANCE_PATTERN = "%.1f %s";

    public static String formatDistance(Context context, float distance) {
        UnitsUtils.DistanceUnit unit = PreferencesManager.getDistanceUnit(context);
        // value stays 0 for any unit other than these two cases.
        float value = 0f;
        switch (unit) {
            case KILOMETERS:
                value = UnitsUtils.metersToKilometers(distance);
                break;
            case MILES:
                value = UnitsUtils.metersToMiles(distance);
                break;
        }

        String caption = context.getString(unit.getCaptionRes());
        // Locale.US fixes the decimal point, so a converted 2.46 prints as "2.5" followed by the
        // caption in any device locale.
        return String.format(Locale.US, DISTANCE_PATTERN, value, caption);
    }
}
