/*
 * Holder with no views of its own; it relies only on the base class's click forwarding.
 */
package com.peldalia.ui.view.panels.doctors.adapters.holders;

import android.view.View;

public class ShortAddDoctorItemViewHolder extends DoctorBaseViewHolder {
    public ShortAddDoctorItemViewHolder(View itemView, OnDoctorItemClickListener listener) {
        super(itemView, listener);
    }
}
