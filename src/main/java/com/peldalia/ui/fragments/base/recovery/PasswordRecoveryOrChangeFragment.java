/*
 * Sets a new password, either at the end of recovery or as a change for a logged-in user, chosen
 * by a flag. newInstance stores the flag and alias in the arguments bundle, which onCreate reads
 * back. Save validates the two fields and calls changePassword. On success it reads the login
 * identifier from the response and, if a cached value exists for it and differs from the new
 * password, asks App.changePassword to update local data. finishChanging then shows a toast in
 * change mode or returns to login in recovery mode, and recovery mode also clears the session.
 */
package com.peldalia.ui.fragments.base.recovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.rest.PatientInfoResponse;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationFragment;
import com.peldalia.ui.utils.ErrorHandler;

import java.util.Locale;

public class PasswordRecoveryOrChangeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys for the mode flag and alias; arguments survive fragment recreation, unlike plain
     * fields.
     */
    private static final String IS_PASSWORD_CHANGING_ARG = "is_password_changing_arg";
    private static final String ALIAS_ARG = "alias_arg";

    private EditText etNewPassword;
    private EditText etNewPasswordConfirmation;

    private View imgNewPasswordError;
    private View imgNewPasswordConfirmationError;

    /**
     * true for a password change, false for recovery; it picks the title, the finish path and
     * whether the session is cleared.
     */
    private boolean mChanging;
    private String mAlias;

    public static PasswordRecoveryOrChangeFragment newInstance(final String alias, final boolean isPasswordChanging) {
        final PasswordRecoveryOrChangeFragment fragment = new PasswordRecoveryOrChangeFragment();
        final Bundle args = new Bundle();
        args.putBoolean(IS_PASSWORD_CHANGING_ARG, isPasswordChanging);
        args.putString(ALIAS_ARG, alias);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments()
        // returns null here.
        mChanging = getArguments().getBoolean(IS_PASSWORD_CHANGING_ARG);
        mAlias = getArguments().getString(ALIAS_ARG);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(mChanging ? R.string.password_change_title : R.string.questionspasswordrecovery_navigation_title);

        final View view = inflater.inflate(R.layout.fragment_password_recovery, container, false);

        initErrorLayout(view);

        etNewPassword = (EditText) view.findViewById(R.id.etNewPassword);
        etNewPasswordConfirmation = (EditText) view.findViewById(R.id.etNewPasswordConfirmation);

        imgNewPasswordError = view.findViewById(R.id.imgNewPasswordError);
        imgNewPasswordConfirmationError = view.findViewById(R.id.imgNewPasswordConfirmationError);

        view.findViewById(R.id.btnSavePassword).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(final View v) {
        if (validate()) {
            // The progress dialog is hidden in both callbacks.
            showProgressDialog();
            final String newPassword = etNewPassword.getText().toString();
            App.getInstance().getRestServiceManager().changePassword(newPassword, new SimpleRestCallback<PatientInfoResponse>() {
                @Override
                public void onSuccess(final PatientInfoResponse response) {
                    // The identifier keys the cached value on disk and is passed on to
                    // App.changePassword.
                    final String identifier = response.getLogin().getIdentifier();
                    final String encryptedOldPassword = PreferencesManager.getCacheFromDisk(getActivity(), identifier);
                    // With no cached value, or one equal to the new password, local data is not
                    // touched and the flow finishes directly.
                    if (encryptedOldPassword != null && !encryptedOldPassword.equals(newPassword)) {
                        // A false result shows a toast and skips finishChanging, so the user stays
                        // here; in recovery mode the session is still cleared below.
                        final boolean result = App.getInstance().changePassword(mAlias, identifier, encryptedOldPassword, newPassword);
                        if (result) {
                            finishChanging();
                        } else {
                            Toast.makeText(getActivity(), "Password changing error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        finishChanging();
                    }
                    hideProgressDialog();
                    // A recovery ends logged out, so its session is cleared; a change from
                    // Settings keeps the logged-in user's session.
                    if (!mChanging) {
                        App.getInstance().getSession().clear();
                    }
                }

                @Override
                public void onFail(final RestCallback.StatusCode statusCode) {
                    hideProgressDialog();
                    ErrorHandler.showRestError(getActivity(), statusCode);
                }
            });
        }
    }

    /**
     * Change mode only shows a toast and stays on this screen. Recovery mode clears the back stack
     * and then shows LoginFragment as a replacement.
     */
    private void finishChanging() {
        if (mChanging) {
            Toast.makeText(getActivity(), R.string.password_changed_message, Toast.LENGTH_SHORT).show();
        } else {
            clearBackStack();
            replaceFragment(LoginFragment.newInstance(), false);
        }
    }

    @Override
    protected boolean validate() {
        imgNewPasswordError.setVisibility(View.GONE);
        imgNewPasswordConfirmationError.setVisibility(View.GONE);

        if (etNewPassword.getText() == null) {
            showError(R.string.passwordchange_verificationerror_filloldpassword);
            imgNewPasswordError.setVisibility(View.VISIBLE);
            return false;
        }

        final String newPassword = etNewPassword.getText().toString();
        if (newPassword.length() < RegistrationFragment.MIN_PASSWORD_LENGTH || newPassword.length() > RegistrationFragment.MAX_PASSWORD_LENGTH) {
            // The message is filled with the two bounds, formatted in the device locale.
            String message = String.format(Locale.getDefault(),
                                           getString(R.string.short_long_password_error_message),
                                           RegistrationFragment.MIN_PASSWORD_LENGTH, RegistrationFragment.MAX_PASSWORD_LENGTH);
            showError(message);
            imgNewPasswordError.setVisibility(View.VISIBLE);
            return false;
        }

        if (etNewPasswordConfirmation.getText() == null) {
            showError(R.string.passwords_not_equal_error_message);
            imgNewPasswordConfirmationError.setVisibility(View.VISIBLE);
            return false;
        }

        final String confirmPassword = etNewPasswordConfirmation.getText().toString();
        // The comparison is exact and case-sensitive, with no trimming, so a trailing space in one
        // field fails the match.
        if (!newPassword.equals(confirmPassword)) {
            showError(R.string.passwords_not_equal_error_message);
            imgNewPasswordConfirmationError.setVisibility(View.VISIBLE);
            return false;
        }

        return super.validate();
    }
}
