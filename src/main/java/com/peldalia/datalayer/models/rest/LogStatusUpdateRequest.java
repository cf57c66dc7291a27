/*
 * Request body carrying one ReminderLog.Status under the JSON key status. The value is fixed in
 * the constructor, and the class has no setter.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.reminders.ReminderLog;

public class LogStatusUpdateRequest {

    @SerializedName("status")
    private ReminderLog.Status mStatus;

    public LogStatusUpdateRequest(ReminderLog.Status status) {
        mStatus = status;
    }

    public ReminderLog.Status getStatus() {
        return mStatus;
    }
}
