/*
 * Wraps an invitation together with the doctor's display details for the invitations screen. The
 * constructor copies the invitation's own fields from an existing instance. The four doctor fields
 * start out null and are filled separately through their setters, so a fresh instance holds only
 * the invitation fields.
 */
package com.peldalia.ui.fragments.personal.invitations.models;

import com.peldalia.datalayer.models.invitations.Invitation;

public class InvitationData  extends Invitation {

    private String mDoctorFirstName;
    private String mDoctorMiddleName;
    private String mDoctorLastName;
    private String mDoctorPhoto;

    /**
     * Copies each listed value through the inherited setters, so the new object matches the source
     * invitation only in these fields and keeps no reference to the source. The doctor name and
     * photo stay null.
     */
    public InvitationData(Invitation invitation) {
        setDescription(invitation.getDescription());
        setServerId(invitation.getServerId());
        setId(invitation.getId());
        setDate(invitation.getDate());
        setTitle(invitation.getTitle());
        setNew(invitation.isNew());
        setCreatorId(invitation.getCreatorId());
        setDoctorId(invitation.getDoctorId());
        setStatus(invitation.getStatus());
        setTypeMask(invitation.getTypeMask());
        setOtherTypeText(invitation.getOtherTypeText());
    }

    public String getDoctorFirstName() {
        return mDoctorFirstName;
    }

    public void setDoctorFirstName(String doctorFirstName) {
        mDoctorFirstName = doctorFirstName;
    }

    public String getDoctorMiddleName() {
        return mDoctorMiddleName;
    }

    public void setDoctorMiddleName(String doctorMiddleName) {
        mDoctorMiddleName = doctorMiddleName;
    }

    public String getDoctorLastName() {
        return mDoctorLastName;
    }

    public void setDoctorLastName(String doctorLastName) {
        mDoctorLastName = doctorLastName;
    }

    public String getDoctorPhoto() {
        return mDoctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        mDoctorPhoto = doctorPhoto;
    }
}
