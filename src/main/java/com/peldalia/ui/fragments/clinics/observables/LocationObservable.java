/*
 * Produces one UpdatingData with the device position and its country code, then completes.
 * subscribe picks the best enabled provider for coarse, medium-power criteria. It emits the last
 * known fix at once if there is one. Otherwise it registers a listener that emits the first fix it
 * receives, unregisters itself and completes, and a cancelled subscription removes that listener
 * too. The country code comes from a reverse geocode and may be null.
 */
package com.peldalia.ui.fragments.clinics.observables;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.peldalia.ui.fragments.clinics.models.UpdatingData;
import com.peldalia.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationObservable implements ObservableOnSubscribe<UpdatingData> {

    /**
     * Minimum interval and distance handed to requestLocationUpdates; because the listener stops
     * after its first fix, these only gate when that first update may arrive.
     */
    private static final long MIN_TIME = 1000; // 1 sec
    private static final float MIN_DISTANCE = 50; // 50 meters
    private static final String TAG = LocationObservable.class.getName();

    private Context mContext;

    /**
     * Subscribing on the Android main thread makes requestLocationUpdates run on a thread with a
     * Looper, which is where the listener callbacks are delivered.
     */
    public static Observable<UpdatingData> createObservable(final Context context) {
        return Observable.create(new LocationObservable(context))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public LocationObservable(Context context) {
        mContext = context;
    }

    @Override
    public void subscribe(final ObservableEmitter<UpdatingData> em) throws Exception {
        final LocationManager manager =
                (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // Passing true restricts the choice to providers that are currently enabled.
        String bestProvider = manager.getBestProvider(criteria, true);
        Location lastKnownLocation = manager.getLastKnownLocation(bestProvider);
        if (lastKnownLocation == null) {
            final LocationListener listener = new SimpleLocationListener() {
                public void onLocationChanged(Location location) {
                    // The geocoder lookup runs synchronously inside the callback, on the thread
                    // that delivers the location update.
                    em.onNext(getData(location, getCountryCode(location)));
                    manager.removeUpdates(this);
                    em.onComplete();
                }
            };
            // A subscriber that leaves before the first fix also unregisters the listener.
            em.setCancellable(new Cancellable() {
                @Override
                public void cancel() throws Exception {
                    manager.removeUpdates(listener);
                }
            });
            manager.requestLocationUpdates(bestProvider, MIN_TIME, MIN_DISTANCE, listener);
        } else {
            em.onNext(getData(lastKnownLocation, getCountryCode(lastKnownLocation)));
            em.onComplete();
        }
    }

    /**
     * Reverse-geocodes to at most one address using an English locale; yields null when there is
     * no result or when the lookup throws IOException, which is logged.
     */
    private String getCountryCode(Location location) {
        Geocoder gcd = new Geocoder(mContext.getApplicationContext(), Locale.ENGLISH);
        try {
            List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException ex) {
            Logger.e(TAG, ex);
        }
        return null;
    }

    private UpdatingData getData(Location location, String countryCode) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        return new UpdatingData(latLng, countryCode);
    }

    /**
     * No-op LocationListener, so the anonymous subclass in subscribe only has to override
     * onLocationChanged.
     */
    private static class SimpleLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }


}
