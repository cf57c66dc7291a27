/*
 * Lets the user pick a Patient.SocialGender from all its constants and returns the pick by enum
 * name. getIntent can also carry the launching class, which onCreate uses only to choose the
 * analytics screen. The preselection index comes straight from the constant order, which matches
 * the adapter list filled in initData.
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
import com.peldalia.ui.activities.dropdown.adapters.SocialGenderDropDownAdapter;
import com.peldalia.ui.fragments.base.registration.RegistrationQuestionnaireFragment;
import com.peldalia.ui.fragments.base.settings.ProfileSettingsFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class SocialGenderDropDownActivity extends BaseDropDownActivity {
    private static final String INITIATOR_ARG = "initiator_arg";
    private SocialGenderDropDownAdapter mAdapter;

    public static Intent getIntent(Context context, Patient.SocialGender selected, Class initiator) {
        Intent intent = new Intent(context, SocialGenderDropDownActivity.class);
        if (selected != null) {
            intent.putExtra("selected_value_arg", selected.name());
        }
        if (initiator != null) {
            // A Class is Serializable, so it travels as a serializable extra and is read back in
            // onCreate with getSerializableExtra.
            intent.putExtra(INITIATOR_ARG, initiator);
        }
        return intent;
    }

    public static Patient.SocialGender getSocialGender(Intent data) {
        // Enum.valueOf throws for a missing extra or a name that is not a constant.
        return Patient.SocialGender.valueOf(data.getStringExtra("enum_name_result_arg"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class initiator = (Class) getIntent().getSerializableExtra(INITIATOR_ARG);
        // Only the profile settings and registration questionnaire initiators send a screen event;
        // any other class, or none, sends nothing.
        if (initiator != null) {
            if (initiator == ProfileSettingsFragment.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.EDIT_PROFILE_SELECT_SEX_AT_BIRTH);
            } else if (initiator == RegistrationQuestionnaireFragment.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.REGISTRATION_STEP_3_SELECT_SEX_AT_BIRTH);
            }
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.socialgender_caption;
    }

    @Override
    protected int getSelectedItemPosition() {
        String selectedGenderName = getIntent().getStringExtra("selected_value_arg");
        if (selectedGenderName == null) return -1;
        // Enums compare by ordinal, so the binary search below returns the ordinal. The third
        // constant gives 2, which is its row in the list built by initData.
        Patient.SocialGender selectedGender = Patient.SocialGender.valueOf(selectedGenderName);
        // enum values() are in ordinal order, so they are sorted for binarySearch
        return Arrays.binarySearch(Patient.SocialGender.values(), selectedGender);
    }

    @Override
    protected void initData() {
        // The adapter gets every constant in ordinal order with nothing filtered, so positions and
        // ordinals agree.
        mAdapter.setItems(new ArrayList<>(Arrays.asList(Patient.SocialGender.values())));
    }

    @Override
    protected BaseDropDownAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SocialGenderDropDownAdapter(this);
        }
        return mAdapter;
    }
}
