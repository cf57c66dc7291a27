/*
 * Stand-in for Play services' location.LocationSettingsResult: Play services (a device app) can't
 * be had here. The outcome of a location settings check.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {

    private final Status mStatus;
    private final LocationSettingsStates mLocationSettingsStates;

    public LocationSettingsResult(Status status, LocationSettingsStates locationSettingsStates) {
        mStatus = status;
        mLocationSettingsStates = locationSettingsStates;
    }

    public Status getStatus() {
        return mStatus;
    }
}
