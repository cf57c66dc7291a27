/*
 * Event carrying the id of a deleted doctor, given to the constructor and returned by getDoctorId.
 */
package com.peldalia.datalayer.events;

public class DoctorDeletedEvent {

    private String mDoctorId;

    public DoctorDeletedEvent(String doctorId) {
        this.mDoctorId = doctorId;
    }

    public String getDoctorId() {
        return mDoctorId;
    }
}
