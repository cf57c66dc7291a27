/*
 * Gson request body for patient sign-up that copies a Patient's profile, security questions and
 * answers, and classification enums. It also sets the password and country inherited from Guest.
 * Gson serialises the inherited fields too, so one JSON object carries all of them.
 */
package com.peldalia.datalayer.models.rest.login;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.roles.Patient;

public class SignUpPatientRequest extends Guest {
    @SerializedName("alias")
    private String mAlias;

    /**
     * The patient's login value is sent under the key "identifier", not "login".
     */
    @SerializedName("identifier")
    private String mLogin;

    @SerializedName("gender")
    private Patient.Gender mGender;

    /**
     * A primitive int, so 0 is written when the Patient reports 0.
     */
    @SerializedName("birthYear")
    private int mBirthYear;

    /**
     * Each security question has two fields, a custom text and an enum choice. Both are copied as
     * the Patient holds them, and nothing here makes one exclude the other.
     */
    @SerializedName("firstCustomQuestion")
    private String mCustomFirstQuestion;

    @SerializedName("firstQuestionId")
    private Patient.FirstQuestion mFirstQuestion;

    @SerializedName("firstAnswer")
    private String mFirstAnswer;

    @SerializedName("secondCustomQuestion")
    private String mCustomSecondQuestion;

    @SerializedName("secondQuestionId")
    private Patient.SecondQuestion mSecondQuestion;

    @SerializedName("secondAnswer")
    private String mSecondAnswer;

    @SerializedName("socialStatus")
    private Patient.SocialStatus mSocialStatus;

    @SerializedName("civilStatus")
    private Patient.CivilStatus mCivilStatus;

    @SerializedName("riskGroup")
    private Patient.RiskGroup mRiskGroup;

    @SerializedName("socialGender")
    private Patient.SocialGender mSocialGender;

    /**
     * A separate flag sent alongside socialGender, copied from isSocialGenderIsSet().
     */
    @SerializedName("socialGenderIsSet")
    private boolean mSocialGenderIsSet;

    @SerializedName("intersex")
    private boolean mIsIntersex;

    /**
     * Implicitly calls Guest(), which leaves password and country null. The last two assignments
     * then fill those inherited protected fields directly. Every value comes straight from the
     * Patient getters without checks, and a null patient throws NullPointerException.
     */
    public SignUpPatientRequest(Patient patient) {
        mAlias = patient.getAlias();
        mLogin = patient.getLogin();
        mGender = patient.getGender();
        mBirthYear = patient.getBirthYear();
        mCustomFirstQuestion = patient.getCustomFirstQuestion();
        mFirstQuestion = patient.getFirstQuestion();
        mFirstAnswer = patient.getFirstAnswer();
        mCustomSecondQuestion = patient.getCustomSecondQuestion();
        mSecondQuestion = patient.getSecondQuestion();
        mSecondAnswer = patient.getSecondAnswer();
        mSocialStatus = patient.getSocialStatus();
        mCivilStatus = patient.getCivilStatus();
        mRiskGroup = patient.getRiskGroup();
        mSocialGender = patient.getSocialGender();
        mSocialGenderIsSet = patient.isSocialGenderIsSet();
        mIsIntersex = patient.isIntersex();
        mPassword = patient.getPassword();
        mCountry = patient.getCountry();
    }

}
