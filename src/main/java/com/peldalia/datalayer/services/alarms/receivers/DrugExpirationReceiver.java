/*
 * Shows the expiry notification for one patient drug when its scheduled broadcast fires.
 * getDrugExpirationIntent packs only the drug's local id; onReceive reloads the drug, looks up its
 * expired-drug alarm, shows the notification and marks that alarm done.
 */
package com.peldalia.datalayer.services.alarms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.alarms.AlarmsDao;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.services.alarms.models.Alarm;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.Logger;

public class DrugExpirationReceiver extends BroadcastReceiver {
    private static final String PATIENT_DRUG_ID = "patient_drug_id";
    private static final String TAG = DrugExpirationReceiver.class.getName();

    public static Intent getDrugExpirationIntent(Context context, PatientDrug patientDrug) {
        Intent intent = new Intent(context, DrugExpirationReceiver.class);
        intent.putExtra(PATIENT_DRUG_ID, patientDrug.getId());
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context = LocaleUtils.getLocalizedContext(context);

        // A missing extra reads as -1, and any id not above 0 ends in the RuntimeException at the
        // bottom rather than a silent return.
        long patientDrugId = intent.getLongExtra(PATIENT_DRUG_ID, -1);
        if (patientDrugId > 0) {
            Logger.d(TAG, "Invitation " + patientDrugId + " alarmed");

            PatientDrug patientDrug = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao()
                    .getPatientDrugForAlarm(patientDrugId);

            AlarmsDao alarmsDao = App.getInstance().getDatabaseManager().daos().getAlarmsDao();
            // If the drug can no longer be loaded for an alarm, nothing is shown and the alarm row
            // is left as it was.
            if (patientDrug != null) {
                Alarm alarm = alarmsDao.getForExpiredDrug(patientDrug);
                NotificationsManager.showDrugExpirationNotification(context, alarm);

                // set alarm to done
                alarmsDao.setAlarmStatus(alarm.getId(), true);
            }
        } else throw new RuntimeException("Undefined patient drug ID.");
    }
}
