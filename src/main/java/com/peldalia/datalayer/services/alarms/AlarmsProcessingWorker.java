/*
 * Runs alarm commands in the background through WorkManager. startCommand packs a command name and
 * a Bundle of primitive arguments into work input Data and enqueues a one-time request. When the
 * work runs, doWork takes a class-wide lock, and process reads the command back, rebuilds the
 * Bundle and dispatches to the matching AlarmsManager method. A missing or unknown command ends as
 * failure; each handled command returns success once its AlarmsManager call returns.
 */
package com.peldalia.datalayer.services.alarms;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.peldalia.settings.LocaleUtils;
import com.peldalia.utils.Logger;

public class AlarmsProcessingWorker extends Worker {
    /**
     * Key for the command name in the work input; argument bundles must not use it, because their
     * keys are merged into the same Data afterwards and would overwrite the command.
     */
    public static final String COMMAND_ARG = "command_arg";
    public static final String ARGUMENTS_ARG = "arguments_arg";
    public static final String WITH_EVENT_ARG = "with_event_arg";

    public static final String UPDATE_TEST_HIV_ALARM_COMMAND = "update_test_hiv_alarms_command";
    public static final String UPDATE_TEST_IPPP_ALARM_COMMAND = "update_test_ippp_alarm_command";
    public static final String UPDATE_TEST_INVITATION_ALARM_COMMAND = "update_test_invitation_alarm_command";
    public static final String UPDATE_REMINDER_COMMAND = "update_reminder_command";
    public static final String UPDATE_ALL_REMINDERS_COMMAND = "update_all_reminders_command";
    public static final String UPDATE_INVITATION_COMMAND = "update_invitation_command";
    public static final String UPDATE_ALL_INVITATIONS_COMMAND = "update_all_invitations_command";
    public static final String UPDATE_DRUG_EXPIRATION_COMMAND = "update_drug_expiration_command";
    public static final String UPDATE_ALL_DRUG_EXPIRATION_COMMAND = "update_all_drug_expiration_command";
    public static final String UPDATE_ALL_ALARMS_COMMAND = "update_all_alarms_command";
    public static final String REMOVE_ALL_ALARMS_COMMAND = "remove_all_alarms_command";
    public static final String RESET_ALL_ALARMS_COMMAND = "reset_all_alarms_command";
    public static final String REGISTER_PENDING_REMINDER_COMMAND = "register_pending_reminder_command";
    public static final String UNREGISTER_PENDING_REMINDER_COMMAND = "unregister_pending_reminder_command";

    private static final String TAG = AlarmsProcessingWorker.class.getCanonicalName();

