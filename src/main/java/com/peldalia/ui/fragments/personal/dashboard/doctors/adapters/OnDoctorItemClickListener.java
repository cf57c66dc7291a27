/*
 * Callback that receives the server id of a tapped doctor in the vertical list.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors.adapters;

public interface OnDoctorItemClickListener {
    void onDoctorClicked(String doctorId);
}
