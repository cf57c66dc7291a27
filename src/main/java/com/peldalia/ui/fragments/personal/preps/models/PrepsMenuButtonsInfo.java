/*
 * Holds a single appointments count for the menu buttons, read and written through plain
 * accessors.
 */
package com.peldalia.ui.fragments.personal.preps.models;

public class PrepsMenuButtonsInfo {

    private int mPrepsAppointmentsCount;

    public int getPrepsAppointmentsCount() {
        return mPrepsAppointmentsCount;
    }

    public void setPrepsAppointmentsCount(int count) {
        this.mPrepsAppointmentsCount = count;
    }
}
