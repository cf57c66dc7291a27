/*
 * Fetches the patient info from the REST service and writes it into the local database: alias,
 * gender, test parameters, rating state, resistance ids, default test value names, country and
 * reminder settings. Cancellation is checked before the request and again before any write, and
 * either check reports failure with canceled set. Once writing starts it runs to the end. A
 * changed country is stored and announced on the EventBus. An unsuccessful HTTP response writes
 * nothing, logs the status code and reports failure.
 */
package com.peldalia.datalayer.services.sync.workers.personal.patient.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.resistance.ResistanceDao;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.database.daos.tests.UserDefaultTestValueNamesDao;
import com.peldalia.datalayer.events.UserCountryChangedEvent;
import com.peldalia.datalayer.models.rest.PatientInfoResponse;
import com.peldalia.datalayer.models.rest.login.LoginResponse;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.ui.utils.Country;
import com.peldalia.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class PatientParametersLoadingTask extends AbstractTask<Void> {
    public static final String TAG = PatientParametersLoadingTask.class.getName();

    public PatientParametersLoadingTask(AbstractTask.Callback<Void> callback) {
        super(callback);
    }

    @Override
    public Void run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }

        // The call returns a completed Retrofit Response, so an HTTP error status arrives as an
        // unsuccessful response rather than an exception.
        Response<PatientInfoResponse> response = App.getInstance().getRestServiceManager().getPatientInfo();
        if (response.isSuccessful()) {
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }

            LocalUserDao localUserDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
            ResistanceDao resistanceDao = App.getInstance().getDatabaseManager().daos().getResistanceDao();
            UserDefaultTestValueNamesDao userDefaultTestValueNamesDao =
                    App.getInstance().getDatabaseManager().daos().getUserDefaultTestValueNamesDao();

            PatientInfoResponse infoResponse = response.body();

            LoginResponse loginModel = infoResponse.getLogin();
            // The alias is updated only when the response carries a login block; otherwise the
            // current alias is kept.
            if (loginModel != null) {
                String alias = loginModel.getAlias();
                App.getInstance().updateAlias(alias);
            }

            localUserDao.updateGender(infoResponse.getGender());
            localUserDao.updateParameters(infoResponse.getAbakavirTest(), infoResponse.getTropismTest(), false);
            localUserDao.updateRateParams(infoResponse.getRateStatus(), infoResponse.getLastRateAttempt(), false);
            resistanceDao.updateResistance(infoResponse.getResistanceIds());
            userDefaultTestValueNamesDao.updateDefaultValueNames(infoResponse.getDefaultTestValueNames());

            // A null result from getByCode leaves the stored country as it is. The event is posted
            // only when the resolved country differs from the stored one, so a response repeating
            // the current country posts nothing.
            Country country = Country.getByCode(infoResponse.getCountry());
            Country currentCountry = localUserDao.getCountry();
            if (country != null && !country.equals(currentCountry)) {
                localUserDao.updateCountry(country);

                EventBus.getDefault().post(new UserCountryChangedEvent());
            }

            localUserDao.updateRemindersSettings(infoResponse.getReminderCount(),
                    infoResponse.getReminderInterval(), infoResponse.getReminderTime(), false);

            Logger.d(TAG, "Patient parameters loaded");

            // Success is reported together with the current cancel flag, so a cancel that arrives
            // during the writes yields success true and canceled true.
            sendResult(true, isCanceled(), null);
        } else {
            Logger.e(TAG, "Patient parameters loading fail. Code:" + response.code());
            sendResult(false, isCanceled(), null);
        }
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        // Priority 3, against 1 for PatientParametersSendingTask.
        return 3;
    }
}
