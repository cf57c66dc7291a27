/*
 * Stand-in for RxLocation's FusedLocation (1.0.x API): the real one needs the Play services app.
 * Fixes come from LocationManager: the newest last known fix of any enabled provider, and updates
 * from the network provider, or GPS when the network one is off.
 */
package com.patloew.rxlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.concurrent.Callable;

public class FusedLocation {

    private final Context mContext;

    FusedLocation(Context context) {
        mContext = context;
    }

    /**
     * Completes empty when no provider has a fix yet.
     */
    public Maybe<Location> lastLocation() {
        return Maybe.fromCallable(new Callable<Location>() {
            @Override
            public Location call() throws Exception {
                LocationManager manager = getManager();
                Location last = null;
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
                return last;
            }
        });
    }

    /**
     * Emits each fix until disposed. With no provider on, nothing is emitted, as with the real
     * fused provider while location is off.
     */
    public Observable<Location> updates(LocationRequest locationRequest) {
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) throws Exception {
                final LocationManager manager = getManager();
                String provider = null;
                if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    provider = LocationManager.NETWORK_PROVIDER;
                } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                }
                if (provider == null) {
                    return;
                }
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        emitter.onNext(location);
                    }
                };
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        manager.removeUpdates(listener);
                    }
                });
            }
        });
    }

    private LocationManager getManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
