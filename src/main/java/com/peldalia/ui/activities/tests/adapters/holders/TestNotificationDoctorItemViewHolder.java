/*
 * Fills one doctor row of a test notification list. setDoctor formats the date, builds the
 * doctor's name for the app language stored in preferences, puts the localized title before it
 * when there is one, and shows the specialization and, when present, the photo.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class TestNotificationDoctorItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSpecialization)
    TextView tvSpecialization;
    @BindView(R.id.imgPhoto)
    ImageView imgPhoto;


    public TestNotificationDoctorItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setDoctor(Doctor data, DateTime date) {
        AppLanguage language = PreferencesManager.getAppLanguage(tvName.getContext());
        tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), date));
        String doctorName = UiUtils.getDoctorName(language, data.getFirstName(), data.getMiddleName(), data.getLastName());
        // When the name is null, tvName is not set at all and the title is ignored.
        if (doctorName != null) {
            if (data.getTitle() != null) {
                String title = tvDate.getResources().getString(data.getTitle().getTitleRes());
                // A title string "Title" and a name "First Last" give "Title First Last".
                doctorName = String.format("%s %s", title, doctorName);
            }
            tvName.setText(doctorName);
        }
        tvSpecialization.setText(data.getSpecialization());
        // Without a photo, imgPhoto is not touched and keeps the image it showed before.
        if (data.getPhoto() != null) {
            App.getInstance().getImagesManager().loadImage(data.getPhoto(), imgPhoto, R.drawable.place_holder);
        }
    }
}
