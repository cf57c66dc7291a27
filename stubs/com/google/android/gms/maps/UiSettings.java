/*
 * Stand-in for Google Maps' UiSettings (play-services-maps): not served here, and a map is a
 * renderer. Keeps the one setting the app changes.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mMyLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
