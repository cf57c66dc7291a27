/*
 * Request body pairing an alias with two recovery answers, sent under the keys alias, firstAnswer
 * and secondAnswer. All three values come in through the constructor, and each has its own setter.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class RecoveryAnswersRequest {

    @SerializedName("alias")
    private String mAlias;
    @SerializedName("firstAnswer")
    private String mFirstAnswer;
    @SerializedName("secondAnswer")
    private String mSecondAnswer;

    /**
     * Argument order decides the JSON key: the second argument goes out as firstAnswer and the
     * third as secondAnswer, so swapping them sends each answer under the wrong key.
     */
    public RecoveryAnswersRequest(String alias, String firstAnswer, String secondAnswer) {
        mAlias = alias;
        mFirstAnswer = firstAnswer;
        mSecondAnswer = secondAnswer;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getFirstAnswer() {
        return mFirstAnswer;
    }

    public void setFirstAnswer(String firstAnswer) {
        mFirstAnswer = firstAnswer;
    }

    public String getSecondAnswer() {
        return mSecondAnswer;
    }

    public void setSecondAnswer(String secondAnswer) {
        mSecondAnswer = secondAnswer;
    }
}
