/*
 * Base RecyclerView holder for doctor rows: it puts one click listener on the whole item view and
 * reports the doctor id last stored by setDoctorId to the supplied listener.
 */
package com.peldalia.ui.view.panels.doctors.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DoctorBaseViewHolder extends RecyclerView.ViewHolder {

    private OnDoctorItemClickListener mListener;
    private String doctorId;

    public DoctorBaseViewHolder(View itemView, OnDoctorItemClickListener listener) {
        super(itemView);
        this.mListener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // doctorId is read when the click happens, so a recycled row reports its
                    // current doctor, or null if no id was set.
                    mListener.onDoctorItemClicked(doctorId);
                }
            }
        });
    }

    public void setDoctorId(String serverId) {
        this.doctorId = serverId;
    }
}
