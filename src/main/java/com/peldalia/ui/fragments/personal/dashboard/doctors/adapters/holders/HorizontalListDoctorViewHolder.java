/*
 * Holder for a doctor tile in the horizontal list, with two name text views and a round photo. The
 * adapter decides which name part goes into each view, so the setters only write text. setPhoto
 * loads the image through the app's images manager, passing a placeholder drawable.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;

public class HorizontalListDoctorViewHolder extends DoctorViewHolder {
    private TextView tvFirstName;
    private TextView tvLastName;
    private ImageView imgPhoto;

    public HorizontalListDoctorViewHolder(View itemView, OnDoctorItemClickListener listener) {
        super(itemView, listener);
        tvFirstName = itemView.findViewById(R.id.tvFirstName);
        tvLastName = itemView.findViewById(R.id.tvLastName);
        imgPhoto = itemView.findViewById(R.id.imgPhoto);
    }

    public void setFirstName(String text) {
        tvFirstName.setText(text);
    }

    public void setLastName(String text) {
        tvLastName.setText(text);
    }

    public void setPhoto(String url) {
        App.getInstance().getImagesManager().loadRoundImage(url, imgPhoto, R.drawable.place_holder);
    }
}
