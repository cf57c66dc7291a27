/*
 * Lists Patient.Gender constants, labelling each with its string resource looked up via
 * getContext(); a tap yields an Intent whose ENUM_NAME_RESULT_ARG extra is the constant's name,
 * while getValue exposes its numeric code.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;

import com.peldalia.datalayer.models.roles.Patient;

public class GenderDropDownAdapter extends BaseDropDownAdapter<Patient.Gender> {

    public GenderDropDownAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(Patient.Gender gender) {
        return getContext().getString(gender.getStringRes());
    }

    @Override
    protected int getValue(Patient.Gender gender) {
        return gender.getCode();
    }

    @Override
    protected Intent getResult(int position) {
        Patient.Gender gender = getItem(position);
        Intent intent = new Intent();
        intent.putExtra(ENUM_NAME_RESULT_ARG, gender.name());
        return intent;
    }
}
