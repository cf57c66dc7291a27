/*
 * Base holder that turns a tap anywhere on the item view into a callback carrying the doctor id
 * last stored by setDoctorId. The id is read at tap time, so after a recycled holder is rebound, a
 * tap reports the current doctor. A null listener makes taps do nothing.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DoctorViewHolder extends RecyclerView.ViewHolder {
    private String doctorId;

    private OnDoctorItemClickListener mListener;

    public DoctorViewHolder(View itemView, final OnDoctorItemClickListener listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDoctorItemClicked(getDoctorId());
                }
            }
        });
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public interface OnDoctorItemClickListener{
        void onDoctorItemClicked(String doctorId);
    }
}
