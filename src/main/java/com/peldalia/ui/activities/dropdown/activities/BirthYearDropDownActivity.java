/*
 * Offers birth years from the current year down to 110 years before it, preselects the year passed
 * in and returns the chosen year through the base drop-down flow. When launched with an initiator
 * class, it reports one of two analytics screens, depending on whether that class is the
 * registration questionnaire or the profile settings fragment.
 */
package com.peldalia.ui.activities.dropdown.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.ui.activities.dropdown.adapters.BaseDropDownAdapter;
import com.peldalia.ui.activities.dropdown.adapters.BirthYearDropDownAdapter;
import com.peldalia.ui.fragments.base.registration.RegistrationQuestionnaireFragment;
import com.peldalia.ui.fragments.base.settings.ProfileSettingsFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class BirthYearDropDownActivity extends BaseDropDownActivity {

    private static final String INITIATOR_ARG = "initiator_arg";
    private BirthYearDropDownAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initiator arrives as a Serializable Class. Any other class, or none, sends no
        // analytics event.
        final Class initiator = (Class) getIntent().getSerializableExtra(INITIATOR_ARG);
        if (initiator != null) {
            if (initiator == RegistrationQuestionnaireFragment.class) {
                App.getInstance().getAnalyticsManager()
                   .send(this, Screen.REGISTRATION_STEP_3_SELECT_BIRTH_YEAR);
            } else if (initiator == ProfileSettingsFragment.class) {
                App.getInstance().getAnalyticsManager()
                   .send(this, Screen.EDIT_PROFILE_SELECT_BIRTH_YEAR);
            }
        }
    }

    @StringRes
    @Override
    protected int getTitleRes() {
        return R.string.survey_tableview_birthdate;
    }

    @Override
    protected int getSelectedItemPosition() {
        // The list starts at the current year and goes back one year per row, so the row index is
        // the age in years. Example: a birth year 30 years before now maps to position 30. A zero,
        // negative or absent year gives -1, which means no preselection.
        final int birthYear = getIntent().getIntExtra(SELECTED_VALUE_ARG, -1);
        if (birthYear <= 0) {
            return -1;
        }
        final int yearNow = DateTime.now().getYear();
        return yearNow - birthYear;
    }

    @Override
    protected void initData() {
        final List<Integer> years = new ArrayList<>();
        int currentYear = DateTime.now().getYear();
        // Builds 111 rows: the current year at index 0 through 110 years earlier at index 110.
        for (int i = 0; i < 111; i++) {
            years.add(currentYear - i);
        }
        // mAdapter exists here because the base onCreate calls getAdapter before initData.
        mAdapter.setItems(years);
    }

    @Override
    protected BaseDropDownAdapter<?> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new BirthYearDropDownAdapter(this);
        }
        return mAdapter;
    }

    /**
     * Returns -1 when the result carries no year.
     */
    public static int getSelectedYear(Intent intent) {
        return intent.getIntExtra("value_result_arg", -1);
    }

    public static Intent getIntent(final Context context,
                                   final int currentYear,
                                   final Class initiator) {
        Intent intent = new Intent(context, BirthYearDropDownActivity.class);
        // Non-positive years are left out, which getSelectedItemPosition treats as nothing
        // selected.
        if (currentYear > 0) {
            intent.putExtra(SELECTED_VALUE_ARG, currentYear);
        }
        if (initiator != null) {
            intent.putExtra(INITIATOR_ARG, initiator);
        }
        return intent;
    }
}
