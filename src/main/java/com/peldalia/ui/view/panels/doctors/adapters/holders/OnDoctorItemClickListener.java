/*
 * Callback that DoctorBaseViewHolder calls with the clicked row's doctor id, which can be null.
 */
package com.peldalia.ui.view.panels.doctors.adapters.holders;

public interface OnDoctorItemClickListener {
    void onDoctorItemClicked(String serverId);
}
