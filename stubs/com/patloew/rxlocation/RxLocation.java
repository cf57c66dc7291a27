/*
 * Stand-in for RxLocation (com.patloew.rxlocation 1.0.x API): the real library needs the Play
 * services app, which a JVM host doesn't have. This one works through the platform's
 * LocationManager and Geocoder.
 */
package com.patloew.rxlocation;

import android.content.Context;

public class RxLocation {

    private final FusedLocation mLocation;
    private final LocationSettings mSettings;
    private final Geocoding mGeocoding;

    public RxLocation(Context context) {
        Context appContext = context.getApplicationContext();
        mLocation = new FusedLocation(appContext);
        mSettings = new LocationSettings(appContext);
        mGeocoding = new Geocoding(appContext);
    }

    public FusedLocation location() {
        return mLocation;
    }

    public LocationSettings settings() {
        return mSettings;
    }

    public Geocoding geocoding() {
        return mGeocoding;
    }
}
