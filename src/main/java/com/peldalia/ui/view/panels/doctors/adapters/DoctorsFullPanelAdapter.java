/*
 * Supplies the expanded panel's rows: a full doctor item for each doctor and a horizontal add item
 * last. It reads the app language once, at construction, and uses it to order the name parts shown
 * in each item.
 */
package com.peldalia.ui.view.panels.doctors.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.view.panels.doctors.adapters.holders.FullDoctorItemViewHolder;
import com.peldalia.ui.view.panels.doctors.adapters.holders.FullDoctorsAddViewHolder;
import com.peldalia.ui.view.panels.doctors.adapters.holders.OnDoctorItemClickListener;

public class DoctorsFullPanelAdapter extends BaseDoctorsPanelAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Read only in the constructor, so this adapter does not see a later change of language.
	 */
	private final AppLanguage mLanguage;

	public DoctorsFullPanelAdapter(Context context, OnDoctorItemClickListener listener) {
		super(listener);

		mInflater = LayoutInflater.from(context);
		mLanguage = PreferencesManager.getAppLanguage(context);
	}

	@Override
	public RecyclerView.ViewHolder createAddItemViewHolder(ViewGroup parent, OnDoctorItemClickListener listener) {
		View v = mInflater.inflate(R.layout.horizontal_add_doctor_item_layout, parent, false);
		return new FullDoctorsAddViewHolder(v, listener);
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, OnDoctorItemClickListener listener) {
		View v = mInflater.inflate(R.layout.full_doctor_item_layout, parent, false);
		return new FullDoctorItemViewHolder(v, listener);
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, Doctor doctor) {
		// The instanceof check keeps the add row's null doctor from being read.
		if (holder instanceof FullDoctorItemViewHolder) {
			FullDoctorItemViewHolder fvh = (FullDoctorItemViewHolder) holder;

			// Null name parts become empty strings, so the concatenation below never produces
			// "null".
			String firstName = doctor.getFirstName();
			if (firstName == null) firstName = "";
			String middleName = doctor.getMiddleName();
			if (middleName == null) middleName = "";
			String lastName = doctor.getLastName();
			if (lastName == null) lastName = "";
			
			// For RU the last name goes in the first-name slot and first plus middle name in the
			// second: first A, middle B, last C shows "C" and "A B". An empty middle name leaves a
			// trailing space, "A ". Other languages show A and C.
			switch (mLanguage) {
				case RU:
					fvh.setFirstName(lastName);
					fvh.setLastName(firstName + " " + middleName);
					break;
				default:
					fvh.setFirstName(firstName);
					fvh.setLastName(lastName);
					break;
			}

			fvh.setPhoto(doctor.getPhoto());
			// The holder receives the doctor's server id.
			fvh.setDoctorId(doctor.getServerId());
		}
	}
}
