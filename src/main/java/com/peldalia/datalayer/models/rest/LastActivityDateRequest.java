/*
 * Request body that sends one Joda DateTime under the JSON key mobileActivityAt. How that DateTime
 * is written depends on the Gson setup in use, because Gson has no built-in Joda support.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class LastActivityDateRequest {

    @SerializedName("mobileActivityAt")
    private DateTime mLastActivityDate;

    public LastActivityDateRequest(DateTime lastActivityDate) {
        mLastActivityDate = lastActivityDate;
    }

    public DateTime getLastActivityDate() {
        return mLastActivityDate;
    }

    public void setLastActivityDate(DateTime lastActivityDate) {
        mLastActivityDate = lastActivityDate;
    }
}
