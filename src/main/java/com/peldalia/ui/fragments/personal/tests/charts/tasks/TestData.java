/*
 * A Test record that also holds the assigned doctor's first, middle and last name, photo path and
 * id in fields of its own.
 */
package com.peldalia.ui.fragments.personal.tests.charts.tasks;

import com.peldalia.datalayer.models.tests.Test;

public class TestData extends Test {

    private String mDoctorFirstName;
    private String mDoctorMiddleName;
    private String mDoctorLastName;
    private String mDoctorPhoto;
    private String mDoctorId;

    public String getDoctorFirstName() {
        return mDoctorFirstName;
    }

    public void setDoctorFirstName(String name) {
        mDoctorFirstName = name;
    }

    public String getDoctorMiddleName() {
        return mDoctorMiddleName;
    }

    public void setDoctorMiddleName(String name) {
        mDoctorMiddleName = name;
    }

    public String getDoctorLastName() {
        return mDoctorLastName;
    }

    public void setDoctorLastName(String name) {
        mDoctorLastName = name;
    }

    public String getDoctorPhoto() {
        return mDoctorPhoto;
    }

    public void setDoctorPhoto(String path) {
        mDoctorPhoto = path;
    }

    /**
     * Overridden so the id lives in this class's field, and calls made through a Test reference
     * reach this field as well.
     */
    @Override
    public String getDoctorId() {
        return mDoctorId;
    }

    @Override
    public void setDoctorId(String id) {
        mDoctorId = id;
    }
}
