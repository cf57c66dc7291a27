/*
 * Saves one user-level test answer to the local user record on an AsyncTask background thread and
 * returns whether the write completed.
 */
package com.peldalia.ui.fragments.personal.tests.tasks;

import android.os.AsyncTask;

import com.peldalia.App;
import com.peldalia.datalayer.models.roles.LocalUser;

public class UserParameterSavingTask extends AsyncTask<Void, Void, Boolean> {
    private LocalUser.TropismTest mTropismTest;
    private LocalUser.AbacavirTest mAbacavirTest;

    public UserParameterSavingTask(LocalUser.TropismTest tropismTest,
                                   LocalUser.AbacavirTest abacavirTest) {
        mTropismTest = tropismTest;
        mAbacavirTest = abacavirTest;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Any exception is caught and becomes false, so failure is reported only through the
        // returned Boolean.
        try {
            // Only one answer is written per task: a non-null tropism value takes precedence, and
            // otherwise the abacavir value is written.
            if (mTropismTest != null) {
                App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                        .updateTropismTestParameter(mTropismTest, true);
            } else {
                App.getInstance().getDatabaseManager().daos().getLocalUserDao()
                        .updateAbacavireTestParameters(mAbacavirTest, true);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
