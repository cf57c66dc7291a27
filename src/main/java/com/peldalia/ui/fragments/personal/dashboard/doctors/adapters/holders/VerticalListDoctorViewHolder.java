/*
 * Holder for a doctor row in the vertical list, showing one combined name, the specialization and
 * a round photo. Views are looked up once in the constructor and reused across rebinds. imgPhoto
 * is public while the text views stay private. Taps go through the base class, using the id from
 * setDoctorId.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;

public class VerticalListDoctorViewHolder extends DoctorViewHolder {
    private TextView tvName;
    private TextView tvSpecialization;
    public ImageView imgPhoto;

    public VerticalListDoctorViewHolder(View itemView, OnDoctorItemClickListener listener) {
        super(itemView, listener);
        tvName = itemView.findViewById(R.id.tvName);
        tvSpecialization = itemView.findViewById(R.id.tvSpecialization);
        imgPhoto = itemView.findViewById(R.id.imgPhoto);
    }

    public void setName(String text) {
        tvName.setText(text);
    }

    public void setSpecialization(String text) {
        tvSpecialization.setText(text);
    }

    public void setPhoto(String url) {
        App.getInstance().getImagesManager().loadRoundImage(url, imgPhoto, R.drawable.place_holder);
    }
}
