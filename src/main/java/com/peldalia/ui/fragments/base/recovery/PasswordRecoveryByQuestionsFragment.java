/*
 * Loads two security questions for a login from the REST service, collects the user's answers and
 * sends them for checking. The login is put in a field by newInstance before the fragment is
 * shown. onViewCreated binds the views and then requests the questions behind a progress dialog.
 * It either fills the two labels or, when the account has no answers, shows a dialog that leaves
 * the screen. The Continue button and the editor action on the second answer both run
 * processContinueClick, which validates, checks the answers, stores the token from the response
 * headers in the session and opens the new-password screen in recovery mode.
 */
package com.peldalia.ui.fragments.base.recovery;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.rest.RecoveryQuestionsResponse;
import com.peldalia.datalayer.models.rest.TokenResponse;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.UiUtils;

public class PasswordRecoveryByQuestionsFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView tvFirstQuestion;
    private TextView tvSecondQuestion;

    private EditText etFirstAnswer;
    private EditText etSecondAnswer;

    private View imgFirstAnswerError;
    private View imgSecondAnswerError;
    /**
     * Login passed to both REST calls and forwarded to the next screen; it is held only in this
     * field, not in the fragment's arguments.
     */
    private String mLogin;
    /**
     * Kept so onDestroyView can dismiss the no-answers dialog if it is still on screen.
     */
    private AlertDialog mAlertDialog;

    public static PasswordRecoveryByQuestionsFragment newInstance(final String login) {
        final PasswordRecoveryByQuestionsFragment fragment = new PasswordRecoveryByQuestionsFragment();
        fragment.setLogin(login);
        return fragment;
    }

    public void setLogin(final String mLogin) {
        this.mLogin = mLogin;
    }

    @Override
    public void configFragment(final boolean restored) {
        showToolBar(true);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.accentBackground));
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.questionspasswordrecovery_navigation_title);
        if (!restored) {
            App.getInstance().getAnalyticsManager().send(getActivity(), Screen.RESTORE_VIA_SECURITY_QUESTIONS);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passing true only sets up the toolbar and title; the analytics screen event is skipped
        // on this path.
        configFragment(true);
        return inflater.inflate(R.layout.fragment_password_recovery_by_questions, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        initErrorLayout(view);

        imgFirstAnswerError = view.findViewById(R.id.imgFirstAnswerError);
        imgSecondAnswerError = view.findViewById(R.id.imgSecondAnswerError);


        etFirstAnswer = (EditText) view.findViewById(R.id.etFirstAnswer);
        etSecondAnswer = (EditText) view.findViewById(R.id.etSecondAnswer);
        // Only the second answer gets the editor listener, so its IME action submits the form
        // while the first field behaves normally.
        etSecondAnswer.setOnEditorActionListener(this);

        tvFirstQuestion = (TextView) view.findViewById(R.id.tvFirstQuestion);
        tvSecondQuestion = (TextView) view.findViewById(R.id.tvSecondQuestion);

        view.findViewById(R.id.btnContinue).setOnClickListener(this);

        // The progress dialog is hidden in both the success and the failure callback.
        showProgressDialog();
        App.getInstance().getRestServiceManager().getRecoveryQuestions(mLogin, new SimpleRestCallback<RecoveryQuestionsResponse>() {
            @Override
            public void onSuccess(final RecoveryQuestionsResponse response) {
                // When the login has no stored answers the questions are not shown; the dialog's
                // button pops this fragment and then dismisses itself.
                if (response.isHasAnswers()) {
                    applyQuestions(response);
                } else {
                    mAlertDialog = DialogUtils.createRecoveryNoAnswersDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            popBackStack();
                            dialog.dismiss();
                        }
                    });
                    mAlertDialog.show();
                }
                hideProgressDialog();
            }

            @Override
            public void onFail(final RestCallback.StatusCode statusCode) {
                ErrorHandler.showRestError(getActivity(), statusCode, ErrorHandler.Target.PASSWORD_RECOVERY);
                // A failed load leaves the screen rather than showing empty question labels.
                popBackStack();
                hideProgressDialog();
            }
        });
    }

    /**
     * For each question a custom text is preferred; the predefined question's string resource is
     * read only when the custom text is null.
     */
    private void applyQuestions(final RecoveryQuestionsResponse response) {
        if (response.getFirstCustomQuestion() != null) {
            tvFirstQuestion.setText(response.getFirstCustomQuestion());
        } else {
            tvFirstQuestion.setText(response.getFirstQuestion().getStringRes());
        }

        if (response.getSecondCustomQuestion() != null) {
            tvSecondQuestion.setText(response.getSecondCustomQuestion());
        } else {
            tvSecondQuestion.setText(response.getSecondQuestion().getStringRes());
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnContinue) { processContinueClick(); }
    }

    private void processContinueClick() {
        if (validate()) {
            final String firstAnswer = etFirstAnswer.getText().toString();
            final String secondAnswer = etSecondAnswer.getText().toString();
            // No progress dialog is shown for this call, so the button stays clickable while the
            // check runs.
            App.getInstance().getRestServiceManager().checkRecoveryAnswers(mLogin, firstAnswer, secondAnswer, new SimpleRestCallback<Void>() {
                @Override
                public void onSuccess(final Void response) {
                    // The success body is Void; the token is read from the response headers and
                    // stored in the session before the next screen is added.
                    final TokenResponse token = RestServiceManager.readTokenResponse(getHeaders());
                    App.getInstance().getSession().updateTokenData(token);
                    // false opens the next screen in recovery mode, where saving returns to login
                    // and clears the session.
                    addFragment(PasswordRecoveryOrChangeFragment.newInstance(mLogin, false), true);
                }

                @Override
                public void onFail(final RestCallback.StatusCode statusCode) {
                    switch (statusCode) {
                        // NOT_ACCEPTABLE is treated as wrong answers: a short toast, and the user
                        // stays here to retry.
                        case NOT_ACCEPTABLE:
                            Toast.makeText(getActivity(), R.string.recovery_answers_is_incorrect_error_message, Toast.LENGTH_SHORT).show();
                            break;
                        // Any other status shows the generic REST error and leaves the screen.
                        default:
                            ErrorHandler.showRestError(getActivity(), statusCode);
                            popBackStack();
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected boolean validate() {
        imgFirstAnswerError.setVisibility(View.GONE);
        imgSecondAnswerError.setVisibility(View.GONE);

        if (etFirstAnswer.getText() == null || etFirstAnswer.getText().length() <= 0) {
            imgFirstAnswerError.setVisibility(View.VISIBLE);
            showError(getString(R.string.questionspasswordrecovery_verification_firstquestion_message));
            return false;
        }

        if (etSecondAnswer.getText() == null || etSecondAnswer.getText().length() <= 0) {
            imgSecondAnswerError.setVisibility(View.VISIBLE);
            showError(getString(R.string.questionspasswordrecovery_verification_firstquestion_message));
            return false;
        }

        return super.validate();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here stops the dialog from outliving the fragment's view.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(final TextView view, final int i, final KeyEvent keyEvent) {
        // The action id and key event are not checked, so any editor action from the second answer
        // hides the keyboard, submits and is consumed; events from other views return false.
        if (view.getId() == R.id.etSecondAnswer) {
            UiUtils.hideSoftKeyboard(getActivity(), etSecondAnswer);
            processContinueClick();
            return true;
        }
        return false;
    }
}
