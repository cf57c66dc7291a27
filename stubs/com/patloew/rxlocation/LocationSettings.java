/*
 * Stand-in for RxLocation's LocationSettings (1.0.x API): the real one needs the Play services app.
 * The settings are met when LocationManager has the network or the GPS provider on. There is no
 * Play services dialog to resolve unmet settings, so they stay unmet.
 */
package com.patloew.rxlocation;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class LocationSettings {

    private static final int SUCCESS = 0;
    private static final int RESOLUTION_REQUIRED = 6;

    private final Context mContext;

    LocationSettings(Context context) {
        mContext = context;
    }

    public Single<LocationSettingsResult> check(LocationRequest locationRequest) {
        return Single.fromCallable(new Callable<LocationSettingsResult>() {
            @Override
            public LocationSettingsResult call() throws Exception {
                return new LocationSettingsResult(new Status(isLocationOn() ? SUCCESS : RESOLUTION_REQUIRED), null);
            }
        });
    }

    /**
     * True when the settings are met; false otherwise, since nothing here can ask the user to
     * change them.
     */
    public Single<Boolean> checkAndHandleResolution(LocationRequest locationRequest) {
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return isLocationOn();
            }
        });
    }

    private boolean isLocationOn() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
