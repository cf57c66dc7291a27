/*
 * Extends the data-layer Receipt with a doctor's first, middle and last name and a photo string,
 * held as plain mutable fields that add no logic to the base class.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.models;

import com.peldalia.datalayer.models.drugs.Receipt;

public class ReceiptData extends Receipt {

    /**
     * All four fields start null and change only through the setters below.
     */
    private String mDoctorFirstName;
    private String mDoctorMiddleName;
    private String mDoctorLastName;
    private String mDoctorPhoto;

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
