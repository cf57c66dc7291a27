/*
 * Fills one receipt summary row from a ReceiptData model: the receipt name, a formatted date, the
 * doctor's round photo and the doctor's full name. The constructor binds the four view fields
 * through ButterKnife. After that, setReceiptData can be called again and again as the row is
 * reused. Each call rewrites the name, date and doctor name views, and updates the photo view only
 * when a photo is present.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class ReceiptDataItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.tvDoctorName) TextView tvDoctorName;
    @BindView(R.id.tvDate) TextView tvDate;
    @BindView(R.id.imgDoctorsPhoto) ImageView imgDoctorsPhoto;

    public ReceiptDataItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * A null model returns at once and leaves whatever the views showed before. A null name hides
     * its view instead of showing empty text, and setting VISIBLE in the other branch restores it
     * on a reused row.
     */
    public void setReceiptData(ReceiptData receiptData) {
        if (receiptData == null) {
            return;
        }

        String name = receiptData.getName();
        if (name == null) {
            tvName.setVisibility(View.GONE);

        } else {
            tvName.setText(name);
            tvName.setVisibility(View.VISIBLE);
        }

        DateTime date = receiptData.getDate();
        tvDate.setText(DateUtils.toReceiptDetailsDate(tvDate.getContext(), date));

        // The image manager is called only when a photo reference exists, with the placeholder
        // drawable passed along.
        String doctorPhoto = receiptData.getDoctorPhoto();
        if (doctorPhoto != null) {
            App.getInstance().getImagesManager().loadRoundImage(doctorPhoto, imgDoctorsPhoto, R.drawable.place_holder);
        }

        String firstName = receiptData.getDoctorFirstName();
        String middleName = receiptData.getDoctorMiddleName();
        String lastName = receiptData.getDoctorLastName();
        String doctorName;
        // The caption string replaces the name only when all three name parts are null. If even
        // one part is present, UiUtils.getDoctorName builds the name using the app language read
        // from preferences.
        if (firstName == null && middleName == null && lastName == null) {
            doctorName = tvDoctorName.getResources().getString(R.string.undefined_doctor_caption);
        } else {
            doctorName = UiUtils.getDoctorName(PreferencesManager.getAppLanguage(tvDoctorName.getContext()),
                    firstName, middleName, lastName);
        }
        tvDoctorName.setText(doctorName);
    }

}
