/*
 * Pushes the signed-in patient's locally changed parameters and last activity date to the REST
 * service. The LocalUser is looked up by the session identifier. If it has no pending changes and
 * its last activity is already synchronized, the task reports success at once. Otherwise a changed
 * user gets a PatientParamsUpdateRequest built from the user row, the resistance drug name ids and
 * the user default test value names. An unsynchronized last activity date is then sent in a
 * separate request. The reported success reflects only the parameters update.
 */
package com.peldalia.datalayer.services.sync.workers.personal.patient.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.rest.LastActivityDateRequest;
import com.peldalia.datalayer.models.rest.PatientParamsUpdateRequest;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;

import java.util.Set;

import retrofit2.Response;

public class PatientParametersSendingTask extends AbstractTask<Void> {
    public static final String TAG = PatientParametersSendingTask.class.getName();

    public PatientParametersSendingTask(AbstractTask.Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        String login = App.getInstance().getSession().getIdentifier();
        // Without a session identifier there is no user to look up, so failure is reported and
        // nothing is sent.
        if (login == null) {
            Logger.w(TAG, "Login is null");
            sendResult(false, isCanceled(), null);
            return null;
        }

        LocalUser user = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getByLogin(login);
        // Starts true, so a missing user, or a user with only the activity date pending, reports
        // success; only a failed parameters update turns it false.
        boolean paramsSent = true;
        if (user != null) {
            if (!user.isChanged() && user.isLastActivitySynchronized()) {
                sendResult(true, isCanceled(), null);
                return null;
            }

            if (user.isChanged()) {
                Set<String> resistanceDrugNameIds = App.getInstance().getDatabaseManager().daos().getResistanceDao().getDrugNameIds();
                // toArray copies the ids into a new array, so clearing the set afterwards leaves
                // the request's array intact; the same holds for the default name ids below.
                String[] resistanceIds = resistanceDrugNameIds.toArray(new String[resistanceDrugNameIds.size()]);
                resistanceDrugNameIds.clear();

                Set<String> userDefaultNameIds = App.getInstance().getDatabaseManager().daos().getUserDefaultTestValueNamesDao().
                        getUserDefaultNameIdsSet();
                String[] userDefaultTestValueNames = userDefaultNameIds.toArray(new String[userDefaultNameIds.size()]);
                userDefaultNameIds.clear();

                PatientParamsUpdateRequest request = new PatientParamsUpdateRequest();
                request.setTropismTest(user.getTropismTest());
                request.setAbacavirTest(user.getAbacavirTest());
                request.setResistanceIds(resistanceIds);
                request.setUserDefaultTestValueNames(userDefaultTestValueNames);

                request.setReminderCount(user.getReminderCount());
                request.setReminderInterval(user.getReminderInterval());
                request.setReminderTime(user.getReminderTime());
                request.setRateStatus(user.getRateStatus());
                request.setLastRateAttempt(user.getLastRateAttempt());


                Response<?> response = App.getInstance().getRestServiceManager().
                        updatePatientParams(request);
                // The outcome of the parameters update is kept here and reported at the end. The last activity date is
                // still sent afterwards, whatever that outcome was.
                paramsSent = response.isSuccessful();
            }

            // Runs after the parameters update whatever its result. The dao status call is made
            // only when the date request succeeds, and a failed date request does not change the
            // reported result.
            if (!user.isLastActivitySynchronized()) {
                Response<?> response = App.getInstance().getRestServiceManager().
                        updateLastActivityDate(new LastActivityDateRequest(user.getLastActivity()));
                if (response.isSuccessful()) {
                    App.getInstance().getDatabaseManager().daos().getLocalUserDao().clearLastActivitySynchronizedStatus(login);
                }
            }
        }
        // Example: the parameters update returns 500 while the date update succeeds, so the status
        // call still runs and false is reported.
        sendResult(paramsSent, isCanceled(), null);
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        // Priority 1, against 3 for PatientParametersLoadingTask.
        return 1;
    }
}
