/*
 * Lists all Gender values for single selection, preselects the gender whose name was passed in,
 * and returns the choice as an enum name that getGender reads back. When launched with an
 * initiator class, it sends the analytics screen that matches profile editing or registration.
 */
package com.peldalia.ui.activities.dropdown.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.roles.Patient.Gender;
import com.peldalia.ui.activities.dropdown.adapters.BaseDropDownAdapter;
import com.peldalia.ui.activities.dropdown.adapters.GenderDropDownAdapter;
import com.peldalia.ui.fragments.base.registration.RegistrationQuestionnaireFragment;
import com.peldalia.ui.fragments.base.settings.ProfileSettingsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenderDropDownActivity extends BaseDropDownActivity {

    private static final String INITIATOR_ARG = "initiator_arg";

    private GenderDropDownAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these two initiator classes send an event; any other class, or none, sends nothing.
        final Class initiator = (Class) getIntent().getSerializableExtra(INITIATOR_ARG);
        if (initiator != null) {
            if (initiator == ProfileSettingsFragment.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.EDIT_PROFILE_SELECT_GENDER);
            } else if (initiator == RegistrationQuestionnaireFragment.class) {
                App.getInstance().getAnalyticsManager()
                   .send(this, Screen.REGISTRATION_STEP_3_SELECT_GENDER);
            }
        }
    }

    @Override
    protected int getSelectedItemPosition() {
        String selectedName = getIntent().getStringExtra(SELECTED_VALUE_ARG);
        if (selectedName == null) {
            return -1;
        } else {
            Gender selectedValue = Gender.valueOf(selectedName);
            // values() is ordered by ordinal, which is how enums compare. This binary search
            // therefore returns the constant's ordinal, the same index it has in the list built by
            // initData.
            return Arrays.binarySearch(Gender.values(), selectedValue);
        }
    }

    @Override
    protected void initData() {
        // Every constant is shown, in declaration order.
        final List<Gender> items = new ArrayList<>(Arrays.asList(Gender.values()));
        mAdapter.setItems(items);
    }

    @Override
    protected BaseDropDownAdapter<?> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new GenderDropDownAdapter(this);
        }
        return mAdapter;
    }

    /**
     * The gender goes as its name and the initiator as a Serializable Class. Null values add no
     * extra.
     */
    public static Intent getIntent(final Context context,
                                   final Gender selectedGender, final Class initiator) {
        final Intent intent = new Intent(context, GenderDropDownActivity.class);
        if (selectedGender != null) {
            intent.putExtra(SELECTED_VALUE_ARG, selectedGender.name());
        }
        if (initiator != null) {
            intent.putExtra(INITIATOR_ARG, initiator);
        }
        return intent;
    }

    public static Gender getGender(Intent intent) {
        // Expects the result Intent to carry a Gender constant name under this key.
        return Gender.valueOf(intent.getStringExtra("enum_name_result_arg"));
    }

    @StringRes
    @Override
    protected int getTitleRes() {
        return R.string.gender_caption;
    }

}
