/*
 * Stand-in for Google Maps' Marker (play-services-maps): not served here, and a map is a renderer.
 * A marker the map keeps until it is removed or the map is cleared.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mMapMarkers;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    /**
     * Only GoogleMap.addMarker makes markers; mapMarkers is the map's list that holds this one.
     */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        mMapMarkers = mapMarkers;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
