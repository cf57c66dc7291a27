package com.peldalia.datalayer.events;

/**
 * This event is fired when patient has logged in to the application.
 */
public class PatientLoginEvent {

    /**
     * Also built for failed logins, so subscribers must check isSuccess first.
     */
    private boolean mSuccess;

    public PatientLoginEvent(boolean success) {
        this.mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

}
