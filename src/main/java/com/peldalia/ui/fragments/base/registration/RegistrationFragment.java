/*
 * First registration step, where the user enters an alias and a password twice. The screen builds
 * a fresh Patient with the default country. It gets a login identifier either from a guest
 * identifier argument or by asking the REST service. On save, readData copies the fields into the
 * Patient and validate checks them locally. The service then checks that the alias is available,
 * and only then is the Patient passed to RegistrationAnswersFragment.
 */
package com.peldalia.ui.fragments.base.registration;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.rest.IdentifierResponse;
import com.peldalia.datalayer.models.rest.login.AliasCheckResponse;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.UiUtils;

import java.util.Locale;

/**
 * Screen where patients should input their authorization data.
 *
 * After filling data go to next with validation
 *
 */
public class RegistrationFragment extends BaseRegistrationFragment implements TextView.OnEditorActionListener {

    /**
     * Bounds are inclusive and used both in validate and in the error text; a 5-character alias
     * fails, 6 passes, and 51 fails.
     */
    public static final int MAX_ALIAS_LENGTH = 50;
    public static final int MIN_ALIAS_LENGTH = 6;

    public static final int MAX_PASSWORD_LENGTH = 50;
    public static final int MIN_PASSWORD_LENGTH = 6;


    @BindView(R.id.etAlias)
    EditText etAlias;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etConfirmPassword)
    EditText etConfirmPassword;

    @BindView(R.id.imgAliasError)
    View imgAliasError;
    @BindView(R.id.imgConfirmPasswordError)
    View imgConfirmPasswordError;
    @BindView(R.id.imgPasswordError)
    View imgPasswordError;

    /**
     * Set only when newInstance gets a non-null guest identifier, so its presence marks a guest
     * registration.
     */
    private static final String GUEST_IDENTIFIER_ARG = "guest_identifier_arg";

    private Patient mPatient;
    private String mGuestIdentifier;

    public static RegistrationFragment newInstance(String guestIdentifier) {
        RegistrationFragment fragment = new RegistrationFragment();
        if(guestIdentifier != null) {
            Bundle args = new Bundle();
            args.putString(GUEST_IDENTIFIER_ARG, guestIdentifier);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void configFragment(boolean needSetTitle){
        super.configFragment(needSetTitle);
        setTitle(R.string.registration_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment receive the host's options-menu callbacks.
        setHasOptionsMenu(true);

        Country country = PreferencesManager.getDefaultCountryOrLocal(getActivity());

        // A new Patient is built on every onCreate and is not saved in the instance state, so a
        // recreated screen starts over from the arguments and the fields.
        mPatient = new Patient();
        mPatient.setCountry(country);

        Bundle arguments = getArguments();
        if(arguments != null && arguments.containsKey(GUEST_IDENTIFIER_ARG)) {
            mGuestIdentifier = arguments.getString(GUEST_IDENTIFIER_ARG);
            // Guest flag, login and alias all come from the one argument; login is what later goes
            // to the alias check as the identifier.
            mPatient.setGuest(mGuestIdentifier != null);

            mPatient.setLogin(mGuestIdentifier);
            mPatient.setAlias(mGuestIdentifier);
        }

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.REGISTRATION_STEP_1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        initErrorLayout(view);
        etConfirmPassword.setOnEditorActionListener(this);

        // Without an alias (the non-guest case) an identifier is fetched from the server.
        // Otherwise the guest alias is shown with the cursor placed at its end.
        if(mPatient.getAlias() == null){
            loadIdentifier(null);
        } else {
            etAlias.setText(mPatient.getAlias());
            etAlias.setSelection(etAlias.getText().length());
        }


    }

    /**
     * Puts the returned identifier into the alias field as a suggestion and records it as the
     * login. On failure the fragment is popped off the back stack and the error is shown for the
     * registration target.
     */
    private void loadIdentifier(String guestIdentifier){
        showProgressDialog();
        App.getInstance().getRestServiceManager().getIdentifier(guestIdentifier, new SimpleRestCallback<IdentifierResponse>(){
            @Override
            public void onSuccess(IdentifierResponse response) {
                hideProgressDialog();
                String identifier = response.getIdentifier();
                etAlias.setText(identifier);
                etAlias.setSelection(etAlias.getText().length());
                mPatient.setLogin(identifier);
            }

            @Override
            public void onFail(RestCallback.StatusCode code) {
                popBackStack();
                hideProgressDialog();
                ErrorHandler.showRestError(getActivity(), code, ErrorHandler.Target.REGISTRATION);
            }
        });
    }


    @OnClick(R.id.btnSave)
    void goToNextStep(){
        readData();
        if (validate()) {
            final String alias = mPatient.getAlias();
            final String identifier = mPatient.getLogin();

            showProgressDialog();
            // Local checks passing is not enough; the server must report the alias as available
            // before the Patient moves on. Otherwise a message is shown and the user stays to edit
            // it.
            App.getInstance().getRestServiceManager().checkAlias(alias, identifier, new SimpleRestCallback<AliasCheckResponse>() {
                @Override
                public void onSuccess(AliasCheckResponse response) {
                hideProgressDialog();

                if (response.isAvailable()) {
                    addFragment(RegistrationAnswersFragment.newInstance(mPatient), true);
                }else {
                        showMessage(R.string.not_unique_login_error_message);

                }
            }

                @Override
                public void onFail(RestCallback.StatusCode code) {
                    hideProgressDialog();
                    ErrorHandler.showRestError(getActivity(), code, ErrorHandler.Target.REGISTRATION);
                }
            });
        }
    }

    private void readData() {
        String password = etPassword.getText().toString();
        mPatient.setPassword(password);

        // The alias is trimmed, so "  bob123 " is stored and checked as "bob123", but the password
        // is kept exactly as typed.
        String alias = etAlias.getText().toString().trim();
        mPatient.setAlias(alias);
    }

    @Override
    protected boolean validate() {
        imgAliasError.setVisibility(View.GONE);
        imgConfirmPasswordError.setVisibility(View.GONE);
        imgPasswordError.setVisibility(View.GONE);

        // Reaching here without a login means the identifier was never obtained, so the request is
        // retried (with that null) and this attempt fails.
        if(mPatient.getLogin() == null){
            loadIdentifier(mPatient.getLogin());
            return false;
        }

        final String alias = mPatient.getAlias();
        if (alias.isEmpty() || alias.length()<MIN_ALIAS_LENGTH || alias.length() > MAX_ALIAS_LENGTH) {
            showError(String.format(Locale.getDefault(), getString(R.string.login_length_error_message), MIN_ALIAS_LENGTH, MAX_ALIAS_LENGTH));
            imgAliasError.setVisibility(View.VISIBLE);
            return false;
        }else if(alias.contains(" ")){
            showError( R.string.login_space_contain_error_message);
            imgAliasError.setVisibility(View.VISIBLE);
            return false;
        }

        final String password = mPatient.getPassword();
        if (password.length()==0 || password.length() < MIN_PASSWORD_LENGTH || password.length() > MAX_PASSWORD_LENGTH) {
            showError(String.format(Locale.getDefault(), getString(R.string.short_long_password_error_message), MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH));
            imgPasswordError.setVisibility(View.VISIBLE);
            return false;
        }

        // An empty confirmation gets the same "does not match" message as a mismatch.
        if (etConfirmPassword.getText().length()==0) {
            showError(R.string.registration_verificationerror_notmatch);
            imgConfirmPasswordError.setVisibility(View.VISIBLE);
            return false;
        }

        if (!password.equals(etConfirmPassword.getText().toString())) {
            showError(R.string.registration_verificationerror_notmatch);
            imgConfirmPasswordError.setVisibility(View.VISIBLE);
            return false;
        }

        return super.validate();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        switch (v.getId()) {
            // Any editor action on the confirmation field submits, whatever its action id, and
            // hides the keyboard first.
            case R.id.etConfirmPassword:
                UiUtils.hideSoftKeyboard(getActivity(), etConfirmPassword);
                goToNextStep();
                result = true;
                break;
        }
        return result;
    }

}
