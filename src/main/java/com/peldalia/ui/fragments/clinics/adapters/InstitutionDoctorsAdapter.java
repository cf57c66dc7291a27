/*
 * Lists the doctors of an institution with name, specialization and round photo, and reports the
 * server id of a tapped doctor. The display language is read once from preferences when the
 * adapter is built, and it is used to compose every full name. A later language change therefore
 * needs a new adapter. Each holder stores the doctor id bound to it, and its click handler passes
 * that id to the listener given at construction.
 */
package com.peldalia.ui.fragments.clinics.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.utils.UiUtils;

import java.util.List;

public class InstitutionDoctorsAdapter extends RecyclerView.Adapter<InstitutionDoctorsAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<InstitutionDoctor> mDoctors;
    private OnItemClickListener mClickListener;
    private AppLanguage mLanguage;

    public InstitutionDoctorsAdapter(Context context, OnItemClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mLanguage = PreferencesManager.getAppLanguage(context);
        mClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newView = mInflater.inflate(R.layout.clinic_doctors_list_content_item, parent, false);
        return new ViewHolder(newView, mClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstitutionDoctor doctor = getItem(position);
        String fullName = UiUtils.getDoctorName(mLanguage, doctor.getFirstName(), doctor.getMiddleName(), doctor.getLastName());
        holder.setName(fullName);
        holder.setSpecialization(doctor.getSpecialization());
        holder.setDoctorId(doctor.getServerId());
        holder.setPhoto(doctor.getPhoto());
        // Only the final row hides its divider. With four doctors, position 3 equals
        // getItemCount() - 1 and is set to GONE, while positions 0 to 2 stay VISIBLE. Both
        // branches are needed because holders are reused across positions.
        if (position == getItemCount() - 1) {
            holder.llDivider.setVisibility(View.GONE);
        } else {
            holder.llDivider.setVisibility(View.VISIBLE);
        }
    }

    public InstitutionDoctor getItem(int position) {
        // RecyclerView only asks for positions below getItemCount, which is 0 while the list is
        // null, so a list is present whenever this runs from a bind.
        return mDoctors.get(position);
    }

    @Override
    public int getItemCount() {
        return mDoctors != null ? mDoctors.size() : 0;
    }

    public void setDoctors(List<InstitutionDoctor> doctors) {
        // The old list is emptied in place before the new one replaces it.
        if (mDoctors != null) {
            mDoctors.clear();
        }
        mDoctors = doctors;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDoctorName;
        private TextView tvDoctorSpecialization;
        private ImageView imgDoctorPhoto;
        private LinearLayout llDivider;
        private final OnItemClickListener mListener;

        /**
         * This is the id of the doctor currently bound. It stays null until setDoctorId runs, and
         * the click handler ignores taps while it is null.
         */
        private String mDoctorId;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && mDoctorId != null) {
                        mListener.onItemClicked(mDoctorId);
                    }
                }
            });
            imgDoctorPhoto = (ImageView) itemView.findViewById(R.id.imgDoctorPhoto);
            tvDoctorName = (TextView) itemView.findViewById(R.id.tvDoctorName);
            tvDoctorSpecialization = (TextView) itemView.findViewById(R.id.tvDoctorSpecialization);
            llDivider = (LinearLayout) itemView.findViewById(R.id.layDivider);
        }

        public void setName(String name) {
            if (name == null) {
                name = "";
            }
            tvDoctorName.setText(name);
        }

        public void setSpecialization(String specialization) {
            if (specialization == null) {
                specialization = "";
            }
            tvDoctorSpecialization.setText(specialization);
        }

        public void setPhoto(String url) {
            // The photo is loaded as a round image, with the placeholder drawable passed to the
            // image manager.
            App.getInstance().getImagesManager().loadRoundImage(url, imgDoctorPhoto, R.drawable.place_holder);
        }

        public String getDoctorId() {
            return mDoctorId;
        }

        public void setDoctorId(String doctorId) {
            mDoctorId = doctorId;
        }
    }

    /**
     * This receives the server id stored in the tapped row, never a position.
     */
    public interface OnItemClickListener {
        void onItemClicked(String doctorId);
    }
}
