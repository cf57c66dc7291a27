/*
 * Stand-in for RxLocation's Geocoding (1.0.x API): the real one needs the Play services app. Works
 * through the platform Geocoder.
 */
package com.patloew.rxlocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.Callable;

public class Geocoding {

    private final Context mContext;

    Geocoding(Context context) {
        mContext = context;
    }

    /**
     * The first address found for the location; completes empty when there is none.
     */
    public Maybe<Address> fromLocation(final Location location) {
        return Maybe.fromCallable(new Callable<Address>() {
            @Override
            public Address call() throws Exception {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
            }
        });
    }
}
