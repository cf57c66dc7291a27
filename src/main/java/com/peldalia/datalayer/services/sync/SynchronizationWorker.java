/*
 * Runs background synchronization commands through WorkManager. Callers use startCommand, which
 * packs a command name and optional Bundle arguments into the work input Data and enqueues a
 * one-time request. WorkManager later builds a SynchronizationWorker and calls doWork, which
 * unpacks the Data back into a Bundle and dispatches the command to the app's
 * SynchronizationManager. Both conversions carry only String, Integer, Long and Boolean values, so
 * any other value is lost on the way.
 */
package com.peldalia.datalayer.services.sync;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.peldalia.App;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.utils.Logger;

import java.util.Set;

public class SynchronizationWorker extends Worker {
	/**
	 * These string values are stored in the enqueued work input and matched in doWork's switch, so
	 * renaming a value sends any request already enqueued with the old value into the
	 * unknown-command branch.
	 */
	public static final String SYNCHRONIZE_ALL_COMMAND ="synchronize_all_command";
	public static final String RELOAD_CONTENT_COMMAND ="reload_content_command";
	public static final String SEND_REMINDER_LOGS = "send_reminder_logs";
	public static final String SYNCHRONIZE_PERSONAL_DATA_COMMAND = "synchronize_personal_data_command";
	public static final String CANCEL_ALL_COMMAND = "cancel_all_command";
	public static final String SYNCHRONIZE_TESTS_COMMAND = "synchronize_tests_command";
	public static final String SYNCHRONIZE_RECEIPTS_COMMAND = "synchronize_receipts_command";
	public static final String SYNCHRONIZE_PATIENT_DRUGS_COMMAND = "synchronize_patient_drugs";
	public static final String SYNCHRONIZE_NEWS_DATA_COMMAND = "synchronize_news_data_command";
	public static final String SYNCHRONIZE_MUTATIONS_COMMAND = "synchronize_mutations_command";
	public static final String SYNCHRONIZE_MEASURES_COMMAND = "synchronize_measures_command";
	public static final String SYNCHRONIZE_INSTITUTIONS_DATA_COMMAND = "synchronize_institutions_data_command";
	public static final String SYNCHRONIZE_ILLNESSES_COMMAND = "synchronize_illnesses_command";
	public static final String SYNCHRONIZE_INVITATIONS_COMMAND = "synchronize_invitations_command";
	public static final String SYNCHRONIZE_HELPS_DATA_COMMAND = "synchronize_helps_data_command";
	public static final String SYNCHRONIZE_PATIENT_PARAMS_COMMAND = "synchronize_patient_params";
	public static final String SYNCHRONIZE_REMINDERS_COMMAND = "synchronize_reminders_command";
	public static final String SYNCHRONIZE_ARTICLES_DATA_COMMAND = "synchronize_articles_data_command";
	public static final String REPLACE_ATTACHMENTS_FILES_COMMAND = "replace_attachments_files_command";
	public static final String SYNCHRONIZE_ALLERGIES_COMMAND = "synchronize_allergies_command";
	public static final String LOAD_ATTACHMENTS_FILES_COMMAND = "load_attachments_files_command";
	public static final String LOAD_ATTACHMENTS_FILE_COMMAND = "load_attachments_file_command";
	public static final String DELETE_ATTACHMENTS_COMMAND = "delete_attachments_command";

	/**
	 * Argument entries are added after this key is written, so a Bundle entry under this same key
	 * overwrites the command.
	 */
	public static final String COMMAND_ARG = "command_arg";
	public static final String ARGUMENTS_ARG = "arguments_arg";

	private static final String TAG = "com.peldalia.datalayer.services.sync.SynchronizationWorker";

	public SynchronizationWorker(Context context, WorkerParameters params) {
		// The worker keeps the context returned by LocaleUtils.getLocalizedContext for the given
		// context, not the raw context WorkManager supplies.
		super(LocaleUtils.getLocalizedContext(context), params);
	}

