/*
 * Extends the patient profile body with the guest account's password and two security questions.
 * The parent constructor fills the shared profile fields first. This constructor then copies the
 * seven guest fields from the same Patient, so the serialized JSON holds both sets of keys side by
 * side.
 */
package com.peldalia.datalayer.models.rest.registration;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.roles.Patient;

public class GuestPatientDataRequest extends PatientDataRequest {

    @SerializedName("password")
    private String mPassword;

    /**
     * This default holds only until the constructor's setFirstQuestion call, which replaces it
     * with whatever the patient returns, including null.
     */
    @SerializedName("firstQuestionId")
    private Patient.FirstQuestion mFirstQuestion = Patient.FirstQuestion.QUESTION_1;

    /**
     * Sent under "firstCustomQuestion" next to the question id; both values are copied from the
     * patient as they stand.
     */
    @SerializedName("firstCustomQuestion")
    private String mCustomFirstQuestion;

    @SerializedName("firstAnswer")
    private String mFirstAnswer;

    /**
     * As with the first question, the constructor's setSecondQuestion call overwrites this default
     * with the patient's value.
     */
    @SerializedName("secondQuestionId")
    private Patient.SecondQuestion mSecondQuestion = Patient.SecondQuestion.QUESTION_2;

    @SerializedName("secondCustomQuestion")
    private String mCustomSecondQuestion;

    @SerializedName("secondAnswer")
    private String mSecondAnswer;

    /**
     * The patient must be non-null. It is read twice: once by the parent for the profile fields,
     * and once here for the credentials and questions.
     */
    public GuestPatientDataRequest(Patient patient) {
        super(patient);

        setPassword(patient.getPassword());
        setCustomFirstQuestion(patient.getCustomFirstQuestion());
        setFirstQuestion(patient.getFirstQuestion());
        setFirstAnswer(patient.getFirstAnswer());
        setCustomSecondQuestion(patient.getCustomSecondQuestion());
        setSecondQuestion(patient.getSecondQuestion());
        setSecondAnswer(patient.getSecondAnswer());
    }



    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getCustomFirstQuestion() {
        return mCustomFirstQuestion;
    }

    public void setCustomFirstQuestion(String customFirstQuestion) {
        this.mCustomFirstQuestion = customFirstQuestion;
    }

    public Patient.FirstQuestion getFirstQuestion() {
        return mFirstQuestion;
    }

    public void setFirstQuestion(Patient.FirstQuestion firstQuestion) {
        this.mFirstQuestion = firstQuestion;
    }

    public String getFirstAnswer() {
        return mFirstAnswer;
    }

    public void setFirstAnswer(String firstAnswer) {
        this.mFirstAnswer = firstAnswer;
    }

    public String getCustomSecondQuestion() {
        return mCustomSecondQuestion;
    }

    public void setCustomSecondQuestion(String customSecondQuestion) {
        this.mCustomSecondQuestion = customSecondQuestion;
    }

    public Patient.SecondQuestion getSecondQuestion() {
        return mSecondQuestion;
    }

    public void setSecondQuestion(Patient.SecondQuestion secondQuestion) {
        this.mSecondQuestion = secondQuestion;
    }

    public String getSecondAnswer() {
        return mSecondAnswer;
    }

    public void setSecondAnswer(String secondAnswer) {
        this.mSecondAnswer = secondAnswer;
    }
}
