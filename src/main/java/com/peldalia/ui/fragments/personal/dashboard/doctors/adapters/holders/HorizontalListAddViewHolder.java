/*
 * Holder for the trailing add tile. It binds no data, so its taps report a null doctor id.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.holders;

import android.view.View;

public class HorizontalListAddViewHolder extends DoctorViewHolder {

    public HorizontalListAddViewHolder(View itemView, OnDoctorItemClickListener listener) {
        super(itemView, listener);
    }
}
