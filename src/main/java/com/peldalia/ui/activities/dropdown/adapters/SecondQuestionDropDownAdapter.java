/*
 * Lists Patient.SecondQuestion constants: labels come from each constant's string resource through
 * getContext(), getValue returns its code, and a tap returns an Intent with name() under
 * ENUM_NAME_RESULT_ARG, which Enum.valueOf can map back to the constant.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;

import com.peldalia.datalayer.models.roles.Patient;

public class SecondQuestionDropDownAdapter extends BaseDropDownAdapter<Patient.SecondQuestion> {

    public SecondQuestionDropDownAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(Patient.SecondQuestion secondQuestion) {
        return getContext().getString(secondQuestion.getStringRes());
    }

    @Override
    protected int getValue(Patient.SecondQuestion secondQuestion) {
        return secondQuestion.getCode();
    }

    @Override
    protected Intent getResult(int position) {
        Patient.SecondQuestion secondQuestion = getItem(position);
        Intent intent = new Intent();
        intent.putExtra(ENUM_NAME_RESULT_ARG, secondQuestion.name());
        return intent;
    }
}
