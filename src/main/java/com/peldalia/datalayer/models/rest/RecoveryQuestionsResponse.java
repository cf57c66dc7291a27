/*
 * Response describing two recovery questions, each given by an id mapped to a Patient question
 * type and a custom text string. It also carries a flag from hasAnswers. Fields missing from the
 * JSON stay null, and the flag stays false.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.roles.Patient;

public class RecoveryQuestionsResponse {

    @SerializedName("firstCustomQuestion")
    private String mFirstCustomQuestion;
    @SerializedName("secondCustomQuestion")
    private String mSecondCustomQuestion;
    /**
     * Read from firstQuestionId but held as a Patient.FirstQuestion, so Gson converts the JSON
     * value into that type.
     */
    @SerializedName("firstQuestionId")
    private Patient.FirstQuestion mFirstQuestion;
    /**
     * Same pattern as the first question, using Patient.SecondQuestion and the key
     * secondQuestionId.
     */
    @SerializedName("secondQuestionId")
    private Patient.SecondQuestion mSecondQuestion;
    /**
     * Defaults to false when the key is absent, which reads the same as a reply saying there are
     * no answers.
     */
    @SerializedName("hasAnswers")
    private boolean mHasAnswers;

    public String getFirstCustomQuestion() {
        return mFirstCustomQuestion;
    }

    public void setFirstCustomQuestion(String firstCustomQuestion) {
        mFirstCustomQuestion = firstCustomQuestion;
    }

    public String getSecondCustomQuestion() {
        return mSecondCustomQuestion;
    }

    public void setSecondCustomQuestion(String secondCustomQuestion) {
        mSecondCustomQuestion = secondCustomQuestion;
    }

    public Patient.FirstQuestion getFirstQuestion() {
        return mFirstQuestion;
    }

    public void setFirstQuestion(Patient.FirstQuestion firstQuestion) {
        mFirstQuestion = firstQuestion;
    }

    public Patient.SecondQuestion getSecondQuestion() {
        return mSecondQuestion;
    }

    public void setSecondQuestion(Patient.SecondQuestion secondQuestion) {
        mSecondQuestion = secondQuestion;
    }

    public boolean isHasAnswers() {
        return mHasAnswers;
    }

    public void setHasAnswers(boolean hasAnswers) {
        mHasAnswers = hasAnswers;
    }
}
