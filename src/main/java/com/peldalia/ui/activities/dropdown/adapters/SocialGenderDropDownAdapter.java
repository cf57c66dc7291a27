/*
 * Lists Patient.SocialGender constants with labels from their string resources; getValue gives the
 * constant's code, and a tap returns an Intent whose ENUM_NAME_RESULT_ARG extra is the constant's
 * name, from which Enum.valueOf restores the constant.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;

import com.peldalia.datalayer.models.roles.Patient;

public class SocialGenderDropDownAdapter extends BaseDropDownAdapter<Patient.SocialGender> {

    public SocialGenderDropDownAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(Patient.SocialGender gender) {
        return getContext().getString(gender.getStringRes());
    }

    @Override
    protected int getValue(Patient.SocialGender gender) {
        return gender.getCode();
    }

    @Override
    protected Intent getResult(int position) {
        Patient.SocialGender gender = getItem(position);
        Intent intent = new Intent();
        intent.putExtra(ENUM_NAME_RESULT_ARG, gender.name());
        return intent;
    }

}
