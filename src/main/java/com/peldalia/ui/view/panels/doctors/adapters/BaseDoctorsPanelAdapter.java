/*
 * Turns a doctor list into RecyclerView rows plus one trailing add row, leaving layouts and
 * binding to subclasses. The count, view type and item lookup all assume the doctors fill
 * positions 0 to size-1 and the add row comes last. Subclasses create a holder for each row kind
 * with the shared click listener and fill it from getItem, which yields null for the add row.
 */
package com.peldalia.ui.view.panels.doctors.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.ui.view.panels.doctors.adapters.holders.OnDoctorItemClickListener;

import java.util.List;

public abstract class BaseDoctorsPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Row kinds returned by getItemViewType and tested in onCreateViewHolder.
	 */
	private static final int DOCTOR_ITEM_TYPE = 0;
	private static final int ADD_ITEM_TYPE = 1;

	private OnDoctorItemClickListener mClickListener;
	private List<Doctor> mDoctors;

	public BaseDoctorsPanelAdapter(OnDoctorItemClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// One more than the number of doctors: 3 doctors give 4 rows, and a null or empty list
		// gives 1, the add row alone.
		return (mDoctors != null ? mDoctors.size() : 0 ) + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the add row; with 3 doctors, positions 0 to 2 are doctors and 3 is
		// the add row. A null or empty list makes every position an add row.
		if (mDoctors == null || mDoctors.size() == 0 || position >= getItemCount() - 1) {
			return ADD_ITEM_TYPE;
		} else {
			return DOCTOR_ITEM_TYPE;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == DOCTOR_ITEM_TYPE) {
			return createItemViewHolder(parent, mClickListener);
		} else {
			return createAddItemViewHolder(parent, mClickListener);
		}
	}

	public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, OnDoctorItemClickListener listener);
	public abstract RecyclerView.ViewHolder createAddItemViewHolder(ViewGroup parent, OnDoctorItemClickListener listener);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// getItem returns null for the add row, so each bindViewHolder must handle a null doctor.
		bindViewHolder(holder, getItem(position));
	}

	public Doctor getItem(int position) {
		// No list or an out-of-range position gives null instead of throwing; position size, the
		// add row, always lands here.
		if (mDoctors == null || position < 0 || position >= mDoctors.size()) {
			return null;
		} else {
			return mDoctors.get(position);
		}
	}

	public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Doctor doctor);

	/**
	 * The previous list is cleared before the new one is stored, and then every row is redrawn.
	 */
	public void setDoctors(List<Doctor> doctors) {
		if (mDoctors != null) mDoctors.clear();
		mDoctors = doctors;
		notifyDataSetChanged();
	}

}
