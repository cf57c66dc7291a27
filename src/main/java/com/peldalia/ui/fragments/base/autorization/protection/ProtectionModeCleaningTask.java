/*
 * A background task that sets the local user's protection mode to NO_PROTECTION in the database.
 * It returns true when the update succeeds and false when it throws, and callers act on that
 * result in onPostExecute on the UI thread.
 */
package com.peldalia.ui.fragments.base.autorization.protection;

import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.datalayer.models.roles.LocalUser;

public class ProtectionModeCleaningTask extends AsyncTask<Void,Void,Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                    .updateProtectionMode(LocalUser.ProtectionMode.NO_PROTECTION);
            return true;
        } catch (Exception e) {
            /** Nothing to do */
        }
        return false;
    }
}
