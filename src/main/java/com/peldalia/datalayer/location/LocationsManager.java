/*
 * Obtains one device location fix and posts it, with a reverse-geocoded country code, as a
 * LocationResponseEvent on the default EventBus. requestLastLocation replays the cached fix or
 * calls startLocationManager. That method asks the Activity for permission if neither is granted,
 * picks an enabled coarse, medium-power provider, and either uses its last known location or
 * registers for updates. onLocationChanged caches the coordinates and country, posts the event,
 * then removes the listener. The host Activity must forward its permission result to
 * onPermissionsResponse for a start to resume after a grant, and mIsRun stops overlapping starts
 * from registering twice.
 */
package com.peldalia.datalayer.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.peldalia.datalayer.events.LocationResponseEvent;
import com.peldalia.utils.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LocationsManager implements LocationListener {

    private static final String TAG = LocationsManager.class.getName();

    /**
     * Update interval in milliseconds and minimum movement in meters handed to
     * requestLocationUpdates.
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 50;
    /**
     * The Geocoder is asked for at most one address, and only its country code is read.
     */
    private static final int RESULT_CAPACITY = 1;
    /**
     * Request code passed to requestPermissions, so the host Activity's permission callback
     * receives this value.
     */
    public static final int LOCATION_REQUEST_CODE = 101;
    /**
     * Location.distanceBetween writes the distance at index 0 of its results array.
     */
    private static final int DISTANCE_PARAM_POSITION = 0;

    /**
     * Once set this is never cleared, so later requestLastLocation calls answer from it without
     * querying a provider.
     */
    private LatLng mLastLocation = null;
    private String mCountyCode = null;
    /**
     * True from the start of a lookup until updates are removed; startLocationManager returns
     * early while it is set.
     */
    private boolean mIsRun = false;
    private LocationManager mLocationManager;
    private Activity mActivity;

    public LocationsManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The answer arrives only as a posted event, never as a return value; if permission is missing
     * or no provider is enabled, nothing is posted.
     */
    public void requestLastLocation() {
        if (mLastLocation != null) {
            EventBus.getDefault().post(new LocationResponseEvent(mLastLocation, mCountyCode));
        } else {
            startLocationManager();
        }
    }

    /**
     * Asks for fine and coarse together; the result reaches the Activity, not this class, until it
     * is passed to onPermissionsResponse.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(mActivity,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_REQUEST_CODE);
    }

    public void onPermissionsResponse(String permissions[], int[] grantResults) {
        // Starts when either permission is granted, read in the order requestPermission asks
        // for them.
        if (grantResults.length >= 2 &&
                (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            startLocationManager();
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocationManager() {
        if (mIsRun) return;
        mIsRun = true;

        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mActivity
                    .getSystemService(Context.LOCATION_SERVICE);
        }

        // With enabledOnly true, getBestProvider returns null when no enabled provider meets these
        // criteria.
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        String provider = mLocationManager.getBestProvider(criteria, true);
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // Not running yet, so a start after the permission grant is not skipped
            mIsRun = false;
            requestPermission();
            return;
        }

        // Clearing the flag lets a later call retry once a provider is enabled.
        if (provider == null) {
            mIsRun = false;
            return;
        }

        // A cached fix answers at once; otherwise the first update will call onLocationChanged.
        Location location = mLocationManager.getLastKnownLocation(provider);
        if (location == null) {
            mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
        } else {
            onLocationChanged(location);
        }
    }

    @SuppressLint("MissingPermission")
    public void stopLocationsManager() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Null if startLocationManager never ran.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        // Allows the next requestLastLocation without a cache to start again.
        mIsRun = false;
    }

    /**
     * Returns null when there is no fix, no address comes back, or the lookup throws an
     * IOException, which is logged.
     */
    private String getCurrentCountry() {
        if (mLastLocation == null) return null;

        String country = null;
        Geocoder geoCoder = new Geocoder(mActivity.getApplicationContext(),
                Locale.ENGLISH);
        try {
            List<Address> addresses = geoCoder.getFromLocation(
                    mLastLocation.latitude,
                    mLastLocation.longitude,
                    RESULT_CAPACITY);
            if (addresses != null && addresses.size() > 0) {
                country = addresses.get(0).getCountryCode();
            }
        } catch (IOException ex) {
            Logger.e(TAG, ex);
        }

        return country;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The country is looked up before posting so the event carries both values;
        // Geocoder.getFromLocation is synchronous, so this callback waits for it.
        mLastLocation = new LatLng(location.getLatitude(), location.getLongitude());
        mCountyCode = getCurrentCountry();
        EventBus.getDefault().post(new LocationResponseEvent(mLastLocation, mCountyCode));
        // Stopping after the first fix means later requests rely on the cached values.
        stopLocationsManager();
    }

    /**
     * Provider state changes are ignored.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Returns meters; for example, two points 0.001 degrees of latitude apart give about 111.
     */
    public static float getDistance(LatLng start, LatLng end) {
        float[] results = new float[1];
        Location.distanceBetween(start.latitude,
                start.longitude, end.latitude, end.longitude, results);

        return results[DISTANCE_PARAM_POSITION];
    }

    /**
     * Null until a fix has been reverse-geocoded successfully.
     */
    public String getCountyCode() {
        return mCountyCode;
    }

}
