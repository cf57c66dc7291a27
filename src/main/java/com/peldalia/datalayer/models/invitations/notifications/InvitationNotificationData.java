/*
 * Carries invitation data as received in JSON, with the same keys and field shapes as Invitation
 * except that "doctor" holds a whole Doctor object instead of an id. Invitation's constructor that
 * takes this class copies every field across and keeps only the doctor's server id.
 */
package com.peldalia.datalayer.models.invitations.notifications;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.roles.Doctor;

import org.joda.time.DateTime;

public class InvitationNotificationData extends EditableEntity {
    @SerializedName("status")
    private Invitation.Status mStatus;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    /**
     * Uses the same bitmask as Invitation.Type, so 4 | 16 = 20 means delivery of tests together
     * with dressing.
     */
    @SerializedName("type")
    private int mTypeMask;

    @SerializedName("otherTypeText")
    private String mOtherTypeText;

    @SerializedName("date")
    private DateTime mDate;

    /**
     * Copied unchanged into Invitation's is-new flag, which is saved in the "is_unread" column.
     */
    @SerializedName("isNew")
    private boolean mIsNew;

    /**
     * Must be present when converting to Invitation, which reads its server id for both the doctor
     * and the creator ids.
     */
    @SerializedName("doctor")
    private Doctor mDoctor;


    public int getTypeMask() {
        return mTypeMask;
    }

    public void setTypeMask(int typeMask) {
        this.mTypeMask = typeMask;
    }

    public String getOtherTypeText() {
        return mOtherTypeText;
    }

    public void setOtherTypeText(String otherTypeText) {
        this.mOtherTypeText = otherTypeText;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public Invitation.Status getStatus() {
        return mStatus;
    }

    public void setStatus(Invitation.Status status) {
        this.mStatus = status;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        this.mDate = date;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        this.mIsNew = aNew;
    }

    public Doctor getDoctor() {
        return mDoctor;
    }

    public void setDoctor(Doctor doctor) {
        this.mDoctor = doctor;
    }
}
