/*
 * Stand-in for Google Maps' GoogleMapOptions (play-services-maps): not served here, and a map is a
 * renderer. Keeps the one option the app sets.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    private boolean mUseViewLifecycleInFragment;

    public GoogleMapOptions useViewLifecycleInFragment(boolean useViewLifecycleInFragment) {
        mUseViewLifecycleInFragment = useViewLifecycleInFragment;
        return this;
    }
}
