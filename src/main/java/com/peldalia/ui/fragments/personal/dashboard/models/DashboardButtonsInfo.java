/*
 * Mutable holder for dashboard button data: the last test date, the nearest invitation date, and
 * counts for tests, invitations, preps appointments and medicine appointments. Setters store
 * values as given without checks, so negative counts are kept. Until they are set, the dates are
 * null and the counts are zero, so readers must handle a missing date. The medicines count is
 * written through setMedicinesAppointmentsCount and read through getMedicinesAppointmentsCunt.
 */
package com.peldalia.ui.fragments.personal.dashboard.models;

import org.joda.time.DateTime;

public class DashboardButtonsInfo {
    private DateTime mLastTestDate;
    private DateTime mNearestInvitationDate;
    private int mTestsCount;
    private int mInvitationsCount;
    private int mPrepsAppointmentsCount;
    private int mMedicinesAppointmentsCunt;

    public DateTime getLastTestDate() {
        return mLastTestDate;
    }

    public void setLastTestDate(DateTime lastTestDate) {
        this.mLastTestDate = lastTestDate;
    }

    public DateTime getNearestInvitationDate() {
        return mNearestInvitationDate;
    }

    public void setNearestInvitationDate(DateTime nearestInvitationDate) {
        this.mNearestInvitationDate = nearestInvitationDate;
    }

    public int getTestsCount() {
        return mTestsCount;
    }

    public void setTestsCount(int testsCount) {
        this.mTestsCount = testsCount;
    }

    public int getInvitationsCount() {
        return mInvitationsCount;
    }

    public void setInvitationsCount(int mInvitationsCount) {
        this.mInvitationsCount = mInvitationsCount;
    }

    public int getPrepsAppointmentsCount() {
        return mPrepsAppointmentsCount;
    }

    public void setPrepsAppointmentsCount(int prepsAppointmentsCount) {
        this.mPrepsAppointmentsCount = prepsAppointmentsCount;
    }

    public int getMedicinesAppointmentsCunt() {
        return mMedicinesAppointmentsCunt;
    }

    public void setMedicinesAppointmentsCount(int medicinesAppointmentsCunt) {
        this.mMedicinesAppointmentsCunt = medicinesAppointmentsCunt;
    }
}
