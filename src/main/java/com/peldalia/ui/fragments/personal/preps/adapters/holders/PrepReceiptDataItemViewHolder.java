/*
 * Fills a receipt header row from a ReceiptData object in one call. It shows the receipt name, a
 * formatted date, the doctor's round photo through the app's image manager, and a doctor name
 * built with the stored app language. A missing part either hides its view or falls back to a
 * placeholder caption.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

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

public class PrepReceiptDataItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDoctorName)
    TextView tvDoctorName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.imgDoctorsPhoto)
    ImageView imgDoctorsPhoto;

    public PrepReceiptDataItemViewHolder(View view) {
        super(view);

        ButterKnife.bind(this, view);
    }

    public void setReceiptData(ReceiptData receiptData) {
        // A null receipt returns before touching any view, so the row keeps whatever it showed
        // before.
        if (receiptData == null) {return;}

        String name = receiptData.getName();
        if (name != null) {
            tvName.setText(name);
            tvName.setVisibility(View.VISIBLE);
        }
        else {
            // GONE collapses the name view, so the rows below it move up.
            tvName.setVisibility(View.GONE);
        }

        DateTime date = receiptData.getDate();
        tvDate.setText(DateUtils.toReceiptDetailsDate(tvDate.getContext(), date));

        String doctorPhoto = receiptData.getDoctorPhoto();
        // With no photo URL nothing is loaded and the view keeps its current image; when a URL
        // exists, the placeholder drawable is passed to the loader.
        if (doctorPhoto != null) {
            App.getInstance().getImagesManager().loadRoundImage(doctorPhoto, imgDoctorsPhoto, R.drawable.place_holder);
        }

        String doctorFirstName = receiptData.getDoctorFirstName();
        String doctorMiddleName = receiptData.getDoctorMiddleName();
        String doctorLastName = receiptData.getDoctorLastName();
        String doctorName;

        // The fallback caption is used only when all three name parts are null. A single present
        // part is enough to go through UiUtils.getDoctorName, which also receives the app
        // language.
        if (doctorFirstName == null && doctorMiddleName == null && doctorLastName == null) {
            doctorName = tvDoctorName.getResources().getString(R.string.undefined_doctor_caption);
        }
        else {
            doctorName = UiUtils.getDoctorName(PreferencesManager.getAppLanguage(tvDoctorName.getContext()),
                    doctorFirstName, doctorMiddleName, doctorLastName);
        }

        tvDoctorName.setText(doctorName);
    }
}
