/*
 * Event built with a Google Maps LatLng and a country code string; both are stored as given in the
 * constructor and returned unchanged by the two getters.
 */
package com.peldalia.datalayer.events;

import com.google.android.gms.maps.model.LatLng;

/**
 * This event carries a location and its country code.
 */
public class LocationResponseEvent {

    private LatLng mLocation;
    private String mCountryCode;

    public LocationResponseEvent(LatLng location, String countryCode) {
        this.mLocation = location;
        this.mCountryCode = countryCode;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getCountryCode() {
        return mCountryCode;
    }
}
