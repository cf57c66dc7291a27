/*
 * Second registration step, where the user picks two security questions and answers them. The
 * Patient built in the step before is handed in through newInstance and restored as JSON after
 * recreation. applyData copies it into the views, and the question pickers return their choices
 * through onActivityResult. goToNextStep then validates, writes the typed text back into the
 * Patient and passes it on to RegistrationQuestionnaireFragment. If an answer is left empty, a
 * dialog runs first and can send the user on or keep them here.
 */
package com.peldalia.ui.fragments.base.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.rest.gson.GsonFactory;
import com.peldalia.ui.activities.dropdown.activities.FirstQuestionDropDownActivity;
import com.peldalia.ui.activities.dropdown.activities.SecondQuestionDropDownActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.utils.UiUtils;

/**
 * Screen for answering on auth. questions
 */

public class RegistrationAnswersFragment extends BaseRegistrationFragment implements TextView.OnEditorActionListener {

    /**
     * Question code that marks the "custom" choice, whose question text the user types into the
     * custom-question field; it decides whether that field is shown.
     */
    private static final int FIRST_QUESTION_CUSTOM_CODE = 0;
    private static final int SECOND_QUESTION_CUSTOM_CODE = 0;

    /**
     * Distinct request codes let onActivityResult tell which picker returned; any other code goes
     * to the superclass.
     */
    private static final int FIRST_QUESTION_REQUEST_CODE = 101;
    private static final int SECOND_QUESTION_REQUEST_CODE = 202;

    /**
     * Bundle key under which the Patient is stored as a Gson JSON string.
     */
    private static final String PATIENT_STATE = "patient";

    @BindView(R.id.tvFirstQuestion)
    TextView tvFirstQuestion;
    @BindView(R.id.layFirstCustomQuestion)
    View layFirstCustomQuestion;
    @BindView(R.id.etFirstCustomQuestion)
    EditText etFirstCustomQuestion;
    @BindView(R.id.etFirstAnswer)
    EditText etFirstAnswer;
    @BindView(R.id.imgFirstCustomQuestionError)
    View imgFirstCustomQuestionError;

    @BindView(R.id.tvSecondQuestion)
    TextView tvSecondQuestion;
    @BindView(R.id.laySecondCustomQuestion)
    View laySecondCustomQuestion;
    @BindView(R.id.etSecondCustomQuestion)
    EditText etSecondCustomQuestion;
    @BindView(R.id.etSecondAnswer)
    EditText etSecondAnswer;
    @BindView(R.id.imgSecondCustomQuestionError)
    View imgSecondCustomQuestionError;

    /**
     * Held in a field so both button listeners can dismiss the same dialog instance.
     */
    private AlertDialog noRegistrationAnswerDialog;

    /**
     * The Patient moving through the registration flow; this screen edits its question fields and
     * hands the same object to the next fragment.
     */
    private Patient mPatient;

    /**
     * The patient is kept in a field, not in the arguments, and in the saved state for a recreated
     * instance, so an instance built any other way fails in onCreate.
     */
    public static RegistrationAnswersFragment newInstance(Patient patient) {
        RegistrationAnswersFragment fragment = new RegistrationAnswersFragment();
        fragment.setPatient(patient);
        return fragment;
    }

