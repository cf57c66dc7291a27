/*
 * Stand-in for android-maps-utils' ClusterManager (0.4.4 API): the clustering library is not
 * served here and draws on a map, which is a renderer. Keeps the items in its algorithm, clusters
 * them at the camera's zoom on cluster() and when the camera stops, has the renderer show the
 * clusters, and hands a click on an item's marker to the item click listener.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Collection;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap mMap;
    private GridBasedAlgorithm<T> mAlgorithm = new GridBasedAlgorithm<>();
    private DefaultClusterRenderer<T> mRenderer;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setAlgorithm(GridBasedAlgorithm<T> algorithm) {
        algorithm.addItems(mAlgorithm.getItems());
        mAlgorithm = algorithm;
        cluster();
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    public void clearItems() {
        mAlgorithm.clearItems();
    }

    public void addItems(Collection<T> items) {
        mAlgorithm.addItems(items);
    }

    public void cluster() {
        mRenderer.onClustersChanged(mAlgorithm.getClusters(mMap.getCameraPosition().zoom));
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = mRenderer.getClusterItem(marker);
        if (item != null && mOnClusterItemClickListener != null) {
            return mOnClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }
}
