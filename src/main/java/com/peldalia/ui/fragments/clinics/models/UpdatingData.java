/*
 * Describes a requested map update in one of two shapes. One takes bounds and a country flag
 * chosen by the caller, and the other takes a location and a country code. Fields that the chosen
 * constructor does not set stay null.
 */
package com.peldalia.ui.fragments.clinics.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class UpdatingData {
    private LatLngBounds mBounds;
    private LatLng mLocation;
    private boolean mIsCountryMode;
    private String mCountryCode;

    public UpdatingData(LatLngBounds bounds, boolean isCountry) {
        mBounds = bounds;
        mIsCountryMode = isCountry;
    }

    public UpdatingData(LatLng location, String countryCode) {
        mLocation = location;
        mCountryCode = countryCode;
        // A location-based request always starts in country mode, though setCountryMode can change
        // this later.
        mIsCountryMode = true;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public void setBounds(LatLngBounds bounds) {
        this.mBounds = bounds;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public void setLocation(LatLng location) {
        this.mLocation = location;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public boolean isCountryMode() {
        return mIsCountryMode;
    }

    public void setCountryMode(boolean countryMode) {
        this.mIsCountryMode = countryMode;
    }
}
