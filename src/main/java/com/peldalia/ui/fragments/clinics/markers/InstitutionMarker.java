/*
 * A cluster item for one institution. It carries the institution id, the icon to draw and a
 * category id alongside the position kept by the base class, and all of them are fixed at
 * construction.
 */
package com.peldalia.ui.fragments.clinics.markers;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class InstitutionMarker extends AbstractMarker {
    private final String mId;
    private final BitmapDescriptor mIcon;
    private final String mCategoryId;

    public InstitutionMarker(String id, LatLng position, BitmapDescriptor icon, String categoryId) {
        super(position);
        mId = id;
        mIcon = icon;
        mCategoryId = categoryId;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public String getId() {
        return mId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }
}
