/*
 * Stand-in for android-maps-utils' Cluster (0.4.4 API): the clustering library is not served here.
 * A group of items shown at one position.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
