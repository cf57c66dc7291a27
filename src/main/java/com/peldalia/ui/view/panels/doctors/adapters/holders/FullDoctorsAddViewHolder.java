/*
 * Holder that adds no views or data; its clicks report the id last passed to setDoctorId, or null.
 */
package com.peldalia.ui.view.panels.doctors.adapters.holders;

import android.view.View;

public class FullDoctorsAddViewHolder extends DoctorBaseViewHolder {
    public FullDoctorsAddViewHolder(View itemView, OnDoctorItemClickListener listener) {
        super(itemView, listener);
    }
}