	/**
	 * Enqueues one run of the given command. The arguments may be null, and only the values that
	 * toData can convert reach the worker. The call returns once the request is enqueued, before
	 * the command runs.
	 */
	public static void startCommand(Context context, String command, Bundle arguments) {
		Data.Builder builder = new Data.Builder()
				.putString(COMMAND_ARG, command);
		if (arguments != null) {
			builder.putAll(toData(arguments));
		}
		Data data = builder.build();
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SynchronizationWorker.class)
				.setInputData(data)
				.build();
		WorkManager.getInstance(context).enqueue(request);
	}

	/**
	 * Copies only Bundle entries whose values are String, Integer, Long or Boolean. Null values
	 * and any other type, such as arrays or Parcelables, are skipped without warning. For example,
	 * a Bundle holding an int id and a float ratio yields Data with only the id.
	 */
	private static Data toData(Bundle arguments) {
		Data.Builder builder = new Data.Builder();
		for (String key : arguments.keySet()) {
			Object val = arguments.get(key);
			if (val instanceof String) {
				builder.putString(key, (String) val);
			} else if (val instanceof Integer) {
				builder.putInt(key, (Integer)val);
			} else if (val instanceof Long) {
				builder.putLong(key, (Long)val);
			} else if (val instanceof Boolean) {
				builder.putBoolean(key, (Boolean)val);
			}
		}
		return builder.build();
	}

	/**
	 * Works like toData in reverse over every key in the input Data, so the resulting Bundle also
	 * holds the command_arg entry itself next to any arguments.
	 */
	private static Bundle fromData(Data data) {
		Bundle bundle = new Bundle();
		Set<String> keys = data.getKeyValueMap().keySet();
		for (String key : keys) {
			Object val = data.getKeyValueMap().get(key);
			if (val instanceof String) {
				bundle.putString(key, (String) val);
			} else if (val instanceof Integer) {
				bundle.putInt(key, (Integer)val);
			} else if (val instanceof Long) {
				bundle.putLong(key, (Long)val);
			} else if (val instanceof Boolean) {
				bundle.putBoolean(key, (Boolean)val);
			}
		}
		return bundle;
	}

	@Override
	public Result doWork() {
		Data data = getInputData();
		String command = data.getString(COMMAND_ARG);
		// Arguments are converted before the command is checked. Only the replace-attachments and
		// load-attachments-file commands pass them on.
		Bundle arguments = fromData(data);
		// A missing command, like an unmatched one in the switch below, ends as Result.failure,
		// which WorkManager does not retry.
		if (command == null) {
			Logger.w(TAG, "Undefined command");
			return Result.failure();
		}
		else {
			SynchronizationManager manager = App.getInstance().getSyncManager();
			switch (command) {
				case SYNCHRONIZE_ALL_COMMAND:
					manager.syncAll();
					break;
				case RELOAD_CONTENT_COMMAND:
					manager.reloadContent();
					break;
				case SYNCHRONIZE_RECEIPTS_COMMAND:
					manager.syncReceipts();
					break;
				case SYNCHRONIZE_NEWS_DATA_COMMAND:
					manager.syncNews();
					break;
				case SYNCHRONIZE_INVITATIONS_COMMAND:
					manager.syncInvitations();
					break;
				case SYNCHRONIZE_TESTS_COMMAND:
					manager.syncTests();
					break;
				case SYNCHRONIZE_PATIENT_DRUGS_COMMAND:
					manager.syncPatientDrugs();
					break;
				case SYNCHRONIZE_MEASURES_COMMAND:
					manager.syncMeasures();
					break;
				case SYNCHRONIZE_ILLNESSES_COMMAND:
					manager.syncIllnesses();
					break;
				case SYNCHRONIZE_INSTITUTIONS_DATA_COMMAND:
					manager.syncInstitutions();
					break;
				case SYNCHRONIZE_HELPS_DATA_COMMAND:
					manager.syncHelps();
					break;
				case SYNCHRONIZE_MUTATIONS_COMMAND:
					manager.syncCustomMutations();
					break;
				case SYNCHRONIZE_PERSONAL_DATA_COMMAND:
					manager.syncPersonal();
					break;
				case CANCEL_ALL_COMMAND:
					manager.cancelAll();
					break;
				case SYNCHRONIZE_PATIENT_PARAMS_COMMAND:
					manager.syncPatientParams();
					break;
				case SYNCHRONIZE_REMINDERS_COMMAND:
					manager.syncReminders();
					break;
				case SYNCHRONIZE_ARTICLES_DATA_COMMAND:
					manager.syncArticles();
					break;
				case REPLACE_ATTACHMENTS_FILES_COMMAND:
					manager.replaceAttachmentsFiles(arguments);
					break;
				case SYNCHRONIZE_ALLERGIES_COMMAND:
					manager.syncAllergies();
					break;
				case LOAD_ATTACHMENTS_FILES_COMMAND:
					manager.loadAttachmentsFiles();
					break;
				case LOAD_ATTACHMENTS_FILE_COMMAND:
					manager.loadAttachmentsFile(arguments);
					break;
				case DELETE_ATTACHMENTS_COMMAND:
					manager.deleteAttachments();
					break;
				case SEND_REMINDER_LOGS:
					manager.sendReminderLogs();
					break;
				default:
					Logger.w(TAG, "Unknown command: " + command);
					return Result.failure();
			}
		}
		// The manager methods return nothing, so success here only means the call returned without
		// throwing.
		return Result.success();
	}
}