    public AlarmsProcessingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        // The base worker keeps the localized context, so getApplicationContext in process returns
        // it and AlarmsManager works in the app's chosen locale.
        super(LocaleUtils.getLocalizedContext(context), workerParams);
    }

    public static void startCommand(Context context, String command, Bundle arguments) {
        androidx.work.Data.Builder dataBuilder = new androidx.work.Data.Builder()
                .putString(COMMAND_ARG, command);
        // Null arguments skip the merge, so the input holds only the command.
        if (arguments != null)
            dataBuilder.putAll(toData(arguments));

        androidx.work.Data data = dataBuilder.build();

        // No constraints or unique name are set, so each call queues its own independent run.
        WorkRequest workRequest = new OneTimeWorkRequest.Builder(AlarmsProcessingWorker.class).setInputData(data).build();

        WorkManager.getInstance(context).enqueue(workRequest);
    }

    /**
     * Copies only String, Integer, Long and Boolean values; any other type, such as a nested
     * Bundle or an array, is dropped silently, so argument builders must stay within these four
     * types.
     */
    private static Data toData(Bundle bundle) {
        Data.Builder builder = new Data.Builder();
        for (String key : bundle.keySet()) {
            Object o = bundle.get(key);
            if (o instanceof String)
                builder.putString(key, (String) o);
            else if (o instanceof Integer)
                builder.putInt(key, (Integer) o);
            else if (o instanceof Long)
                builder.putLong(key, (Long) o);
            else if (o instanceof Boolean)
                builder.putBoolean(key, (Boolean) o);
        }
        return builder.build();
    }

    private static Bundle fromData(Data data) {
        Bundle bundle = new Bundle();
        // The key map includes every input key, so the command entry also ends up in the rebuilt
        // Bundle alongside the arguments.
        for (String key : data.getKeyValueMap().keySet()) {
            Object o = data.getKeyValueMap().get(key);
            // Handles the same four types as toData, so a value that made the trip in comes back
            // with its original type.
            if (o instanceof String)
                bundle.putString(key, (String) o);
            else if (o instanceof Integer)
                bundle.putInt(key, (Integer) o);
            else if (o instanceof Long)
                bundle.putLong(key, (Long) o);
            else if (o instanceof Boolean)
                bundle.putBoolean(key, (Boolean) o);
        }
        return bundle;
    }

    @NonNull
    @Override
    public Result doWork() {
        // One command at a time: AlarmsManager looks for an entity's alarm row before it inserts
        // one, so two commands at once could both insert and set the same alarm twice.
        synchronized (AlarmsProcessingWorker.class) {
            return process();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private Result process() {
        String command = getInputData().getString(COMMAND_ARG);
        // The Bundle is rebuilt before the command check; with no arguments it holds only the
        // command key.
        Bundle arguments = fromData(getInputData());
        if (command == null) {
            Logger.w(TAG, "Undefined command");
            return Result.failure();
        }

        // A new manager is built for each run on the localized context; nothing is kept between
        // runs.
        AlarmsManager manager = new AlarmsManager(getApplicationContext());
        switch (command) {
            // The reset command maps to resetAllPendingReminders, not to a wider alarm reset.
            case RESET_ALL_ALARMS_COMMAND:
                manager.resetAllPendingReminders();
                break;
            case UPDATE_ALL_ALARMS_COMMAND:
                manager.updateAllAlarms();
                break;
            case REMOVE_ALL_ALARMS_COMMAND:
                manager.removeAllAlarms();
                break;
            case UPDATE_ALL_REMINDERS_COMMAND:
                // The bulk commands pass false and read no arguments, even if some were sent.
                manager.updateAllReminders(false);
                break;
            case UPDATE_REMINDER_COMMAND:
                manager.updateReminder(arguments);
                break;
            case REGISTER_PENDING_REMINDER_COMMAND:
                manager.registerPendingReminder(arguments);
                break;
            case UNREGISTER_PENDING_REMINDER_COMMAND:
                manager.unregisterPendingReminder(arguments);
                break;
            case UPDATE_ALL_INVITATIONS_COMMAND:
                manager.updateAllInvitations(false);
                break;
            case UPDATE_INVITATION_COMMAND:
                manager.updateInvitation(arguments);
                break;
            case UPDATE_ALL_DRUG_EXPIRATION_COMMAND:
                manager.updateAllDrugExpiration(false);
                break;
            case UPDATE_DRUG_EXPIRATION_COMMAND:
                manager.updateDrugExpiration(arguments);
                break;
            case UPDATE_TEST_HIV_ALARM_COMMAND:
                manager.updateHivTestAlarm(arguments);
                break;
            case UPDATE_TEST_IPPP_ALARM_COMMAND:
                manager.updateIpppTestAlarm(arguments);
                break;
            case UPDATE_TEST_INVITATION_ALARM_COMMAND:
                manager.updateTestInvitationAlarm(arguments);
                break;
            default:
                // WorkManager does not rerun work that returns failure, so an unknown command is
                // dropped for good.
                Logger.w(TAG, "Unknown command: " + command);
                return Result.failure();
        }

        return Result.success();
    }
}
