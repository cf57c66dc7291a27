/*
 * Stand-in for Google Maps' VisibleRegion (play-services-maps): not served here, and a map is a
 * renderer. Only the bounds of the region are kept (the map is never tilted or rotated here).
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
