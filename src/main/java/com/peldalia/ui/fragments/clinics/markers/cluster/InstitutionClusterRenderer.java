/*
 * Draws institution markers on the clustered map using the default cluster renderer, except that
 * each single marker takes the icon stored on its InstitutionMarker.
 */
package com.peldalia.ui.fragments.clinics.markers.cluster;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.peldalia.ui.fragments.clinics.markers.InstitutionMarker;

public class InstitutionClusterRenderer
        extends DefaultClusterRenderer<InstitutionMarker> {


    public InstitutionClusterRenderer(Context context, GoogleMap map, ClusterManager<InstitutionMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(InstitutionMarker item, MarkerOptions markerOptions) {
        // Runs before a single item's marker is added, so the marker first appears with this icon.
        // Clusters are not affected and keep the default look.
        markerOptions.icon(item.getIcon());
    }

}
