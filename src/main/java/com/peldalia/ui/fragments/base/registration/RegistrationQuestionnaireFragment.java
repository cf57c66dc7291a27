/*
 * Collects questionnaire answers (gender, intersex flag, social gender, birth year, country) into
 * a Patient and submits them to the server. Each picker row starts a chooser activity under its
 * own request code, and onActivityResult writes the returned value into mPatient and its label.
 * mPatient, not the views, holds the answers, and it survives recreation as JSON in the saved
 * state. The next button runs validate, then registerGuest or registerPatient depending on
 * isGuest. Both paths show a progress dialog, copy the intersex checkbox into mPatient and call
 * the REST manager; on success they set up the session, clear the back stack and show
 * RegistrationSuccessFragment.
 */
package com.peldalia.ui.fragments.base.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.database.daos.resistance.ResistanceDao;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.database.daos.tests.UserDefaultTestValueNamesDao;
import com.peldalia.datalayer.models.rest.PatientInfoResponse;
import com.peldalia.datalayer.models.rest.TokenResponse;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.datalayer.rest.gson.GsonFactory;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.dropdown.activities.BirthYearDropDownActivity;
import com.peldalia.ui.activities.dropdown.activities.GenderDropDownActivity;
import com.peldalia.ui.activities.dropdown.activities.SocialGenderDropDownActivity;
import com.peldalia.ui.activities.registration.LocalPasswordChangingTask;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.UiUtils;

import io.reactivex.disposables.CompositeDisposable;

import org.joda.time.DateTime;

public class RegistrationQuestionnaireFragment extends BaseRegistrationFragment {

    /**
     * Request codes tell the four chooser results apart in onActivityResult; any other code falls
     * through to the superclass, so these must stay distinct.
     */
    private static final int GENDER_REQUEST_CODE = 101;
    private static final int SOCIAL_GENDER_REQUEST_CODE = 202;
    private static final int BIRTH_YEAR_REQUEST_CODE = 303;
    private static final int COUNTRY_REQUEST_CODE = 505;

    /**
     * Bundle key under which mPatient is stored as a JSON string.
     */
    private static final String PATIENT_STATE = "patient";

    /**
     * Holds every answer; the views only mirror it, except the intersex checkbox, which is copied
     * back into it just before submission.
     */
    private Patient mPatient;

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

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * The patient lives in the mPatient field, not in fragment arguments, and in the saved state
     * for a recreated instance, so setPatient must run before the first onCreate.
     */
    public static RegistrationQuestionnaireFragment newInstance(Patient patient) {
        RegistrationQuestionnaireFragment fragment = new RegistrationQuestionnaireFragment();
        fragment.setPatient(patient);
        return fragment;
    }

