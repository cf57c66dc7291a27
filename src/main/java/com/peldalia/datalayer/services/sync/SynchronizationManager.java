/*
 * Creates one executor and a fixed set of sync workers that all share it, then offers entry points
 * that either call a single worker directly or put a group of workers into a map keyed by
 * SynchronizationTask.WorkerType and run it through a new SynchronizationTask. Direct calls such
 * as syncTests only push that worker's local changes and skip the version lookup that a task does.
 * Each worker is built with mContext and mExecutor, so the executor must exist before the workers
 * are built, and any new executor means every worker must be rebuilt. cancelAll does exactly that,
 * while reloadContent wipes the news and article tables and then runs two task passes to fill them
 * again.
 */
package com.peldalia.datalayer.services.sync;

import android.content.Context;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.datalayer.services.sync.executors.BaseWorker;
import com.peldalia.datalayer.services.sync.executors.PrioritizedExecutorFactory;
import com.peldalia.datalayer.services.sync.workers.articles.ArticlesSyncWorker;
import com.peldalia.datalayer.services.sync.workers.articles.HelpItemsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.articles.RefreshArticlesWorker;
import com.peldalia.datalayer.services.sync.workers.help.RefreshHelpItemsWorker;
import com.peldalia.datalayer.services.sync.workers.institutions.InstitutionsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.institutions.RefreshInstitutionsWorker;
import com.peldalia.datalayer.services.sync.workers.news.NewsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.news.RefreshNewsWorker;
import com.peldalia.datalayer.services.sync.workers.personal.RefreshPersonalWorker;
import com.peldalia.datalayer.services.sync.workers.personal.allergies.AllergySyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.doctors.DoctorsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.drugs.DrugsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.illnesses.IllnessSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.invitations.InvitationSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.measurements.MeasuresSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.mutations.CustomMutationsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.patient.PatientParametersSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.patientdrugs.PatientDrugsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.receipts.ReceiptsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.reminders.ReminderLogsSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.reminders.RemindersSyncWorker;
import com.peldalia.datalayer.services.sync.workers.personal.tests.TestsSynchronizationWorker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SynchronizationManager {
    private final static String TAG = SynchronizationManager.class.getName();
    private Context mContext;
    /**
     * Shared by every worker; each worker gets this reference when it is built, so replacing it is
     * only seen after initWorkers runs again.
     */
    private ExecutorService mExecutor;
    private TestsSynchronizationWorker mTestsSynchronizationWorker;
    private RemindersSyncWorker mRemindersSyncWorker;
    private ArticlesSyncWorker mArticlesLoadingWorker;
    private NewsSyncWorker mNewsLoadingWorker;
    private InstitutionsSyncWorker mInstitutionsSyncWorker;
    private DoctorsSyncWorker mDoctorsSyncWorker;
    private ReceiptsSyncWorker mReceiptsSyncWorker;
    private PatientDrugsSyncWorker mPatientDrugsSyncWorker;
    private InvitationSyncWorker mInvitationSyncWorker;
    private AllergySyncWorker mAllergySyncWorker;
    private CustomMutationsSyncWorker mCustomMutationsSyncWorker;
    private IllnessSyncWorker mIllnessSyncWorker;
    private ReminderLogsSyncWorker mReminderLogsSyncWorker;
    private PatientParametersSyncWorker mPatientParametersSyncWorker;
    private MeasuresSyncWorker mMeasuresSyncWorker;
    private DrugsSyncWorker mDrugsSyncWorker;
    private HelpItemsSyncWorker mHelpItemsSyncWorker;
    private RefreshPersonalWorker mRefreshPersonalWorker;
    private RefreshArticlesWorker mRefreshArticlesWorker;
    private RefreshNewsWorker mRefreshNewsWorker;
    private RefreshInstitutionsWorker mRefreshInstitutionsWorker;
    private RefreshHelpItemsWorker mRefreshHelpItemsWorker;


    /**
     * initExecutor must run before initWorkers, otherwise every worker would be built with a null
     * executor.
     */
    public SynchronizationManager(Context context) {
        mContext = context;
        initExecutor();
        initWorkers();
    }

    /**
     * The null check means a second call keeps the current executor; cancelAll sets the field to
     * null first so that a new one is created.
     */
    private void initExecutor() {
        if (mExecutor == null)
            mExecutor = PrioritizedExecutorFactory.createExecutor();
    }

    /**
     * The refresh workers get null instead of the context, while all the other workers get
     * mContext.
     */
    private void initWorkers() {
        mTestsSynchronizationWorker = new TestsSynchronizationWorker(mContext, mExecutor);
        mRemindersSyncWorker = new RemindersSyncWorker(mContext, mExecutor);
        mArticlesLoadingWorker = new ArticlesSyncWorker(mContext, mExecutor);
        mNewsLoadingWorker = new NewsSyncWorker(mContext, mExecutor);
        mInstitutionsSyncWorker = new InstitutionsSyncWorker(mContext, mExecutor);
        mDoctorsSyncWorker = new DoctorsSyncWorker(mContext, mExecutor);
        mReceiptsSyncWorker = new ReceiptsSyncWorker(mContext, mExecutor);
        mPatientDrugsSyncWorker = new PatientDrugsSyncWorker(mContext, mExecutor);
        mInvitationSyncWorker = new InvitationSyncWorker(mContext, mExecutor);
        mAllergySyncWorker = new AllergySyncWorker(mContext, mExecutor);
        mCustomMutationsSyncWorker = new CustomMutationsSyncWorker(mContext, mExecutor);
        mIllnessSyncWorker = new IllnessSyncWorker(mContext, mExecutor);
        mReminderLogsSyncWorker = new ReminderLogsSyncWorker(mContext, mExecutor);
        mPatientParametersSyncWorker = new PatientParametersSyncWorker(mContext, mExecutor);
        mMeasuresSyncWorker = new MeasuresSyncWorker(mContext, mExecutor);
        mDrugsSyncWorker = new DrugsSyncWorker(mContext, mExecutor);
        mHelpItemsSyncWorker = new HelpItemsSyncWorker(mContext, mExecutor);
        mRefreshArticlesWorker = new RefreshArticlesWorker(null, mExecutor);
        mRefreshInstitutionsWorker = new RefreshInstitutionsWorker(null, mExecutor);
        mRefreshNewsWorker = new RefreshNewsWorker(null, mExecutor);
        mRefreshPersonalWorker = new RefreshPersonalWorker(null, mExecutor);
        mRefreshHelpItemsWorker = new RefreshHelpItemsWorker(null, mExecutor);
    }

    /**
     * shutdownNow stops tasks still waiting in the queue and tries to interrupt running ones, so
     * work in progress on the old executor may be abandoned.
     */
    public void cancelAll() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
            initExecutor();
        }
        // Rebuilding is needed because the old workers still hold the executor that was just shut
        // down; this also runs when mExecutor was null.
        initWorkers();
    }

    /**
     * News and article loading is cancelled first, then one task pass runs over every worker type.
     */
    public void syncAll() {
        stopContentLoading();
        // A new task is used for each call because the task keeps its worker map and versions as
        // fields for a single pass.
        new SynchronizationTask().sync(getAllWorkers());
    }

    public void syncPersonal(){
        new SynchronizationTask().sync(getPersonalWorkers());
    }

    public void syncNews() {
        new SynchronizationTask().sync(getNewsWorkers());
    }

    public void syncHelps() {
        new SynchronizationTask().sync(getHelpItemsWorkers());
    }

    public void syncCustomMutations() {
        mCustomMutationsSyncWorker.sendLocalChanges();
    }

    public void syncArticles() {
        new SynchronizationTask().sync(getArticlesWorkers());
    }

    public void syncInstitutions() {
        new SynchronizationTask().sync(getInstitutionsWorkers());
    }

    /**
     * Pushes patient drug changes and then reminder changes on the caller's thread, with no
     * version lookup; syncPatientDrugs pushes only the first of the two.
     */
    public void syncReminders() {
        mPatientDrugsSyncWorker.sendLocalChanges();
        mRemindersSyncWorker.sendLocalChanges();
    }

    public void syncTests() {
        mTestsSynchronizationWorker.sendLocalChanges();
    }

    public void syncInvitations() {
        mInvitationSyncWorker.sendLocalChanges();
    }

    public void syncAllergies() {
        mAllergySyncWorker.sendLocalChanges();
    }

    public void syncIllnesses() {
        mIllnessSyncWorker.sendLocalChanges();
    }

    public void syncReceipts() {
        mReceiptsSyncWorker.sendLocalChanges();
    }

    public void syncPatientDrugs() {
        mPatientDrugsSyncWorker.sendLocalChanges();
    }

    public void syncPatientParams() {
        mPatientParametersSyncWorker.sendLocalChanges();
    }

    /**
     * All attachment operations go to the articles worker.
     */
    public void loadAttachmentsFiles() {
        mArticlesLoadingWorker.loadAttachmentFiles();
    }

    public void replaceAttachmentsFiles(Bundle data) {
        mArticlesLoadingWorker.replaceAttachmentsFiles(data);
    }

    public void sendReminderLogs() {
        mReminderLogsSyncWorker.sendLocalChanges();
    }

    /**
     * Counters and tables are cleared and the articles init flag is set to false before the two
     * sync passes, so the passes reload into empty tables and are not wiped afterwards.
     */
    public void reloadContent() {
        App.getInstance().getTasksCounter().cleanContentCounters();

        App.getInstance().getDatabaseManager().daos().getNewsDao().clearAllTable();
        App.getInstance().getDatabaseManager().daos().getArticleCategoriesDao().clearAllTable();
        App.getInstance().getDatabaseManager().daos().getArticlesDao().clearAllTable();
        App.getInstance().getDatabaseManager().daos().getLocalUserDao().setArticlesInitDataLoaded(false);
        // syncNews and syncArticles each run a separate SynchronizationTask, so local and remote
        // versions are read twice, once per pass.
        syncNews();
        syncArticles();
    }

    /**
     * Both cancel calls get the same true argument; syncAll calls this before its full pass.
     */
    public void stopContentLoading() {
        mNewsLoadingWorker.cancelNewsLoading(true);
        mArticlesLoadingWorker.cancelArticlesLoading(true);
    }

    public void syncMeasures() {
        mMeasuresSyncWorker.sendLocalChanges();
    }

    public void deleteAttachments() {
        mArticlesLoadingWorker.clearAttachmentsFiles(true);
    }

    public void loadAttachmentsFile(Bundle data) {
        mArticlesLoadingWorker.loadAttachmentFile(data);
    }

    /**
     * Each content group pairs a data worker with its refresh worker, and the order of puts does
     * not matter because SynchronizationTask walks WorkerType.values() in declaration order, so
     * REFRESH_HELP_ITEMS runs after HELP_ITEMS.
     */
    private Map<SynchronizationTask.WorkerType, BaseWorker> getHelpItemsWorkers() {
        Map<SynchronizationTask.WorkerType, BaseWorker> workers = new HashMap<>();
        workers.put(SynchronizationTask.WorkerType.HELP_ITEMS, mHelpItemsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_HELP_ITEMS, mRefreshHelpItemsWorker);
        return workers;
    }

    private Map<SynchronizationTask.WorkerType, BaseWorker> getInstitutionsWorkers() {
        Map<SynchronizationTask.WorkerType, BaseWorker> workers = new HashMap<>();
        workers.put(SynchronizationTask.WorkerType.INSTITUTIONS, mInstitutionsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_INSTITUTIONS, mRefreshInstitutionsWorker);
        return workers;
    }

    private Map<SynchronizationTask.WorkerType, BaseWorker> getNewsWorkers() {
        Map<SynchronizationTask.WorkerType, BaseWorker> workers = new HashMap<>();
        workers.put(SynchronizationTask.WorkerType.NEWS, mNewsLoadingWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_NEWS, mRefreshNewsWorker);
        return workers;
    }

    private Map<SynchronizationTask.WorkerType, BaseWorker> getArticlesWorkers() {
        Map<SynchronizationTask.WorkerType, BaseWorker> workers = new HashMap<>();
        workers.put(SynchronizationTask.WorkerType.ARTICLES, mArticlesLoadingWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_ARTICLES, mRefreshArticlesWorker);
        return workers;
    }

    /**
     * Thirteen personal data workers plus REFRESH_PERSONAL; articles, news, institutions and help
     * items are not in this group.
     */
    private Map<SynchronizationTask.WorkerType, BaseWorker> getPersonalWorkers() {
        Map<SynchronizationTask.WorkerType, BaseWorker> workers = new HashMap<>();
        workers.put(SynchronizationTask.WorkerType.DRUGS, mDrugsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.DOCTORS, mDoctorsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.TESTS, mTestsSynchronizationWorker);
        workers.put(SynchronizationTask.WorkerType.RECEIPTS, mReceiptsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.INVITATIONS, mInvitationSyncWorker);
        workers.put(SynchronizationTask.WorkerType.ALLERGIES, mAllergySyncWorker);
        workers.put(SynchronizationTask.WorkerType.CUSTOM_MUTATION, mCustomMutationsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.ILLNESSES, mIllnessSyncWorker);
        workers.put(SynchronizationTask.WorkerType.PATIENT_PARAMS, mPatientParametersSyncWorker);
        workers.put(SynchronizationTask.WorkerType.REMINDER_LOGS, mReminderLogsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.REMINDERS, mRemindersSyncWorker);
        workers.put(SynchronizationTask.WorkerType.PATIENT_DRUGS, mPatientDrugsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.MEASUREMENTS, mMeasuresSyncWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_PERSONAL, mRefreshPersonalWorker);
        return workers;
    }

    /**
     * Holds all 22 WorkerType values: 17 data workers and the 5 refresh workers added after the
     * blank line.
     */
    private Map<SynchronizationTask.WorkerType, BaseWorker> getAllWorkers() {
        Map<SynchronizationTask.WorkerType, BaseWorker> workers = new HashMap<>();
        workers.put(SynchronizationTask.WorkerType.ALLERGIES, mAllergySyncWorker);
        workers.put(SynchronizationTask.WorkerType.CUSTOM_MUTATION, mCustomMutationsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.ILLNESSES, mIllnessSyncWorker);
        workers.put(SynchronizationTask.WorkerType.INVITATIONS, mInvitationSyncWorker);
        workers.put(SynchronizationTask.WorkerType.PATIENT_DRUGS, mPatientDrugsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.RECEIPTS, mReceiptsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.DOCTORS, mDoctorsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.TESTS, mTestsSynchronizationWorker);
        workers.put(SynchronizationTask.WorkerType.REMINDERS, mRemindersSyncWorker);
        workers.put(SynchronizationTask.WorkerType.INSTITUTIONS, mInstitutionsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.ARTICLES, mArticlesLoadingWorker);
        workers.put(SynchronizationTask.WorkerType.NEWS, mNewsLoadingWorker);
        workers.put(SynchronizationTask.WorkerType.REMINDER_LOGS, mReminderLogsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.MEASUREMENTS, mMeasuresSyncWorker);
        workers.put(SynchronizationTask.WorkerType.PATIENT_PARAMS, mPatientParametersSyncWorker);
        workers.put(SynchronizationTask.WorkerType.DRUGS, mDrugsSyncWorker);
        workers.put(SynchronizationTask.WorkerType.HELP_ITEMS, mHelpItemsSyncWorker);

        // Because the REFRESH_ entries come last in WorkerType, these workers load remote changes
        // only after every data worker in the same pass.
        workers.put(SynchronizationTask.WorkerType.REFRESH_ARTICLES, mRefreshArticlesWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_INSTITUTIONS, mRefreshInstitutionsWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_NEWS, mRefreshNewsWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_PERSONAL, mRefreshPersonalWorker);
        workers.put(SynchronizationTask.WorkerType.REFRESH_HELP_ITEMS, mRefreshHelpItemsWorker);
        return workers;
    }

}
