package com.peldalia.clinics;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service for the clinics tests: a place anywhere is in the country set
 * with {@link #country(String)} (Robolectric's own geocoder finds nothing for a new Geocoder).
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {

    private static volatile String sCountryCode;

    static void country(String countryCode) {
        sCountryCode = countryCode;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (sCountryCode == null) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setCountryCode(sCountryCode);
        return Collections.singletonList(address);
    }
}
