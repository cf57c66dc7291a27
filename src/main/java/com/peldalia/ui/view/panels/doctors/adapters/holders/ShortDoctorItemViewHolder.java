/*
 * Compact doctor row holder that shows either a loaded round photo or, when the doctor has no
 * photo or loading fails, a background drawable with the doctor's initials. setDoctor first stores
 * the id for clicks and then picks one of these two branches.
 */
package com.peldalia.ui.view.panels.doctors.adapters.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.roles.Doctor;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ShortDoctorItemViewHolder extends DoctorBaseViewHolder {

    @BindView(R.id.imgPhoto)
    ImageView imgPhoto;

    @BindView(R.id.tvName)
    TextView tvName;


    public ShortDoctorItemViewHolder(View itemView, OnDoctorItemClickListener listener) {
        super(itemView, listener);
        // Fills imgPhoto and tvName by their ids through ButterKnife; both stay null until this
        // call.
        ButterKnife.bind(this, itemView);
    }

    public void setDoctor(final Doctor doctor) {

        setDoctorId(doctor.getServerId());

        String photoUrl = doctor.getPhoto();

        if (photoUrl == null) {
            // Cancelling the pending Picasso request for this view stops an earlier load for a
            // recycled row from later replacing the initials.
            Picasso.with(imgPhoto.getContext()).cancelRequest(imgPhoto);
            setNoImage(doctor.getFirstName(), doctor.getLastName());
        } else {
            // Clears initials left over from a previous doctor while the photo loads.
            tvName.setText(null);
            App.getInstance().getImagesManager().loadRoundImage(photoUrl, imgPhoto, new Callback(){

                @Override
                public void onSuccess() {
                    //nothing
                }

                @Override
                public void onError() {
                    // The callback keeps the doctor from setDoctor, so a failed load shows that
                    // doctor's initials.
                    setNoImage(doctor.getFirstName(), doctor.getLastName());
                }
            });
        }
    }

    private void setNoImage(String firstName, String lastName) {
        imgPhoto.setImageResource(R.drawable.shot_doctor_item_background_drawable);
        tvName.setText(getDoctorInitials(firstName, lastName));
    }

    /**
     * First character of each name, e.g. "Anna", "Lee" gives "AL". A null or empty name is skipped.
     */
    public static String getDoctorInitials(String firstName, String lastName) {
        // Both names null or empty give an empty string; an empty first name with last name
        // "Smith" gives "S".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            builder.append(firstName.substring(0, 1));
        }
        if (!TextUtils.isEmpty(lastName)) {
            builder.append(lastName.substring(0, 1));
        }
        return builder.toString();
    }
}
