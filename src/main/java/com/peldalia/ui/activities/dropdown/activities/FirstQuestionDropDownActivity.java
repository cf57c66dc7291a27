/*
 * Lists FirstQuestion answers for single selection, optionally hides one answer given as an
 * exclusion, and reports an analytics screen when it opens. Both the selected and the excluded
 * answers travel as enum names. initData and getSelectedItemPosition each rebuild the same
 * filtered list, so the preselected index matches the rows shown. The caller reads the picked
 * answer back with getFirstQuestion.
 */
package com.peldalia.ui.activities.dropdown.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.roles.Patient.FirstQuestion;
import com.peldalia.ui.activities.dropdown.adapters.BaseDropDownAdapter;
import com.peldalia.ui.activities.dropdown.adapters.FirstQuestionDropDownAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirstQuestionDropDownActivity extends BaseDropDownActivity {

    private FirstQuestionDropDownAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.REGISTRATION_STEP_2_SELECT_ANSWER_FOR_1ST_QUESTION);
    }

    @Override
    protected int getSelectedItemPosition() {
        String selectedName = getIntent().getStringExtra(SELECTED_VALUE_ARG);
        if (selectedName == null) {
            return -1;
        } else {
            // valueOf throws IllegalArgumentException for a name that is not a FirstQuestion
            // constant, so these extras must hold names written by getIntent.
            FirstQuestion selectedValue = FirstQuestion.valueOf(selectedName);
            String exceptName = getIntent().getStringExtra(EXCEPT_VALUES_ARG);
            FirstQuestion exceptValue = null;
            if (exceptName != null) {
                exceptValue = FirstQuestion.valueOf(exceptName);
            }
            // This must mirror the filtering in initData, or the index would point at a different
            // row. Example: with constants A, B and C and B excluded, the list is A, C, and
            // selecting C gives 1, not 2.
            List<FirstQuestion> items = new ArrayList<>(Arrays.asList(FirstQuestion.values()));
            if (exceptValue != null && !exceptValue.equals(FirstQuestion.QUESTION_0)) {
                items.remove(exceptValue);
            }
            // indexOf gives -1 when the selected answer was removed as the exclusion, so nothing
            // is preselected.
            return items.indexOf(selectedValue);
        }
    }

    @Override
    protected void initData() {
        String exceptName = getIntent().getStringExtra(EXCEPT_VALUES_ARG);
        FirstQuestion exceptQuestion = null;
        if (exceptName != null) {
             exceptQuestion = FirstQuestion.valueOf(exceptName);
        }
        final List<FirstQuestion> items = new ArrayList<>(Arrays.asList(FirstQuestion.values()));
        // QUESTION_0 is never excluded from the list
        if (exceptQuestion != null && !exceptQuestion.equals(FirstQuestion.QUESTION_0)) {
            items.remove(exceptQuestion);
        }
        mAdapter.setItems(items);
    }

    @Override
    protected BaseDropDownAdapter<?> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new FirstQuestionDropDownAdapter(this);
        }
        return mAdapter;
    }

    /**
     * Null arguments add no extra, which means no preselection and no exclusion.
     */
    public static Intent getIntent(final Context context,
                                   final FirstQuestion selectedQuestion,
                                   final FirstQuestion exceptQuestion) {
        final Intent intent = new Intent(context, FirstQuestionDropDownActivity.class);
        if (selectedQuestion != null) {
            intent.putExtra(SELECTED_VALUE_ARG, selectedQuestion.name());
        }
        if (exceptQuestion != null) {
            intent.putExtra(EXCEPT_VALUES_ARG, exceptQuestion.name());
        }
        return intent;
    }

    public static FirstQuestion getFirstQuestion(Intent intent) {
        // Reads the enum name the result Intent carries under its own key and maps it back to the
        // constant.
        return FirstQuestion.valueOf(intent.getStringExtra("enum_name_result_arg"));
    }

    @StringRes
    @Override
    protected int getTitleRes() {
        return R.string.first_question_title;
    }
}
