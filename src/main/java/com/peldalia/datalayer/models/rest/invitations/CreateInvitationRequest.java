/*
 * Gson request body built from an Invitation when an invitation is created. The constructor copies
 * a snapshot of the invitation's fields, and the setters can then override single values before
 * the object is serialised.
 */
package com.peldalia.datalayer.models.rest.invitations;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.invitations.Invitation;

import org.joda.time.DateTime;

public class CreateInvitationRequest {
    /**
     * Holds a doctor identifier but is sent under the key "doctor", not "doctorId".
     */
    @SerializedName("doctor")
    private String mDoctorId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    /**
     * Invitation.Status is an enum, so its JSON value is whatever Gson produces for that enum
     * type.
     */
    @SerializedName("status")
    private Invitation.Status mStatus;

    @SerializedName("date")
    private DateTime mDate;

    /**
     * As a primitive, this is always written, and false is sent when the invitation reports it is
     * not new.
     */
    @SerializedName("isNew")
    private boolean mIsNew;

    /**
     * An int bit mask sent under "type". The bit meanings come from Invitation and are not
     * interpreted here.
     */
    @SerializedName("type")
    private int mTypeMask;

    /**
     * Carries free text for the type. It is copied whatever the mask holds, and null is usually
     * left out of the JSON.
     */
    @SerializedName("otherTypeText")
    private String mOtherTypeText;

    /**
     * Copies each value straight from the Invitation getters, with no checks. A null invitation
     * throws NullPointerException.
     */
    public CreateInvitationRequest(Invitation invitation) {
        mDoctorId = invitation.getDoctorId();
        mTitle = invitation.getTitle();
        mDescription = invitation.getDescription();
        mStatus = invitation.getStatus();
        mDate = invitation.getDate();
        mIsNew = invitation.isNew();
        mTypeMask = invitation.getTypeMask();
        mOtherTypeText = invitation.getOtherTypeText();
    }

    public String getDoctorId() {
        return mDoctorId;
    }

    public void setDoctorId(String doctorId) {
        mDoctorId = doctorId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Invitation.Status getStatus() {
        return mStatus;
    }

    public void setStatus(Invitation.Status status) {
        mStatus = status;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    public int getTypeMask() {
        return mTypeMask;
    }

    public void setTypeMask(int typeMask) {
        mTypeMask = typeMask;
    }

    public String getOtherTypeText() {
        return mOtherTypeText;
    }

    public void setOtherTypeText(String otherTypeText) {
        mOtherTypeText = otherTypeText;
    }
}
