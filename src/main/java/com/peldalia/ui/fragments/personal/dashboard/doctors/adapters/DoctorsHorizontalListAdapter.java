/*
 * Feeds a horizontal RecyclerView with one tile per doctor and then one add tile at the end, so
 * the item count is always the list size plus one. setDoctors swaps the list and rebinds
 * everything. onCreateViewHolder picks a layout and holder by view type, and onBindViewHolder
 * fills only the doctor tiles. The click listener is passed into each holder when the holder is
 * created, so setClickListener must run before the first layout pass to reach every tile.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.holders.DoctorViewHolder;
import com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.holders.HorizontalListAddViewHolder;
import com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.holders.HorizontalListDoctorViewHolder;

import java.util.List;

public class DoctorsHorizontalListAdapter extends RecyclerView.Adapter<DoctorViewHolder> {
    private static final int DOCTOR_ITEM_TYPE = 0;
    private static final int ADD_ITEM_TYPE = 1;

    private List<Doctor> mDoctors;
    private LayoutInflater mInflater;
    private DoctorViewHolder.OnDoctorItemClickListener mClickListener;
    private AppLanguage mLanguage;

    public DoctorsHorizontalListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        // The language is read once here, so a later preference change does not reorder names in
        // this adapter.
        mLanguage = PreferencesManager.getAppLanguage(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the add type for the last position, and for every position when the list is null
        // or empty. With 3 doctors the count is 4, so positions 0 to 2 are doctors and 3 is the
        // add tile.
        return mDoctors == null || mDoctors.size() == 0 || position >= getItemCount() - 1 ?
                ADD_ITEM_TYPE : DOCTOR_ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        return mDoctors != null ? mDoctors.size() + 1 : 1;
    }

    public Doctor getItem(int position) {
        // This is valid only for doctor positions, because the add position equals mDoctors.size()
        // and is out of range.
        return mDoctors.get(position);
    }

    @Override
    public DoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DOCTOR_ITEM_TYPE) {
            View view = mInflater.inflate(R.layout.full_doctor_item_layout, parent, false);
            // Holders keep the listener they were given here, so a later setClickListener does not
            // reach holders that already exist.
            return new HorizontalListDoctorViewHolder(view, mClickListener);
        } else {
            View view = mInflater.inflate(R.layout.horizontal_add_doctor_item_layout, parent, false);
            return new HorizontalListAddViewHolder(view, mClickListener);
        }
    }

    @Override
    public void onBindViewHolder(DoctorViewHolder holder, int position) {
        // Add tiles skip binding, so their doctorId stays null and a tap on one reports null to
        // the listener.
        if (holder instanceof HorizontalListDoctorViewHolder) {
            HorizontalListDoctorViewHolder doctorHolder = (HorizontalListDoctorViewHolder) holder;
            Doctor doctor = getItem(position);
            String firstName = doctor.getFirstName() != null ? doctor.getFirstName() : "";
            String middleName = doctor.getMiddleName() != null ? doctor.getMiddleName() : "";
            String lastName = doctor.getLastName() != null ? doctor.getLastName() : "";
            // For RU the last name goes in the first field and first plus middle name go in the
            // second. With first F, middle empty and last L, this shows "L" and "F " with a
            // trailing space.
            switch (mLanguage) {
                case RU:
                    doctorHolder.setFirstName(lastName);
                    doctorHolder.setLastName(firstName + " " + middleName);
                    break;
                default:
                    doctorHolder.setFirstName(firstName);
                    doctorHolder.setLastName(lastName);
            }
            doctorHolder.setPhoto(doctor.getPhoto());
            doctorHolder.setDoctorId(doctor.getServerId());
        }
    }

    public void setClickListener(DoctorViewHolder.OnDoctorItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setDoctors(List<Doctor> doctors) {
        // The previous list is emptied in place before the new reference is kept, and
        // notifyDataSetChanged then rebinds every tile, including the add tile.
        if (mDoctors != null) {
            mDoctors.clear();
        }
        mDoctors = doctors;
        notifyDataSetChanged();
    }
}
