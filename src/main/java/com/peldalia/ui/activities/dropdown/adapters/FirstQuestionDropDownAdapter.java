/*
 * Lists Patient.FirstQuestion constants: each label is the constant's string resource resolved
 * through the adapter's Context, and a tap returns an Intent with the constant's name() under
 * ENUM_NAME_RESULT_ARG, which Enum.valueOf can map back to the constant.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;

import com.peldalia.datalayer.models.roles.Patient;

public class FirstQuestionDropDownAdapter extends BaseDropDownAdapter<Patient.FirstQuestion> {

    public FirstQuestionDropDownAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(Patient.FirstQuestion firstQuestion) {
        return getContext().getString(firstQuestion.getStringRes());
    }

    @Override
    protected int getValue(Patient.FirstQuestion firstQuestion) {
        return firstQuestion.getCode();
    }

    @Override
    protected Intent getResult(int position) {
        Patient.FirstQuestion firstQuestion = getItem(position);
        Intent intent = new Intent();
        intent.putExtra(ENUM_NAME_RESULT_ARG, firstQuestion.name());
        return intent;
    }

}
