/*
 * Shows and edits the signed-in patient's profile: alias, gender, intersex flag, social gender,
 * birth year and country. Once the view is bound, the patient is fetched from the REST service and
 * written into the views. Each row launches a chooser activity under its own request code, and
 * onActivityResult writes the chosen value into mPatient and its label. Save copies the alias and
 * intersex flag from the views into mPatient, validates, sends it, stores the alias locally and
 * finishes the host activity. Delete asks for confirmation, calls the service and posts a
 * LogoutEvent on success. mPatient stays null until loading succeeds, and the row and save
 * handlers dereference it.
 */
package com.peldalia.ui.fragments.base.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.events.LogoutEvent;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.dropdown.activities.BirthYearDropDownActivity;
import com.peldalia.ui.activities.dropdown.activities.GenderDropDownActivity;
import com.peldalia.ui.activities.dropdown.activities.SocialGenderDropDownActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationFragment;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.NetworkUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ProfileSettingsFragment extends BaseFragment {

    /**
     * Request codes tell onActivityResult which chooser returned, so they must stay distinct from
     * each other and from any code the superclass handles.
     */
    private static final int GENDER_REQUEST_CODE = 101;
    private static final int SOCIAL_GENDER_REQUEST_CODE = 202;
    private static final int BIRTH_YEAR_REQUEST_CODE = 303;
    private static final int COUNTRY_REQUEST_CODE = 505;

    @BindView(R.id.tvGender)
    TextView tvGender;

    @BindView(R.id.cbIntersex)
    CheckBox cbIntersex;

    @BindView(R.id.tvSocialGender)
    TextView tvSocialGender;

    @BindView(R.id.tvYearOfBirth)
    TextView tvYearOfBirth;

    @BindView(R.id.tvCountry)
    TextView tvCountry;

    @BindView(R.id.imgGenderError)
    View imgGenderError;

    @BindView(R.id.imgBirthYearError)
    View imgBirthYearError;

    @BindView(R.id.imgCountryError)
    View imgCountryError;

    @BindView(R.id.etAlias)
    EditText etAlias;

    @BindView(R.id.imgAliasError)
    View imgAliasError;

    @BindView(R.id.btnDeleteProfile)
    View btnDeleteProfile;

    /**
     * Kept so that a second tap while the dialog is open does not stack another one, and so that
     * the button handlers can dismiss it.
     */
    private AlertDialog mDeleteUserProfileDialog;

    /**
     * Working copy of the profile: set by applyData, changed by chooser results and readData, and
     * sent as-is on save.
     */
    private Patient mPatient;

    /**
     * Country as loaded, compared with the saved one to pick the activity result code.
     */
    private Country mCountry;

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.EDIT_PROFILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initErrorLayout(view);

        // Binding must happen before loadData, because applyData writes into these views.
        ButterKnife.bind(this, view);

        loadData();
    }

    /**
     * Reads mPatient, so a tap before the load finishes would find it null.
     */
    @OnClick(R.id.layGender)
    void onLayGenderClicked() {
        Patient.Gender gender = mPatient.getGender();
        Intent intent = GenderDropDownActivity.getIntent(getActivity(),
                gender,
                ProfileSettingsFragment.class);
        startActivityForResult(intent, GENDER_REQUEST_CODE);
    }

    @OnClick(R.id.laySocialGender)
    void onLaySocialGenderClicked() {
        Patient.SocialGender socialGender = mPatient.getSocialGender();
        Intent intent = SocialGenderDropDownActivity.getIntent(getActivity(),
                socialGender,
                ProfileSettingsFragment.class);
        startActivityForResult(intent, SOCIAL_GENDER_REQUEST_CODE);
    }

    @OnClick(R.id.layYerOfBirth)
    void onLayYerOfBirthClick() {
        int year = mPatient.getBirthYear();
        startActivityForResult(BirthYearDropDownActivity.getIntent(getActivity(),
                year,
                ProfileSettingsFragment.class), BIRTH_YEAR_REQUEST_CODE);
    }

    @OnClick(R.id.layCountry)
    void layCountryClick() {
        Intent intent = CountryChooserActivity.getIntent(getActivity(), ProfileSettingsFragment.class);
        startActivityForResult(intent, COUNTRY_REQUEST_CODE);
    }

    @OnClick(R.id.btnDeleteProfile)
    void onDeleteProfileClicked() {
        showDeleteUserProfileDialog();
    }

    private void showDeleteUserProfileDialog() {
        if (mDeleteUserProfileDialog != null && mDeleteUserProfileDialog.isShowing()) {
            return;
        }

        // The positive button dismisses and then starts deletion; the negative one only dismisses.
        mDeleteUserProfileDialog = DialogUtils.createDeleteUserProfileDialog(getActivity(),
                (dialog, which) -> {
                    mDeleteUserProfileDialog.dismiss();
                    deleteUserProfile();
                },
                (dialog, which) -> mDeleteUserProfileDialog.dismiss());
        mDeleteUserProfileDialog.show();
    }

    private void deleteUserProfile() {
        // Offline, only a message is shown and no progress dialog is opened.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showProgressDialog();
            App.getInstance().getRestServiceManager().deleteUserProfile(new SimpleRestCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // On success the stored last alias is cleared and a LogoutEvent is posted for
                    // whichever subscribers handle logout; the progress dialog is hidden last.
                    PreferencesManager.clearLastLoggedUserAlias(getActivity());
                    showMessage(R.string.user_profile_deleted_message);
                    EventBus.getDefault().post(new LogoutEvent());
                    hideProgressDialog();
                }

                @Override
                public void onFail(RestCallback.StatusCode status) {
                    ErrorHandler.showRestError(getActivity(), status);
                    hideProgressDialog();
                }
            });
        } else {
            showMessage(R.string.error_serverconnection_notexist);
        }
    }

    @OnClick(R.id.btnSave)
    void onSaveClicked() {
        // validate reads the alias from mPatient, not from the EditText, so readData must run
        // first or stale values would be checked and sent.
        readData();
        if (validate()) {
            showProgressDialog();
            // Captured before the call so the callback stores exactly the alias that was sent.
            final String alias = mPatient.getAlias();
            App.getInstance().getRestServiceManager().savePatientData(mPatient, new SimpleRestCallback<Void>() {

                @Override
                public void onSuccess(Void data) {
                    PreferencesManager.setLastLoggedUserAlias(getActivity(), alias);
                    PreferencesManager.saveCurrentUserAlias(getActivity(), alias);
                    App.getInstance().getSession().setAlias(alias);
                    // Keeps the local user record's country in step with the server.
                    App.getInstance().getDatabaseManager().daos().getLocalUserDao().updateCountry(mPatient.getCountry());

                    // Example: loaded Spain, saved Spain gives RESULT_CANCELED; loaded Spain,
                    // saved France, or a country loaded as null, gives RESULT_OK, telling the
                    // caller the country changed.
                    if (mCountry == null || !mCountry.equals(mPatient.getCountry())) {
                        getActivity().setResult(Activity.RESULT_OK);
                    } else {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }

                    hideProgressDialog();
                    // Finishing after setResult delivers that code to whoever started the host
                    // activity.
                    finishUpdating();
                }

                @Override
                public void onFail(RestCallback.StatusCode status) {
                    hideProgressDialog();
                    ErrorHandler.showRestError(getActivity(), status, ErrorHandler.Target.PROFILE_EDITION);
                }
            });
        }
    }

    private void finishUpdating() {
        getBaseActivity().finish();
    }

    private void loadData() {
        showProgressDialog();
        App.getInstance().getRestServiceManager().getPatientData(new SimpleRestCallback<Patient>() {
            @Override
            public void onSuccess(Patient data) {
                applyData(data);
                hideProgressDialog();
            }

            @Override
            public void onFail(RestCallback.StatusCode status) {
                ErrorHandler.showRestError(getActivity(), status);
                hideProgressDialog();
                // If loading fails the screen closes, since there is no patient to edit.
                getBaseActivity().finish();
            }
        });
    }

    private void applyData(Patient patient) {
        // A null patient leaves mPatient and all views untouched.
        if (patient == null) {
            return;
        }
        mPatient = patient;

        // The alias shown comes from preferences, not from the fetched patient.
        final String currentAlias = PreferencesManager.getCurrentUserAlias(getActivity());
        etAlias.setText(currentAlias);
        // Places the cursor at the end of the prefilled alias.
        etAlias.setSelection(etAlias.getText().length());

        Patient.Gender gender = mPatient.getGender();
        if (mPatient.getGender() != null) {
            tvGender.setText(gender.getStringRes());
        }

        cbIntersex.setChecked(mPatient.isIntersex());

        Patient.SocialGender socialGender = mPatient.getSocialGender();
        // With no social gender and none chosen explicitly, it is derived from gender: MALE gives
        // MALE, FEMALE gives FEMALE, and any other gender leaves it blank. The derived value is
        // not marked as set, so a later gender change can still replace it.
        if (mPatient.getSocialGender() != null) {
            tvSocialGender.setText(socialGender.getStringRes());
        } else if (!mPatient.isSocialGenderIsSet()) {
            if (gender != null) {
                switch (gender) {
                    case MALE:
                        mPatient.setSocialGender(Patient.SocialGender.MALE);
                        tvSocialGender.setText(Patient.SocialGender.MALE.getStringRes());
                        break;
                    case FEMALE:
                        mPatient.setSocialGender(Patient.SocialGender.FEMALE);
                        tvSocialGender.setText(Patient.SocialGender.FEMALE.getStringRes());
                        break;
                }
            }
        }

        if (mPatient.getCountry() != null) {
            tvCountry.setText(mPatient.getCountry().getStringRes());
        }

        if (mPatient.getBirthYear() > 0) {
            tvYearOfBirth.setText(UiUtils.intToString(mPatient.getBirthYear()));
        }

        // Recorded after the views are filled, as the baseline for the change check on save.
        mCountry = mPatient.getCountry();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GENDER_REQUEST_CODE:
                // A result other than RESULT_OK, such as backing out of the chooser, leaves the
                // field as it was.
                if (resultCode == Activity.RESULT_OK) {
                    Patient.Gender gender = GenderDropDownActivity.getGender(data);
                    mPatient.setGender(gender);
                    tvGender.setText(gender.getStringRes());

                    // Same derivation as in applyData, applied only while the user has not picked
                    // a social gender; e.g. changing gender to FEMALE with the flag false also
                    // sets social gender to FEMALE.
                    if (!mPatient.isSocialGenderIsSet()) {
                        switch (gender) {
                            case MALE:
                                mPatient.setSocialGender(Patient.SocialGender.MALE);
                                tvSocialGender.setText(Patient.SocialGender.MALE.getStringRes());
                                break;
                            case FEMALE:
                                mPatient.setSocialGender(Patient.SocialGender.FEMALE);
                                tvSocialGender.setText(Patient.SocialGender.FEMALE.getStringRes());
                                break;
                        }
                    }
                }
                break;
            case SOCIAL_GENDER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Patient.SocialGender socialGender = SocialGenderDropDownActivity.getSocialGender(data);
                    mPatient.setSocialGender(socialGender);
                    tvSocialGender.setText(socialGender.getStringRes());
                    // Marks the choice as explicit, which stops later gender changes from
                    // overwriting it.
                    mPatient.setSocialGenderIsSet(true);
                }
                break;
            case BIRTH_YEAR_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    int year = BirthYearDropDownActivity.getSelectedYear(data);
                    mPatient.setBirthYear(year);
                    tvYearOfBirth.setText(UiUtils.intToString(mPatient.getBirthYear()));

                }
                break;
            case COUNTRY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Country country = CountryChooserActivity.getCountry(data);
                    mPatient.setCountry(country);
                    tvCountry.setText(country.getStringRes());
                }
                break;
            default:
                // Codes not listed here go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void readData() {
        // Trimmed, so "  ann " is stored as "ann"; inner spaces remain and are rejected by
        // validate.
        mPatient.setAlias(etAlias.getText().toString().trim());
        mPatient.setIntersex(cbIntersex.isChecked());
    }

    @Override
    protected boolean validate() {
        // All markers are cleared first so that only the field failing this pass is flagged.
        imgAliasError.setVisibility(View.GONE);
        imgGenderError.setVisibility(View.GONE);
        imgBirthYearError.setVisibility(View.GONE);
        imgCountryError.setVisibility(View.GONE);

        // Checks run in order alias, gender, country, birth year and stop at the first failure,
        // showing one error at a time.
        final String alias = mPatient.getAlias();
        if (alias.isEmpty() || alias.length() < RegistrationFragment.MIN_ALIAS_LENGTH) {
            showError(String.format(Locale.getDefault(),
                    getString(R.string.login_length_error_message), RegistrationFragment.MIN_ALIAS_LENGTH, RegistrationFragment.MAX_ALIAS_LENGTH));

            imgAliasError.setVisibility(View.VISIBLE);

            return false;
        }

        // Only the plain space character is rejected here.
        final String spaceMarks = " ";
        if (alias.contains(spaceMarks)) {

            showError(R.string.login_space_contain_error_message);

            imgAliasError.setVisibility(View.VISIBLE);

            return false;
        }

        if (mPatient.getGender() == null) {
            showError(getString(R.string.survey_verification_gender));

            imgGenderError.setVisibility(View.VISIBLE);

            return false;
        }

        if (mPatient.getCountry() == null) {
            showError(getString(R.string.survey_verification_country));

            imgCountryError.setVisibility(View.VISIBLE);

            return false;
        }

        // A birth year of zero or less counts as unset, matching applyData, which only displays
        // positive years.
        if (mPatient.getBirthYear() <= 0) {
            showError(getString(R.string.surveychange_verification_birthyear));

            imgBirthYearError.setVisibility(View.VISIBLE);

            return false;
        }

        // Reached only when every field check passes; the superclass then gets the final say.
        return super.validate();
    }
}
