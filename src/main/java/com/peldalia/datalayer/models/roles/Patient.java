/*
 * Holds a patient's profile as exchanged through Gson, with each @SerializedName mapping a JSON
 * key onto a field, and adds demographics, rating state and two security questions with answers on
 * top of Guest. Each category field is typed by one of the nested enums. Every enum except
 * RateStatus pairs a numeric code with a string resource id for display, and getByCode turns a
 * stored code back into a constant. The constructor seeds defaults. The getters and setters read
 * and write fields with no checks and no cross-field updates, so related fields change only when
 * callers change each one.
 */
package com.peldalia.datalayer.models.roles;

import com.google.gson.annotations.SerializedName;
import com.peldalia.R;
import com.peldalia.datalayer.models.rest.login.Guest;

import org.joda.time.DateTime;

public class Patient extends Guest {

    @SerializedName("firstQuestionId")
    private FirstQuestion mFirstQuestion;
    @SerializedName("secondQuestionId")
    private SecondQuestion mSecondQuestion;
    @SerializedName("alias")
    private String mAlias;
    @SerializedName("lastRateAttempt")
    private DateTime mLastRateAttempt;
    /**
     * Null until set or read from JSON; the constructor gives it no default.
     */
    @SerializedName("rateStatus")
    private RateStatus mRateStatus;
    @SerializedName("socialStatus")
    private SocialStatus mSocialStatus;
    @SerializedName("gender")
    private Gender mGender;
    /**
     * Independent of mGender: setGender never touches it, and it reads false when the JSON omits
     * the key.
     */
    @SerializedName("intersex")
    private boolean mIsIntersex;
    @SerializedName("socialGender")
    private SocialGender mSocialGender;
    /**
     * Stored separately from mSocialGender; setSocialGender does not update this flag, so the two
     * change only through their own setters, and a null mSocialGender alone does not tell what
     * this flag holds.
     */
    @SerializedName("socialGenderIsSet")
    private boolean mSocialGenderIsSet;
    @SerializedName("civilStatus")
    private CivilStatus mCivilStatus;
    /**
     * Primitive int, so a missing key leaves 0 rather than null; no range check is applied here or
     * in setBirthYear.
     */
    @SerializedName("birthYear")
    private int mBirthYear;
    @SerializedName("riskGroup")
    private RiskGroup mRiskGroup;
    /**
     * Read and written through getLogin and setLogin, although the JSON key is identifier.
     */
    @SerializedName("identifier")
    private String mLogin;
    @SerializedName("firstCustomQuestion")
    private String mCustomFirstQuestion;
    @SerializedName("firstAnswer")
    private String mFirstAnswer;
    @SerializedName("secondCustomQuestion")
    private String mCustomSecondQuestion;
    @SerializedName("secondAnswer")
    private String mSecondAnswer;

    /**
     * Marked transient, so Gson skips it when writing and reading JSON; a deserialized patient has
     * false here until setGuest is called.
     */
    private transient boolean mIsGuest;

    public Patient() {
        // The two questions start on different codes, 1 and 2; when Gson builds the object through
        // this no-argument constructor, keys missing from the JSON keep these defaults.
        mFirstQuestion = FirstQuestion.QUESTION_1;
        mSecondQuestion = SecondQuestion.QUESTION_2;
        // Null means no choice yet; unlike the two questions, these three start without a
        // constant.
        mSocialStatus = null;
        mCivilStatus = null;
        mRiskGroup = null;
    }

    public SocialGender getSocialGender() {
        return mSocialGender;
    }

    public void setSocialGender(SocialGender socialGender) {
        mSocialGender = socialGender;
    }

    public boolean isSocialGenderIsSet() {
        return mSocialGenderIsSet;
    }

    public void setSocialGenderIsSet(boolean socialGenderIsSet) {
        mSocialGenderIsSet = socialGenderIsSet;
    }

    public boolean isIntersex() {
        return mIsIntersex;
    }

    public void setIntersex(boolean intersex) {
        mIsIntersex = intersex;
    }

    /**
     * Unlike the other enums it has no string resource, only codes 0 to 3 in declaration order.
     */
    public enum RateStatus {
        UNDEFINED(0),
        RATED(1),
        CANCELED(2),
        DELAYED(3);

        private int mCode;

