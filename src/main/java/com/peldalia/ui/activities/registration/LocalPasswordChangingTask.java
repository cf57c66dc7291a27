/*
 * Runs App.changePassword off the main thread with the alias, identifier, old and new password
 * given at construction, and returns its result. Any exception becomes false, so the caller only
 * ever gets one Boolean telling success from failure.
 */
package com.peldalia.ui.activities.registration;

import android.os.AsyncTask;

import com.peldalia.App;

/**
 * Re-keys the local database from the old password to the new one through App.changePassword.
 */
public class LocalPasswordChangingTask extends AsyncTask<Void, Void, Boolean> {

    private final String mAlias;
    private final String mIdentifier;
    private final String mOldPassword;
    private final String mNewPassword;

    public LocalPasswordChangingTask(String alias, String identifier, String oldPassword, String newPassword) {
        mAlias = alias;
        mIdentifier = identifier;
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            return App.getInstance().changePassword(mAlias, mIdentifier, mOldPassword, mNewPassword);
        } catch (Exception e) {
            return false;
        }
    }
}
