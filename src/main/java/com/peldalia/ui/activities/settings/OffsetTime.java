/*
 * Reminder lead times offered in the settings spinner, each given in seconds with the string
 * resource for its label. Ordinals serve as spinner positions, so the constants stay in display
 * order. For example, TIME_2_DAYS is 2*24*60*60 = 172800 seconds, well within int range.
 */
package com.peldalia.ui.activities.settings;

import com.peldalia.R;

public enum OffsetTime {
    TIME_5_MIN(5 * 60, R.string.time_5_min),
    TIME_10_MIN(10 * 60, R.string.time_10_min),
    TIME_15_MIN(15 * 60, R.string.time_15_min),
    TIME_30_MIN(30 * 60, R.string.time_30_min),
    TIME_1_HOUR(60 * 60, R.string.time_1_hour),
    TIME_2_HOURS(2 * 60 * 60, R.string.time_2_hours),
    TIME_6_HOURS(6 * 60 * 60, R.string.time_6_hours),
    TIME_12_HOURS(12 * 60 * 60, R.string.time_12_hours),
    TIME_1_DAY(24 * 60 * 60, R.string.time_1_day),
    TIME_2_DAYS(2 * 24 * 60 * 60, R.string.time_2_days),
    TIME_1_WEEK(7 * 24 * 60 * 60, R.string.time_1_week);


    private final int mTimeInSeconds;
    private final int mStrRes;

    OffsetTime(int seconds, int strRes) {
        mTimeInSeconds = seconds;
        mStrRes = strRes;
    }

    public int getTimeInSeconds() {
        return mTimeInSeconds;
    }

    public int getStrRes() {
        return mStrRes;
    }
}
