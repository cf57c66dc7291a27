/*
 * Base class for map cluster items: keeps the position given at construction and returns it for
 * clustering.
 */
package com.peldalia.ui.fragments.clinics.markers;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

abstract class AbstractMarker implements ClusterItem {
    private LatLng position;

    public AbstractMarker(LatLng location) {
        position = location;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