    @Override
    public void configFragment(boolean needSetTitle){
        super.configFragment(needSetTitle);
        setTitle(R.string.questions_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the field set by newInstance is gone, so the Patient is rebuilt from the
        // JSON written in onSaveInstanceState; this must run before the null check below.
        if (savedInstanceState != null) {
            mPatient = GsonFactory.getGson().fromJson(savedInstanceState.getString(PATIENT_STATE), Patient.class);
        }
        if (mPatient == null) {
            throw new RuntimeException("Patient data object is null");
        }
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.REGISTRATION_STEP_2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialised with the same Gson instance used to read it back in onCreate, so the two must
        // stay in step.
        outState.putString(PATIENT_STATE, GsonFactory.getGson().toJson(mPatient));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        return inflater.inflate(R.layout.fragment_registration_answers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initErrorLayout(view);
        ButterKnife.bind(this, view);
        // Only these three fields take part in onEditorAction's focus chain; the first
        // custom-question field keeps the keyboard's default action.
        etFirstAnswer.setOnEditorActionListener(this);
        etSecondCustomQuestion.setOnEditorActionListener(this);
        etSecondAnswer.setOnEditorActionListener(this);


        applyData();
    }

    /**
     * Fills the views from the Patient, so text typed earlier reappears when the view is rebuilt;
     * null fields leave the view's own text untouched.
     */
    private void applyData() {

        tvFirstQuestion.setText(mPatient.getFirstQuestion().getStringRes());

        if (mPatient.getCustomFirstQuestion() != null) {
            etFirstCustomQuestion.setText(mPatient.getCustomFirstQuestion());
        }

        if (mPatient.getFirstAnswer() != null) {
            etFirstAnswer.setText(mPatient.getFirstAnswer());
        }

        // The custom-question row is shown only when the selected question has the custom code,
        // and validate checks that field only while it is visible.
        layFirstCustomQuestion.setVisibility(mPatient.getFirstQuestion().getCode() == FIRST_QUESTION_CUSTOM_CODE ? View.VISIBLE : View.GONE);


        tvSecondQuestion.setText(mPatient.getSecondQuestion().getStringRes());

        if (mPatient.getCustomSecondQuestion() != null) {
            etSecondCustomQuestion.setText(mPatient.getCustomSecondQuestion());
        }

        if (mPatient.getSecondAnswer() != null) {
            etSecondAnswer.setText(mPatient.getSecondAnswer());
        }

        laySecondCustomQuestion.setVisibility(mPatient.getSecondQuestion().getCode() == SECOND_QUESTION_CUSTOM_CODE ? View.VISIBLE : View.GONE);

    }

    @OnClick({R.id.layFirstQuestion, R.id.laySecondQuestion, R.id.btnSave})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layFirstQuestion:
                Patient.FirstQuestion firstQuestion = mPatient.getFirstQuestion();
                // The picker receives the current choice plus the question chosen in the other
                // slot, converted into this slot's enum by its code.
                Patient.FirstQuestion anotherQuestion = Patient.FirstQuestion.getByCode(mPatient.getSecondQuestion().getCode());

                Intent firstQuestionIntent = FirstQuestionDropDownActivity.getIntent(getActivity(), firstQuestion, anotherQuestion);
                startActivityForResult(firstQuestionIntent, FIRST_QUESTION_REQUEST_CODE);
                break;
            case R.id.laySecondQuestion:
                Patient.SecondQuestion secondQuestion = mPatient.getSecondQuestion();
                Patient.SecondQuestion anotherFirstQuestion = Patient.SecondQuestion.getByCode(mPatient.getFirstQuestion().getCode());

                Intent secondQuestionIntent = SecondQuestionDropDownActivity.getIntent(getActivity(), secondQuestion, anotherFirstQuestion);
                startActivityForResult(secondQuestionIntent, SECOND_QUESTION_REQUEST_CODE);
                break;
            case R.id.btnSave:
                // The keyboard is hidden before validation, so an error message shown by validate
                // is not covered by it.
                UiUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
                goToNextStep();
                break;
        }
    }