    @Override
    public void configFragment(boolean isRoot) {
        super.configFragment(isRoot);
        setTitle(R.string.questionnaire_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved JSON replaces the field, since a fragment rebuilt from state
        // never went through newInstance.
        if (savedInstanceState != null) {
            mPatient = GsonFactory.getGson().fromJson(savedInstanceState.getString(PATIENT_STATE), Patient.class);
        }

        // Every later method dereferences mPatient without a check, so a missing patient fails
        // here rather than on the first click.
        if (null == mPatient) {
            throw new RuntimeException("Patient data object is null");
        }

        // Sent on each onCreate, including after recreation.
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.REGISTRATION_STEP_3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written with the same Gson instance that onCreate reads with, so the JSON round-trips
        // into a Patient.
        outState.putString(PATIENT_STATE, GsonFactory.getGson().toJson(mPatient));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs on each view creation, so the questionnaire title is set again after returning to
        // this fragment.
        configFragment(true);

        return inflater.inflate(R.layout.fragment_registration_questionnaire, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.initErrorLayout(view);
        // applyData writes into the bound views, so it must follow the bind call.
        ButterKnife.bind(this, view);
        applyData();
    }

    /**
     * Refreshes the labels from mPatient whenever the view is created, so answers picked earlier
     * reappear; an unset value leaves the layout's default text.
     */
    private void applyData() {
        if (null != mPatient.getGender()) {
            tvGender.setText(mPatient.getGender().getStringRes());
        }

        // The checkbox is set from mPatient here but read back only in readeFields, when the form
        // is submitted.
        cbIntersex.setChecked(mPatient.isIntersex());

        if (null != mPatient.getSocialGender()) {
            tvSocialGender.setText(mPatient.getSocialGender().getStringRes());
        } else {
            // With no social gender and no explicit choice (isSocialGenderIsSet false), it
            // defaults to match the gender for MALE and FEMALE; any other gender leaves it unset.
            // Example: gender FEMALE, no social gender, flag false gives social gender FEMALE in
            // mPatient and the label. The default is stored, so it is submitted even if that row
            // is never opened.
            Patient.Gender gender = mPatient.getGender();
            boolean isGenderIsSet = mPatient.isSocialGenderIsSet();
            if (!isGenderIsSet && null != gender) {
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

        if (null != mPatient.getCountry()) {
            tvCountry.setText(mPatient.getCountry().getStringRes());
        }

        // A birth year of 0 or below counts as unset, matching the check in validate.
        if (mPatient.getBirthYear() > 0) {
            tvYearOfBirth.setText(UiUtils.intToString(mPatient.getBirthYear()));
        }
    }

    @Override
    protected boolean validate() {
        imgGenderError.setVisibility(View.GONE);
        imgBirthYearError.setVisibility(View.GONE);
        imgCountryError.setVisibility(View.GONE);

        if (null == mPatient.getGender()) {
            showError(getString(R.string.survey_verification_gender));
            imgGenderError.setVisibility(View.VISIBLE);
            return false;
        }

        if (null == mPatient.getCountry()) {
            showError(getString(R.string.survey_verification_country));
            imgCountryError.setVisibility(View.VISIBLE);
            return false;
        }

        if (mPatient.getBirthYear() <= 0) {
            showError(getString(R.string.surveychange_verification_birthyear));
            imgBirthYearError.setVisibility(View.VISIBLE);
            return false;
        }

        return super.validate();
    }

    @OnClick(R.id.layGender)
    void onLayGenderClicked() {
        Patient.Gender gender = mPatient.getGender();
        // The current gender is passed so the chooser starts from it; the answer returns under
        // GENDER_REQUEST_CODE.
        startActivityForResult(GenderDropDownActivity.getIntent(getActivity(), gender,
                RegistrationQuestionnaireFragment.class), GENDER_REQUEST_CODE);
    }

    @OnClick(R.id.laySocialGender)
    void onLaySocialGenderClicked() {
        Patient.SocialGender gender = mPatient.getSocialGender();
        startActivityForResult(SocialGenderDropDownActivity.getIntent(getActivity(), gender,
                RegistrationQuestionnaireFragment.class), SOCIAL_GENDER_REQUEST_CODE);
    }

    @OnClick(R.id.layYerOfBirth)
    void onLayYerOfBirthClicked() {
        // The stored year is passed even when it is 0 (unset).
        startActivityForResult(BirthYearDropDownActivity.getIntent(getActivity(),
                mPatient.getBirthYear(), RegistrationQuestionnaireFragment.class), BIRTH_YEAR_REQUEST_CODE);
    }

    @OnClick(R.id.layCountry)
    void onLayCountryClicked() {
        // Unlike the other pickers, the country chooser receives no current value.
        startActivityForResult(CountryChooserActivity.getIntent(getActivity(),
                RegistrationQuestionnaireFragment.class), COUNTRY_REQUEST_CODE);
    }

    @OnClick(R.id.btnNext)
    void onSaveClicked() {
        // Nothing is sent unless validate passes; the guest flag picks saveGuestPatientData over
        // signUp.
        if (validate()) {
            if (mPatient.isGuest()) {
                registerGuest();
            } else {
                registerPatient();
            }
        }
    }

    /**
     * Only the checkbox needs copying; every other answer already reached mPatient through
     * onActivityResult.
     */
    private void readeFields() {
        mPatient.setIntersex(cbIntersex.isChecked());
    }

    /**
     * Saves the questionnaire for an existing guest. On success it runs LocalPasswordChangingTask
     * with the patient's alias, login and password before updating the session. The progress
     * dialog is hidden on each outcome: task success, task failure and REST failure.
     */
    private void registerGuest() {
        showProgressDialog();
        readeFields();
        RestServiceManager manager = App.getInstance().getRestServiceManager();
        manager.saveGuestPatientData(mPatient, new SimpleRestCallback<PatientInfoResponse>() {

            @Override
            public void onSuccess(final PatientInfoResponse response) {
                final String alias = mPatient.getAlias();
                final String identifier = mPatient.getLogin();
                final String password = mPatient.getPassword();
                // The token comes from the current session, with 0L as the second argument, not
                // from the response headers as in registerPatient.
                final TokenResponse tokenResponse = new TokenResponse(App.getInstance().getSession().getToken(), 0L);
                new LocalPasswordChangingTask(alias, identifier, "YOUR_API_KEY",
                        password) {

                    @Override
                    protected void onPostExecute(Boolean success) {
                        // On success the session is updated and the user moves on; on failure they
                        // stay on this screen with a generic error.
                        if (success) {
                            App.getInstance().updateSession(alias, identifier, password, false,
                                    tokenResponse);
                            // Here the last-logged alias is read from the server response, while
                            // registerPatient uses mPatient's alias.
                            PreferencesManager.setLastLoggedUserAlias(getActivity(), response.getLogin().getAlias());
                            // The stored guest identifier is cleared only after the local password
                            // change succeeded.
                            PreferencesManager.clearGuestUserIdentifier(getActivity());
                            hideProgressDialog();
                            // Clearing the back stack before replacing means back cannot return to
                            // the earlier registration steps.
                            clearBackStack();
                            replaceFragment(RegistrationSuccessFragment.newInstance(), false);
                        } else {
                            hideProgressDialog();
                            showMessage(R.string.general_error_message);
                        }
                    }
                }.execute();
            }

            @Override
            public void onFail(RestCallback.StatusCode errorCode) {
                hideProgressDialog();
                ErrorHandler.showRestError(getActivity(), errorCode, ErrorHandler.Target.REGISTRATION);
            }
        });
    }

    /**
     * Signs up a new patient. On success it opens a session with the token read from the response
     * headers, then stores a LocalUser built from the response plus mPatient's country code. It
     * writes reminders, resistance ids and default test value names to their DAOs before moving to
     * the success screen.
     */
    private void registerPatient() {
        showProgressDialog();
        readeFields();
        RestServiceManager manager = App.getInstance().getRestServiceManager();
        manager.signUp(mPatient, new SimpleRestCallback<PatientInfoResponse>() {

            @Override
            public void onSuccess(PatientInfoResponse response) {
                LocalUserDao userDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
                RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos().getRemindersDao();
                ResistanceDao resistanceDao = App.getInstance().getDatabaseManager().daos().getResistanceDao();
                UserDefaultTestValueNamesDao defaultTestValueNamesDao = App.getInstance().getDatabaseManager().daos().getUserDefaultTestValueNamesDao();

                // Missing reminder interval and reminder time in the response are both filled with
                // INTERVAL_30_MIN before they are copied into the LocalUser, so neither is stored
                // as null.
                if (null == response.getReminderInterval()) {
                    response.setReminderInterval(LocalUser.PendingReminderInterval.INTERVAL_30_MIN);
                }
                if (null == response.getReminderTime()) {
                    response.setReminderTime(LocalUser.PendingReminderInterval.INTERVAL_30_MIN);
                }

                final String alias = mPatient.getAlias();
                final String login = mPatient.getLogin();
                final String password = mPatient.getPassword();
                // getHeaders comes from the callback; the token is parsed from the sign-up
                // response's headers.
                final TokenResponse tokenResponse = RestServiceManager.readTokenResponse(getHeaders());
                // The session and last-logged alias are set before any local rows are written.
                App.getInstance().initSession(alias, login, password, false, tokenResponse);
                PreferencesManager.setLastLoggedUserAlias(getActivity(), alias);

                LocalUser user = new LocalUser();
                user.setLogin(login);
                user.setServerId(response.getPatientId());
                user.setGender(response.getGender());
                user.setAbacavirTest(response.getAbakavirTest());
                user.setTropismTest(response.getTropismTest());
                // The country cannot be null here, because validate rejects a null country before
                // the request is sent.
                user.setCountry(mPatient.getCountry().getCode());
                user.setReminderCount(response.getReminderCount());
                user.setReminderInterval(response.getReminderInterval());
                user.setReminderTime(response.getReminderTime());
                // The local time of the successful sign-up is recorded as the last login.
                user.setLastLoginDate(DateTime.now());
                user.setRateStatus(response.getRateStatus());
                user.setLastRateAttempt(response.getLastRateAttempt());
                userDao.insert(user);
                remindersDao.insertOrUpdate(response.getReminders());
                resistanceDao.updateResistance(response.getResistanceIds());
                defaultTestValueNamesDao.updateDefaultValueNames(response.getDefaultTestValueNames());
                // Back stack cleared first, as in registerGuest; the push subscription is keyed by
                // the login.
                clearBackStack();
                App.getInstance().getGcmManager().subscribe(getActivity(), login);
                replaceFragment(RegistrationSuccessFragment.newInstance(), false);
                AlarmsProcessingService.updateTestIpppAlarm(getActivity(), false);
                // The dialog is hidden last, after the success screen and the alarm update.
                hideProgressDialog();
            }

            @Override
            public void onFail(RestCallback.StatusCode errorCode) {
                hideProgressDialog();
                ErrorHandler.showRestError(getActivity(), errorCode, ErrorHandler.Target.REGISTRATION);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case GENDER_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    Patient.Gender newGender = GenderDropDownActivity.getGender(data);
                    mPatient.setGender(newGender);
                    tvGender.setText(newGender.getStringRes());

                    // Until social gender is chosen explicitly, each new gender resets it: MALE,
                    // then FEMALE, turns it from MALE into FEMALE. Any other gender keeps the
                    // earlier default.
                    boolean isGenderIsSet = mPatient.isSocialGenderIsSet();
                    if (!isGenderIsSet) {
                        switch (newGender) {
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
            }
            case SOCIAL_GENDER_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    Patient.SocialGender socialGender = SocialGenderDropDownActivity.getSocialGender(data);
                    mPatient.setSocialGender(socialGender);
                    tvSocialGender.setText(socialGender.getStringRes());
                    // Marking the choice as explicit stops later gender changes here and in
                    // applyData from overwriting it.
                    mPatient.setSocialGenderIsSet(true);
                }

                break;
            }
            case BIRTH_YEAR_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    int selectedYear = BirthYearDropDownActivity.getSelectedYear(data);
                    mPatient.setBirthYear(selectedYear);
                    tvYearOfBirth.setText(UiUtils.intToString(mPatient.getBirthYear()));
                }

                break;
            }
            case COUNTRY_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    Country country = CountryChooserActivity.getCountry(data);
                    mPatient.setCountry(country);
                    // A null country is still stored, which makes validate fail on country; the
                    // label changes only for a non-null value.
                    if (null != country) {
                        tvCountry.setText(country.getStringRes());
                    }
                }

                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Stores the given reference itself, so until a recreation the caller's Patient object
     * receives the answers.
     */
    public void setPatient(Patient patient) {
        mPatient = patient;
    }
}
