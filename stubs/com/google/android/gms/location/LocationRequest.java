/*
 * Stand-in for Play services' location.LocationRequest: Play services (a device app) can't be had
 * here. The stand-in RxLocation asks LocationManager's enabled providers instead, whatever the
 * priority.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
