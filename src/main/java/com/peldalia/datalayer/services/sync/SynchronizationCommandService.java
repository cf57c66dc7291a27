/*
 * Gives static entry points that each start one named synchronization command through
 * SynchronizationWorker.startCommand with the application context. Most commands carry no
 * arguments. replaceAttachmentsFiles and loadAttachmentFile first put a single value into a
 * Bundle. The command string is the only thing that tells one call apart from another at this
 * level.
 */
package com.peldalia.datalayer.services.sync;

import android.content.Context;
import android.os.Bundle;

public class SynchronizationCommandService {
    private static final String TAG = "com.peldalia.datalayer.services.sync.SynchronizationCommandService";

    public static void syncAll(Context applicationContext) {
        start(applicationContext, "synchronize_all_command", null);
    }

    /**
     * Goes through the same start path as the sync commands; only the command name differs.
     */
    public static void cancelAll(Context applicationContext) {
        start(applicationContext, "cancel_all_command", null);
    }

    public static void syncPersonalData(Context applicationContext) {
        start(applicationContext, "synchronize_personal_data_command", null);
    }

    public static void syncInstitutionsData(Context applicationContext) {
        start(applicationContext, "synchronize_institutions_data_command", null);
    }

    public static void syncArticlesData(Context applicationContext) {
        start(applicationContext, "synchronize_articles_data_command", null);
    }

    public static void syncNewsData(Context applicationContext) {
        start(applicationContext, "synchronize_news_data_command", null);
    }

    public static void syncHelpsData(Context applicationContext) {
        start(applicationContext, "synchronize_helps_data_command", null);
    }

    public static void deleteAttachments(Context applicationContext) {
        start(applicationContext, "delete_attachments_command", null);
    }

    /**
     * The command name here differs from loadAttachmentFile's "load_attachments_file_command" by a
     * single letter, so the two are easy to swap by mistake when editing.
     */
    public static void loadAttachmentsFiles(Context applicationContext) {
        start(applicationContext, "load_attachments_files_command", null);
    }

    /**
     * The flag (move to internal storage) is stored under the key ArticlesSyncWorker reads.
     */
    public static void replaceAttachmentsFiles(Context applicationContext, boolean startSync) {
        Bundle params = new Bundle();
        // The startSync argument is stored unchanged as the flag value, so true and false pass
        // straight through.
        params.putBoolean("replace_to_internal_storage_arg", startSync);
        start(applicationContext, "replace_attachments_files_command", params);
    }

    public static void reloadContent(Context applicationContext) {
        start(applicationContext, "reload_content_command", null);
    }

    /**
     * The attachment id is stored under the key ArticlesSyncWorker reads. A null id is still put
     * into the bundle.
     */
    public static void loadAttachmentFile(Context applicationContext, String url) {
        Bundle params = new Bundle();
        params.putString("attachment_id_arg", url);
        start(applicationContext, "load_attachments_file_command", params);
    }

    public static void syncReminders(Context applicationContext) {
        start(applicationContext, "synchronize_reminders_command", null);
    }

    public static void syncMeasures(Context applicationContext) {
        start(applicationContext, "synchronize_measures_command", null);
    }

    public static void syncTests(Context applicationContext) {
        start(applicationContext, "synchronize_tests_command", null);
    }

    public static void syncInvitations(Context applicationContext) {
        start(applicationContext, "synchronize_invitations_command", null);
    }

    public static void syncAllergies(Context applicationContext) {
        start(applicationContext, "synchronize_allergies_command", null);
    }

    public static void syncCustomMutations(Context applicationContext) {
        start(applicationContext, "synchronize_mutations_command", null);
    }

    public static void syncIllnesses(Context applicationContext) {
        start(applicationContext, "synchronize_illnesses_command", null);
    }

    public static void syncReceipts(Context applicationContext) {
        start(applicationContext, "synchronize_receipts_command", null);
    }

    /**
     * This command name and the next two lack the "_command" suffix used by the other methods, so
     * the exact strings have to be kept as they are.
     */
    public static void syncPatientDrugs(Context applicationContext) {
        start(applicationContext, "synchronize_patient_drugs", null);
    }

    public static void syncPatientParams(Context applicationContext) {
        start(applicationContext, "synchronize_patient_params", null);
    }

    public static void sendReminderLogs(Context applicationContext) {
        start(applicationContext, "send_reminder_logs", null);
    }

    /**
     * Every public method funnels through here; a null args value is passed on as is when a
     * command has no parameters.
     */
    private static void start(Context applicationContext, String command, Bundle args) {
        SynchronizationWorker.startCommand(applicationContext, command, args);
    }
}
