/*
 * Stand-in for android-maps-utils' DefaultClusterRenderer (0.4.4 API): the clustering library is
 * not served here and draws on a map, which is a renderer. Puts one marker on the map for each
 * cluster of more than four items, and one marker for each item of a smaller cluster (made with
 * onBeforeClusterItemRendered); it remembers which item each marker shows.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap mMap;
    private final Map<Marker, T> mMarkerItems = new HashMap<>();
    private final Map<Marker, Cluster<T>> mMarkerClusters = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : mMarkerItems.keySet()) {
            marker.remove();
        }
        for (Marker marker : mMarkerClusters.keySet()) {
            marker.remove();
        }
        mMarkerItems.clear();
        mMarkerClusters.clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() > MIN_CLUSTER_SIZE) {
                mMarkerClusters.put(mMap.addMarker(new MarkerOptions().position(cluster.getPosition())), cluster);
                continue;
            }
            for (T item : cluster.getItems()) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                onBeforeClusterItemRendered(item, options);
                mMarkerItems.put(mMap.addMarker(options), item);
            }
        }
    }

    public T getClusterItem(Marker marker) {
        return mMarkerItems.get(marker);
    }
}
