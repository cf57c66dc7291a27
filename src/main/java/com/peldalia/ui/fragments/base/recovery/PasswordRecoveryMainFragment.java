/*
 * Entry screen of password recovery: the user enters an alias, prefilled with the last logged-in
 * alias from preferences, and picks recovery through a doctor or through security questions. Each
 * choice runs the same alias validation and, on success, adds the matching recovery fragment with
 * the alias text.
 */
package com.peldalia.ui.fragments.base.recovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationFragment;

public class PasswordRecoveryMainFragment extends BaseFragment implements View.OnClickListener {

    private EditText etAlias;
    private View imgLoginError;

    public static PasswordRecoveryMainFragment newInstance() { return new PasswordRecoveryMainFragment(); }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passing true sets up the toolbar and title without sending the analytics screen event.
        configFragment(true);
        return inflater.inflate(R.layout.fragment_password_recovery_main, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        initErrorLayout(view);

        imgLoginError = view.findViewById(R.id.imgLoginError);

        etAlias = (EditText) view.findViewById(R.id.etAlias);
        String lastLoggedUserAlias = PreferencesManager.getLastLoggedUserAlias(getActivity());
        // The field is prefilled only with a non-empty stored alias; otherwise it keeps its layout
        // default.
        if (lastLoggedUserAlias != null && !lastLoggedUserAlias.isEmpty()) {
            etAlias.setText(lastLoggedUserAlias);
        }

        view.findViewById(R.id.layRecoveryByDoctor).setOnClickListener(this);
        view.findViewById(R.id.layRecoveryByAnswers).setOnClickListener(this);
    }

    @Override
    public void configFragment(final boolean restored) {
        showToolBar(true);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.accentBackground));
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.questionspasswordrecovery_navigation_title);
        if (!restored) {
            App.getInstance().getAnalyticsManager().send(getActivity(), Screen.PASSWORD_RESET_SELECTION);
        }
    }

    @Override
    public void onClick(final View v) {
        // Both options validate the same way; clicks on other view ids are ignored.
        switch (v.getId()) {
            case R.id.layRecoveryByDoctor:
                if (validate()) { addFragment(PasswordRecoveryByDoctorFragment.newInstance(etAlias.getText().toString()), true); }
                break;
            case R.id.layRecoveryByAnswers:
                if (validate()) { addFragment(PasswordRecoveryByQuestionsFragment.newInstance(etAlias.getText().toString()), true); }
                break;
        }
    }

    @Override
    protected boolean validate() {
        // The marker is reset first so a previous failure does not stay visible after a valid
        // attempt.
        imgLoginError.setVisibility(View.GONE);

        // Only a lower bound is checked: an alias one character shorter than MIN_ALIAS_LENGTH
        // fails, and there is no upper limit or trimming, so spaces count toward the length.
        if (etAlias.getText().length() < RegistrationFragment.MIN_ALIAS_LENGTH) {
            imgLoginError.setVisibility(View.VISIBLE);
            showError(R.string.wrong_long_error_message);
            return false;
        }

        return super.validate();
    }
}