    /**
     * Only the validation result decides whether anything is saved. Empty strings are stored as
     * null, so the Patient never holds "" for these fields, and the custom texts are stored
     * whether or not their rows are visible.
     */
    private void goToNextStep() {
        if (validate()) {

            String first_custom = etFirstCustomQuestion.getText().toString();
            mPatient.setCustomFirstQuestion(first_custom.isEmpty() ? null : first_custom);

            String first_answer = etFirstAnswer.getText().toString();
            mPatient.setFirstAnswer(first_answer.isEmpty() ? null : first_answer);

            String second_custom = etSecondCustomQuestion.getText().toString();
            mPatient.setCustomSecondQuestion(second_custom.isEmpty() ? null : second_custom);

            String second_answer = etSecondAnswer.getText().toString();
            mPatient.setSecondAnswer(second_answer.isEmpty() ? null : second_answer);

            // Both answers are already written to the Patient, so the "continue anyway" path below
            // passes the same data as the normal path.
            if (etFirstAnswer.getText().toString().isEmpty() || etSecondAnswer.getText().toString().isEmpty()) {
                noRegistrationAnswerDialog = DialogUtils.createNoRegistrationAnswerDialog(getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                noRegistrationAnswerDialog.dismiss();

                                // The first listener continues to the questionnaire after
                                // dismissing. The second listener only dismisses, which leaves the
                                // user on this screen.
                                addFragment(RegistrationQuestionnaireFragment.newInstance(mPatient), true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                noRegistrationAnswerDialog.dismiss();
                            }
                        });

                noRegistrationAnswerDialog.show();
                // Stops here so the next fragment is added only from the dialog's continue button,
                // never twice.
                return;
            }

            addFragment(RegistrationQuestionnaireFragment.newInstance(mPatient), true);
        }
    }

    @Override
    protected boolean validate() {
        imgFirstCustomQuestionError.setVisibility(View.GONE);
        imgSecondCustomQuestionError.setVisibility(View.GONE);

        if (layFirstCustomQuestion.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(etFirstCustomQuestion.getText().toString())) {
            imgFirstCustomQuestionError.setVisibility(View.VISIBLE);
            showError(R.string.secretquestions_customquestionselection_message);
            return false;
        }
        if (laySecondCustomQuestion.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(etSecondCustomQuestion.getText().toString())) {
            imgSecondCustomQuestionError.setVisibility(View.VISIBLE);
            showError(R.string.secretquestions_customquestionselection_message);
            return false;
        }

        return super.validate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker (any result other than RESULT_OK) leaves the label, the Patient and
        // the row visibility unchanged.
        switch (requestCode) {
            case FIRST_QUESTION_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Patient.FirstQuestion selectedQuestion = FirstQuestionDropDownActivity.getFirstQuestion(data);

                    tvFirstQuestion.setText(selectedQuestion.getStringRes());
                    // Updating the Patient here keeps onEditorAction's focus routing and the next
                    // picker's "other question" in step with the label.
                    mPatient.setFirstQuestion(selectedQuestion);

                    layFirstCustomQuestion.setVisibility(selectedQuestion.getCode() == FIRST_QUESTION_CUSTOM_CODE ? View.VISIBLE : View.GONE);
                }
                break;
            case SECOND_QUESTION_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Patient.SecondQuestion selectedQuestion = SecondQuestionDropDownActivity.getSecondQuestion(data);

                    tvSecondQuestion.setText(selectedQuestion.getStringRes());
                    mPatient.setSecondQuestion(selectedQuestion);

                    laySecondCustomQuestion.setVisibility(selectedQuestion.getCode() == SECOND_QUESTION_CUSTOM_CODE ? View.VISIBLE : View.GONE);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called only by newInstance before the fragment is attached; onCreate fails if it was never
     * set and no saved state exists.
     */
    public void setPatient(Patient patient) {
        mPatient = patient;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        switch (v.getId()) {
            case R.id.etFirstAnswer:
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // "Next" from the first answer skips the second custom-question field unless
                    // the second question is the custom one, where that field is visible.
                    if (mPatient.getSecondQuestion().getCode() == SECOND_QUESTION_CUSTOM_CODE) {
                        etSecondCustomQuestion.requestFocus();
                    } else {
                        etSecondAnswer.requestFocus();
                    }
                    result = true;
                }
                break;
            case R.id.etSecondCustomQuestion:
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etSecondAnswer.requestFocus();
                    result = true;
                }
                break;
            case R.id.etSecondAnswer:
                // "Done" on the last field submits the form the same way as the save button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UiUtils.hideSoftKeyboard(getActivity(), etSecondAnswer);
                    goToNextStep();
                    result = true;
                }
                break;
        }

        return result;
    }

}
