package com.peldalia.ui.fragments.clinics.adapters.holders;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.ui.view.CustomMapView;

/**
 * View holder for the map view, which is shown as an adapter item.
 * No data is bound to it.
 */
public class MapItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Constructor
     *
     * @param view custom map view
     */
    public MapItemViewHolder(CustomMapView view) {
        // The map view is the item view itself.
        super(view);
    }

}