        RateStatus(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Linear scan over values(); an unknown code such as 7 returns null rather than throwing,
         * so callers must handle null. Every getByCode below works the same way.
         */
        public static RateStatus getByCode(int code) {
            for (RateStatus status : RateStatus.values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return null;
        }
    }

    public enum SocialStatus {

        /**
         * Codes 1 to 5 come first and code 0 is declared last, so ordinal() differs from the code
         * (STATUS_0 has ordinal 5); store getCode() and look up with getByCode, not the ordinal.
         */
        STATUS_1(1, R.string.social_status_1),
        STATUS_2(2, R.string.social_status_2),
        STATUS_3(3, R.string.social_status_3),
        STATUS_4(4, R.string.social_status_4),
        STATUS_5(5, R.string.social_status_5),
        STATUS_0(0, R.string.social_status_0);

        private int mCode;
        private int mStringRes;

        SocialStatus(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getCode() {
            return mCode;
        }

        public static SocialStatus getByCode(int code) {
            for (SocialStatus status : SocialStatus.values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return null;
        }

        public int getStringRes() {
            return mStringRes;
        }
    }

    public enum Gender {
        MALE(0, R.string.male_caption),
        FEMALE(1, R.string.female_caption);

        private int mCode;
        private int mStringRes;

        Gender(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getCode() {
            return mCode;
        }

        public static Gender getByCode(int code) {
            for (Gender gender : Gender.values()) {
                if (gender.getCode() == code) {
                    return gender;
                }
            }
            return null;
        }

        public int getStringRes() {
            return mStringRes;
        }
    }

    /**
     * Separate from Gender: it adds a third constant with code 2, so code 2 resolves here while
     * Gender.getByCode(2) returns null.
     */
    public enum SocialGender {
        MALE(0, R.string.social_gender_0),
        FEMALE(1, R.string.social_gender_1),
        NON_BINARY(2, R.string.social_gender_2);

        private int mCode;
        private int mStringRes;

        SocialGender(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getCode() {
            return mCode;
        }

        public static SocialGender getByCode(int code) {
            for (SocialGender gender : SocialGender.values()) {
                if (gender.getCode() == code) {
                    return gender;
                }
            }
            return null;
        }

        public int getStringRes() {
            return mStringRes;
        }
    }

    public enum CivilStatus {
        STATUS_0(0, R.string.civil_status_0),
        STATUS_1(1, R.string.civil_status_1);

        private int mCode;
        private int mStringRes;

        CivilStatus(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getCode() {
            return mCode;
        }

        public static CivilStatus getByCode(int code) {
            for (CivilStatus status : CivilStatus.values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return null;
        }

        public int getStringRes() {
            return mStringRes;
        }
    }

    public enum RiskGroup {
        /**
         * Declared out of code order (0, 2, 4, 1, 3, 5), so for example GROUP_2 has ordinal 1 and
         * GROUP_1 has ordinal 3; values() and anything built from it follow this declaration
         * order, and only getCode gives the stored number.
         */
        GROUP_0(0, R.string.group_of_risk_0),
        GROUP_2(2, R.string.group_of_risk_2),
        GROUP_4(4, R.string.group_of_risk_4),
        GROUP_1(1, R.string.group_of_risk_1),
        GROUP_3(3, R.string.group_of_risk_3),
        GROUP_5(5, R.string.group_of_risk_5);

        private int mCode;
        private int mStringRes;

        RiskGroup(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getCode() {
            return mCode;
        }

        public static RiskGroup getByCode(int code) {
            for (RiskGroup group : RiskGroup.values()) {
                if (group.getCode() == code) {
                    return group;
                }
            }
            return null;
        }

        public int getStringRes() {
            return mStringRes;
        }
    }

    public enum FirstQuestion {
        /**
         * Code 0 is declared after codes 1 to 6, so its ordinal is 6 while its code is 0.
         */
        QUESTION_1(1, R.string.first_question_1),
        QUESTION_2(2, R.string.first_question_2),
        QUESTION_3(3, R.string.first_question_3),
        QUESTION_4(4, R.string.first_question_4),
        QUESTION_5(5, R.string.first_question_5),
        QUESTION_6(6, R.string.first_question_6),
        QUESTION_0(0, R.string.first_question_0);

        private int mCode;
        private int mStringRes;

        FirstQuestion(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getCode() {
            return mCode;
        }

        public static FirstQuestion getByCode(int code) {
            for (FirstQuestion question : FirstQuestion.values()) {
                if (question.getCode() == code) {
                    return question;
                }
            }
            return null;
        }

        public int getStringRes() {
            return mStringRes;
        }
    }

    public enum SecondQuestion {
        QUESTION_1(1, R.string.second_question_1),
        QUESTION_2(2, R.string.second_question_2),
        QUESTION_3(3, R.string.second_question_3),
        QUESTION_4(4, R.string.second_question_4),
        QUESTION_5(5, R.string.second_question_5),
        QUESTION_6(6, R.string.second_question_6),
        /**
         * QUESTION_0 takes a resource outside the second_question_ series, whereas
         * FirstQuestion.QUESTION_0 uses first_question_0.
         */
        QUESTION_0(0, R.string.secretquestions_questionstable_customquestion_title);

        private int mCode;
        private int mStringRes;

        SecondQuestion(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getCode() {
            return mCode;
        }

        public static SecondQuestion getByCode(int code) {
            for (SecondQuestion question : SecondQuestion.values()) {
                if (question.getCode() == code) {
                    return question;
                }
            }
            return null;
        }

        public int getStringRes() {
            return mStringRes;
        }
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public boolean isGuest() {
        return mIsGuest;
    }

    public void setGuest(boolean guest) {
        mIsGuest = guest;
    }

    public RateStatus getRateStatus() {
        return mRateStatus;
    }

    public void setRateStatus(RateStatus rateStatus) {
        mRateStatus = rateStatus;
    }

    public DateTime getLastRateAttempt() {
        return mLastRateAttempt;
    }

    public void setLastRateAttempt(DateTime lastRateAttempt) {
        mLastRateAttempt = lastRateAttempt;
    }

    public String getLogin() {
        return mLogin;
    }

    public void setLogin(String login) {
        mLogin = login;
    }

    public String getCustomFirstQuestion() {
        return mCustomFirstQuestion;
    }

    /**
     * Stored as given with no check against mFirstQuestion; the answer and second-question setters
     * below behave the same way.
     */
    public void setCustomFirstQuestion(String customFirstQuestion) {
        mCustomFirstQuestion = customFirstQuestion;
    }

    public String getFirstAnswer() {
        return mFirstAnswer;
    }

    public void setFirstAnswer(String firstAnswer) {
        mFirstAnswer = firstAnswer;
    }

    public String getCustomSecondQuestion() {
        return mCustomSecondQuestion;
    }

    public void setCustomSecondQuestion(String customSecondQuestion) {
        this.mCustomSecondQuestion = customSecondQuestion;
    }

    public String getSecondAnswer() {
        return mSecondAnswer;
    }

    public void setSecondAnswer(String secondAnswer) {
        this.mSecondAnswer = secondAnswer;
    }

    public Gender getGender() {
        return mGender;
    }

    public void setGender(Gender gender) {
        mGender = gender;
    }

    public int getBirthYear() {
        return mBirthYear;
    }

    public void setBirthYear(int birthYear) {
        mBirthYear = birthYear;
    }

    public SocialStatus getSocialStatus() {
        return mSocialStatus;
    }

    public void setSocialStatus(SocialStatus socialStatus) {
        mSocialStatus = socialStatus;
    }

    public CivilStatus getCivilStatus() {
        return mCivilStatus;
    }

    public void setCivilStatus(CivilStatus civilStatus) {
        mCivilStatus = civilStatus;
    }

    public RiskGroup getRiskGroup() {
        return mRiskGroup;
    }

    public void setRiskGroup(RiskGroup riskGroup) {
        mRiskGroup = riskGroup;
    }

    public FirstQuestion getFirstQuestion() {
        return mFirstQuestion;
    }

    /**
     * Accepts null, which replaces the constructor default; getFirstQuestion then returns null.
     */
    public void setFirstQuestion(FirstQuestion firstQuestion) {
        mFirstQuestion = firstQuestion;
    }

    public SecondQuestion getSecondQuestion() {
        return mSecondQuestion;
    }

    public void setSecondQuestion(SecondQuestion secondQuestion) {
        mSecondQuestion = secondQuestion;
    }

}
