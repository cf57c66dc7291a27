/*
 * Stand-in for android-maps-utils' ClusterItem (0.4.4 API: only getPosition): the clustering
 * library is not served here and draws on a map, which is a renderer.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();
}
