/*
 * Runs a password-recovery step: a code is fetched for the given alias and shown, then the user
 * types it into editable digit fields and the entered code is sent to log in. A progress dialog
 * covers the code request, and a failure shows a REST error. Continue checks the length, calls
 * loginByDoctor, stores the token from the response headers in the session and opens the password
 * change step. The alias is kept only in a field set by newInstance.
 */
package com.peldalia.ui.fragments.base.recovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.rest.RecoveryCode;
import com.peldalia.datalayer.models.rest.TokenResponse;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.ui.view.CodeDigitsView;
import com.peldalia.ui.view.EditableCodeDigitsView;

public class PasswordRecoveryByDoctorFragment extends BaseFragment implements View.OnClickListener {

    private String mAlias;
    private CodeDigitsView cdvCode;
    private EditableCodeDigitsView dgDigits;
    private View imgCodeError;

    public static PasswordRecoveryByDoctorFragment newInstance(String alias) {
        PasswordRecoveryByDoctorFragment fragment = new PasswordRecoveryByDoctorFragment();
        fragment.setAlias(alias);
        return fragment;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing true skips the analytics event on the first launch, because configFragment sends
        // it only when isLaunch is false.
        configFragment(true);
        return inflater.inflate(R.layout.fragment_send_doctors_code, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        initErrorLayout(v);
        imgCodeError = v.findViewById(R.id.imgCodeError);
        cdvCode = (CodeDigitsView) v.findViewById(R.id.cdvCode);
        dgDigits = (EditableCodeDigitsView) v.findViewById(R.id.dgDigits);
        View btnContinue = v.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        showProgressDialog();
        // The progress dialog stays visible until one of the two callbacks hides it.
        App.getInstance().getRestServiceManager().getRecoveryCode(mAlias, new SimpleRestCallback<RecoveryCode>() {
            @Override
            public void onSuccess(RecoveryCode recoveryCode) {
                // The fetched code goes into the read-only code view, and the soft keyboard opens
                // on the input digits.
                applyCode(recoveryCode.getCode());
                hideProgressDialog();
            }

            @Override
            public void onFail(RestCallback.StatusCode code) {
                hideProgressDialog();
                ErrorHandler.showRestError(getActivity(), code, ErrorHandler.Target.PASSWORD_RECOVERY);
            }
        });
    }

    @Override
    public void configFragment(boolean isLaunch) {
        showToolBar(true);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.accentBackground));
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.questionspasswordrecovery_navigation_title);

        if (!isLaunch) {
            App.getInstance().getAnalyticsManager().send(getActivity(), Screen.RESTORE_VIA_DOCTOR);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // validate also shows the error state, and the request is sent only when
                // validation passes.
                if (validate()) {
                    showProgressDialog();
                    String code = dgDigits.getValue();
                    App.getInstance().getRestServiceManager().loginByDoctor(mAlias, code,  new SimpleRestCallback<Void>() {
                        @Override
                        public void onSuccess(Void entity) {
                            // The token is read from the response headers because the body type is
                            // Void.
                            TokenResponse response = RestServiceManager.readTokenResponse(getHeaders());
                            // The session gets the new token before the next step is added.
                            App.getInstance().getSession().updateTokenData(response);
                            addFragment(PasswordRecoveryOrChangeFragment.newInstance(mAlias, false), true);
                            hideProgressDialog();
                        }

                        @Override
                        public void onFail(RestCallback.StatusCode code) {
                            ErrorHandler.showRestError(getActivity(), code, ErrorHandler.Target.PASSWORD_RECOVERY);
                            hideProgressDialog();
                        }
                    });

                }
                break;
        }
    }

    private void applyCode(String code) {
        cdvCode.setCode(code);
        UiUtils.showSoftKeyboard(getActivity(), dgDigits);
    }

    @Override
    protected boolean validate() {
        // The error icon is hidden first, so an earlier failure does not stay visible after a
        // correct entry.
        imgCodeError.setVisibility(View.GONE);
        // Any length other than CODE_LENGTH fails, including an empty value.
        if (dgDigits.getValue().length() != EditableCodeDigitsView.CODE_LENGTH) {
            imgCodeError.setVisibility(View.VISIBLE);
            showError(R.string.code_is_invalid_error_message);
            return false;
        }
        // The base class checks run only once the length check has passed.
        return super.validate();
    }
}
