/*
 * Doctor row holder that shows a first name, a last name and a round photo. It looks up its three
 * views once in the constructor, so each setter only updates a view.
 */
package com.peldalia.ui.view.panels.doctors.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;

public class FullDoctorItemViewHolder extends DoctorBaseViewHolder {

    private TextView tvFirstName;
    private TextView tvLastName;
    private ImageView imgPhoto;

    public FullDoctorItemViewHolder(View itemView, OnDoctorItemClickListener listener) {
        super(itemView, listener);
        tvFirstName = itemView.findViewById(R.id.tvFirstName);
        tvLastName = itemView.findViewById(R.id.tvLastName);
        imgPhoto = itemView.findViewById(R.id.imgPhoto);
    }

    public void setFirstName(String firstName) {
        tvFirstName.setText(firstName);
    }

    public void setLastName(String lastName) {
        tvLastName.setText(lastName);
    }

    public void setPhoto(String photoUrl) {
        // The image loads through the app's images manager with a placeholder drawable. This
        // holder never calls setDoctorId itself, so callers set the id for clicks to carry one.
        App.getInstance().getImagesManager().loadRoundImage(photoUrl, imgPhoto, R.drawable.place_holder);
    }
}
