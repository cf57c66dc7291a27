/*
 * Lets the user answer the second registration question from the Patient.SecondQuestion constants
 * and returns the pick by enum name. One constant, passed as except_value_arg, can be hidden from
 * the list. initData and getSelectedItemPosition build the same filtered list, so the preselected
 * index refers to the rows the adapter actually shows. QUESTION_0 is never removed, even when it
 * is passed as the exception.
 */
package com.peldalia.ui.activities.dropdown.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.ui.activities.dropdown.adapters.BaseDropDownAdapter;
import com.peldalia.ui.activities.dropdown.adapters.SecondQuestionDropDownAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondQuestionDropDownActivity extends BaseDropDownActivity {
    private SecondQuestionDropDownAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.REGISTRATION_STEP_2_SELECT_ANSWER_FOR_2ND_QUESTION);
    }

    public static Intent getIntent(Context context, Patient.SecondQuestion selected, Patient.SecondQuestion except) {
        Intent intent = new Intent(context, SecondQuestionDropDownActivity.class);
        if (selected != null) {
            intent.putExtra("selected_value_arg", selected.name());
        }
        if (except != null) {
            intent.putExtra("except_value_arg", except.name());
        }
        return intent;
    }

    public static Patient.SecondQuestion getSecondQuestion(Intent data) {
        // Enum.valueOf throws NullPointerException if enum_name_result_arg is missing and
        // IllegalArgumentException for a name that is not a constant.
        return Patient.SecondQuestion.valueOf(data.getStringExtra("enum_name_result_arg"));
    }

    @Override
    protected int getTitleRes() {
        return R.string.second_question_title;
    }

    @Override
    protected int getSelectedItemPosition() {
        String selectedQuestionName = getIntent().getStringExtra("selected_value_arg");
        if (selectedQuestionName == null) return -1;
        Patient.SecondQuestion selectedQuestion = Patient.SecondQuestion.valueOf(selectedQuestionName);

        String exceptQuestionName = getIntent().getStringExtra("except_value_arg");
        Patient.SecondQuestion exceptQuestion = exceptQuestionName != null ? Patient.SecondQuestion.valueOf(exceptQuestionName) : null;

        List<Patient.SecondQuestion> secondQuestionList = new ArrayList<>(Arrays.asList(Patient.SecondQuestion.values()));
        // This filter must stay identical to the one in initData, or the index would point at a
        // different row. For example, with four constants and the third excepted, a selected
        // fourth constant is at index 2, not 3.
        if (exceptQuestion != null && !exceptQuestion.equals(Patient.SecondQuestion.QUESTION_0)) {
            secondQuestionList.remove(exceptQuestion);
        }

        // indexOf gives -1 when the selected constant is the excepted one, since it was removed
        // above, so nothing is preselected.
        return secondQuestionList.indexOf(selectedQuestion);
    }

    @Override
    protected void initData() {
        String exceptQuestionName = getIntent().getStringExtra("except_value_arg");
        Patient.SecondQuestion exceptQuestion = exceptQuestionName != null ? Patient.SecondQuestion.valueOf(exceptQuestionName) : null;

        List<Patient.SecondQuestion> secondQuestionList = new ArrayList<>(Arrays.asList(Patient.SecondQuestion.values()));
        if (exceptQuestion != null && !exceptQuestion.equals(Patient.SecondQuestion.QUESTION_0)) {
            secondQuestionList.remove(exceptQuestion);
        }
        // mAdapter is created only in getAdapter, so this relies on getAdapter having run first.
        // The list is built synchronously, unlike in the help drop-downs.
        mAdapter.setItems(secondQuestionList);
    }

    @Override
    protected BaseDropDownAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SecondQuestionDropDownAdapter(this);
        }
        return mAdapter;
    }
}
