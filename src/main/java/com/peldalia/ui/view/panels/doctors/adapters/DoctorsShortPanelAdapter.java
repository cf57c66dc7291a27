/*
 * Supplies the collapsed panel's rows: a compact item for each doctor and a short add item last,
 * with each holder built using the listener given to the constructor. Binding passes the whole
 * Doctor to its holder.
 */
package com.peldalia.ui.view.panels.doctors.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.ui.view.panels.doctors.adapters.holders.OnDoctorItemClickListener;
import com.peldalia.ui.view.panels.doctors.adapters.holders.ShortAddDoctorItemViewHolder;
import com.peldalia.ui.view.panels.doctors.adapters.holders.ShortDoctorItemViewHolder;

public class DoctorsShortPanelAdapter extends BaseDoctorsPanelAdapter {

	private LayoutInflater mInflater;

	/**
	 * The same listener that is passed to super; the holder factories use this copy instead of
	 * their listener parameter, which the base class fills with the same object.
	 */
	private final OnDoctorItemClickListener mClickListener;

	public DoctorsShortPanelAdapter(Context context, OnDoctorItemClickListener listener) {
		super(listener);

		mInflater = LayoutInflater.from(context);
		mClickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder createAddItemViewHolder(ViewGroup parent, OnDoctorItemClickListener listener) {
		View v = mInflater.inflate(R.layout.short_add_doctor_item_layout, parent, false);
		return new ShortAddDoctorItemViewHolder(v, mClickListener);
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, OnDoctorItemClickListener listener) {
		View v = mInflater.inflate(R.layout.short_doctor_item_layout, parent, false);
		return new ShortDoctorItemViewHolder(v, mClickListener);
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, Doctor doctor) {
		// The add row's null doctor stops here, before any holder check.
		if (doctor == null) return;

		if (holder instanceof ShortDoctorItemViewHolder) {
			((ShortDoctorItemViewHolder) holder).setDoctor(doctor);
		}
	}
}
