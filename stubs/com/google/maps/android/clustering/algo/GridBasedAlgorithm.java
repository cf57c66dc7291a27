/*
 * Stand-in for android-maps-utils' GridBasedAlgorithm (0.4.4 API): the clustering library is not
 * served here. Keeps the items and groups them by a grid of 100 px cells (at 256 px a world at
 * zoom 0) over the Web Mercator plane; a cluster sits at the centre of its cell.
 */
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the kept items anew on each call by the Web Mercator cell each falls in; for example, at
 * zoom 0 there are ceil(256 / 100) = 3 cells a side, so longitude 0 gives x = 1.5, which is cell
 * 1.
 */
public class GridBasedAlgorithm<T extends ClusterItem> {

    private static final int GRID_SIZE = 100;

    private final Set<T> mItems = new HashSet<>();

    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    public void clearItems() {
        mItems.clear();
    }

    public Collection<T> getItems() {
        return mItems;
    }

    public Set<? extends Cluster<T>> getClusters(double zoom) {
        double cells = Math.ceil(256 * Math.pow(2, zoom) / GRID_SIZE);
        Map<String, GridCluster<T>> grid = new LinkedHashMap<>();
        for (T item : mItems) {
            double x = (item.getPosition().longitude + 180.0) / 360.0 * cells;
            double sin = Math.sin(Math.toRadians(item.getPosition().latitude));
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * cells;
            long cellX = (long) Math.floor(x);
            long cellY = (long) Math.floor(y);
            String key = cellX + ":" + cellY;
            GridCluster<T> cluster = grid.get(key);
            if (cluster == null) {
                double lng = (cellX + 0.5) / cells * 360.0 - 180.0;
                double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - (cellY + 0.5) / cells) * 2 * Math.PI)) - Math.PI / 2);
                cluster = new GridCluster<>(new LatLng(lat, lng));
                grid.put(key, cluster);
            }
            cluster.mItems.add(item);
        }
        return new HashSet<>(grid.values());
    }

    private static class GridCluster<T extends ClusterItem> implements Cluster<T> {

        private final LatLng mPosition;
        private final List<T> mItems = new ArrayList<>();

        GridCluster(LatLng position) {
            mPosition = position;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public Collection<T> getItems() {
            return mItems;
        }

        @Override
        public int getSize() {
            return mItems.size();
        }
    }
}
