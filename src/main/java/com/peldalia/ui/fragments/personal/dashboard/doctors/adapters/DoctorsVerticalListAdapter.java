/*
 * Feeds a vertical RecyclerView with one row per doctor, showing a language-dependent full name,
 * the specialization and a photo. The adapter registers itself as the click listener of every row.
 * It forwards the tapped doctor's server id to the OnDoctorItemClickListener set through
 * setClickListener, so that listener can be set or replaced at any time. setDoctors swaps the list
 * and rebinds all rows.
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
import com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.holders.VerticalListDoctorViewHolder;
import com.peldalia.ui.utils.UiUtils;

import java.util.List;

public class DoctorsVerticalListAdapter extends RecyclerView.Adapter<VerticalListDoctorViewHolder>
        implements DoctorViewHolder.OnDoctorItemClickListener {
    private List<Doctor> mDoctors;
    private LayoutInflater mInflater;
    private OnDoctorItemClickListener mClickListener;
    private AppLanguage mLanguage;

    public DoctorsVerticalListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mLanguage = PreferencesManager.getAppLanguage(context);
    }

    public Doctor getItem(int position) {
        return mDoctors.get(position);
    }

    @Override
    public VerticalListDoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.vertical_doctor_item_layout, parent, false);
        // Because the holder gets this adapter rather than mClickListener, holders never keep an
        // outdated external listener.
        return new VerticalListDoctorViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(VerticalListDoctorViewHolder holder, int position) {
        Doctor doctor = getItem(position);
        // Name ordering is left to UiUtils.getDoctorName, using the language read in the
        // constructor.
        holder.setName(UiUtils.getDoctorName(mLanguage, doctor.getFirstName(), doctor.getMiddleName(), doctor.getLastName()));
        holder.setSpecialization(doctor.getSpecialization());
        holder.setPhoto(doctor.getPhoto());
        holder.setDoctorId(doctor.getServerId());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, and there is no extra trailing item.
        return mDoctors != null ? mDoctors.size() : 0;
    }

    public void setClickListener(OnDoctorItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onDoctorItemClicked(String serverId) {
        // Taps made before a listener is set are dropped.
        if (mClickListener != null) {
            mClickListener.onDoctorClicked(serverId);
        }
    }

    public void setDoctors(List<Doctor> doctors) {
        if (mDoctors != null) {
            mDoctors.clear();
        }
        mDoctors = doctors;
        notifyDataSetChanged();
    }
}
