/*
 * Lists doctors, building each row's name from first, middle and last names in an order chosen for
 * the app language.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.utils.UiUtils;

public class DoctorsChooserAdapter extends BaseChooseAdapter<Doctor> {

    private AppLanguage mLanguage;

    public DoctorsChooserAdapter(Context context) {
        super(context);
        // The language is read once here, so a later language change only affects adapters created
        // afterwards.
        mLanguage = PreferencesManager.getAppLanguage(context);
    }

    @Override
    public String getItemText(Doctor item) {
        return UiUtils.getDoctorName(mLanguage, item.getFirstName(), item.getMiddleName(), item.getLastName());
    }

}
