/*
 * Pulls article categories, article lists, article bodies and attachment data from the server into
 * the local database, and downloads attachment files, as a read-only sync worker. Each step starts
 * a task through startTask, and that task's callback removes it again with removeTask. The article
 * list callback chains into loadArticles, and each loaded article chains into attachment loading,
 * so data flows from list to article to attachment. Attachment files carry a loading flag in the
 * attachments DAO that is set before a download and cleared or updated when it ends. Each change
 * is also posted on the default EventBus as an AttachmentLoadingEvent.
 */
package com.peldalia.datalayer.services.sync.workers.articles;

import android.content.Context;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.datalayer.events.AttachmentLoadingEvent;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.datalayer.models.articles.Tag;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.articles.tasks.ArticleLoadingTask;
import com.peldalia.datalayer.services.sync.workers.articles.tasks.ArticlesDeletionTask;
import com.peldalia.datalayer.services.sync.workers.articles.tasks.ArticlesListLoadingTask;
import com.peldalia.datalayer.services.sync.workers.articles.tasks.AttachmentDownloadingTask;
import com.peldalia.datalayer.services.sync.workers.articles.tasks.AttachmentLoadingTask;
import com.peldalia.datalayer.services.sync.workers.articles.tasks.AttachmentsReplacingTask;
import com.peldalia.datalayer.services.sync.workers.articles.tasks.CategoriesListLoadingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class ArticlesSyncWorker extends ManageableWorker {
    //---------------------------------------------- Static ------------------------------------------------------------------------------------------
    public static final String ATTACHMENT_ID_ARG = "attachment_id_arg";
    /**
     * Bundle keys read by loadAttachmentFile(Bundle) and replaceAttachmentsFiles; each of those
     * methods throws when its key is absent.
     */
    public static final String REPLACE_TO_INTERNAL_STORAGE_ARG = "replace_to_internal_storage_arg";
    //---------------------------------------------- Constants ---------------------------------------------------------------------------------------
    private static final String TAG = ArticlesSyncWorker.class.getName();
    //---------------------------------------------- Constructors ------------------------------------------------------------------------------------
    public ArticlesSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }
    //---------------------------------------------- Properties --------------------------------------------------------------------------------------
    @Override
    public boolean canStartTasks() {
        // With the Wi-Fi-only preference on, tasks may start only on an available connection that
        // is not a mobile network type; with it off, any available connection is enough.
        Context context = getContext();
        if (PreferencesManager.getSyncArticlesAndMaterialsByWifi(context))
            return NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isMobileNetworkType(context);
        else
            return NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public boolean isReadOnlyEntity() {
        // Always true here, since the worker only reads from the server and sendLocalChanges
        // refuses to run.
        return true;
    }
    //---------------------------------------------- Public Methods ----------------------------------------------------------------------------------
    public void load() throws ExecutionException, InterruptedException {
        // A full load without known versions runs in this order: lost attachments first, then
        // categories and article lists from the highest versions already stored (the -1 argument),
        // then articles still missing their data. Attachment files follow only if automatic
        // loading is allowed. The list task's callback calls loadArticles again once the list
        // arrives, so newly listed articles are fetched too.
        loadLostAttachments();
        loadCategoriesList(-1);
        loadArticlesList(-1);
        loadArticles();
        if (PreferencesManager.isAllowAutomaticAttachmentsLoading(getContext()))
            loadAttachmentFiles();
    }

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        // No task starts without a valid session.
        if (!isSessionValid())
            return;
        // If either version set is missing, the worker falls back to a full load.
        if (localVersions != null && remoteVersions != null) {
            // Attachments stored without their data are requested again on every sync, before any
            // version check.
            loadLostAttachments();

            int localCategoriesVersion = localVersions.getArticleCategoriesVersion();
            // Example: local categories version 3 and remote version 5 start a category load from
            // 3; equal versions start nothing.
            if (localCategoriesVersion < remoteVersions.getArticleCategoriesVersion())
                loadCategoriesList(localCategoriesVersion);

            int localArticlesVersion = localVersions.getArticlesVersion();
            // When articles are behind, the list task's callback runs loadArticles after a load
            // without error. When they are current, loadArticles runs at once, so articles listed
            // earlier but not yet downloaded are still fetched.
            if (localArticlesVersion < remoteVersions.getArticlesVersion())
                loadArticlesList(localArticlesVersion);
            else
                loadArticles();
            if (PreferencesManager.isAllowAutomaticAttachmentsLoading(getContext()))
                loadAttachmentFiles();
        } else
            load();
    }

    @Override
    public void sendLocalChanges() {
        // Articles are never uploaded, which matches isReadOnlyEntity returning true.
        throw new UnsupportedOperationException();
    }

    //---------------------------------------------- Private Methods ---------------------------------------------------------------------------------
    private void loadCategoriesList(int fromVersion) throws ExecutionException, InterruptedException {
        try {
            // -1 means starting from the highest category version already in the database, so only
            // newer entries are requested.
            if (fromVersion == -1)
                fromVersion = App.getInstance().getDatabaseManager().daos().getArticleCategoriesDao().getMaxVersion();
            // The task is keyed by the task class's TAG, so every category load uses the same key;
            // the callback only removes the finished task, whatever its outcome.
            startTask(CategoriesListLoadingTask.TAG, new CategoriesListLoadingTask(fromVersion, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean isCanceled, boolean hasError, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                }
            }));
        } catch (RuntimeException e) {
            // A runtime failure while reading the version or starting the task is logged and not
            // thrown, so load and loadRemoteChanges go on to their next step.
            Logger.e(TAG, e);
        }
    }

    private void loadArticlesList(int fromVersion) {
        try {
            // As in loadCategoriesList, -1 is replaced by the highest articles version stored
            // locally.
            if (fromVersion == -1)
                fromVersion = App.getInstance().getDatabaseManager().daos().getArticlesDao().getMaxVersion();

            AbstractTask.Callback<Void> callback = new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean isCanceled, boolean hasError, Void result) throws ExecutionException, InterruptedException {
                    removeTask(task);
                    // Articles are fetched only after a list load that reports no error.
                    if (!hasError) {
                        loadArticles();
                    }
                }
            };

            startTask(ArticlesListLoadingTask.TAG, new ArticlesListLoadingTask(fromVersion, callback));
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    private void loadArticles() throws ExecutionException, InterruptedException {
        // These are the server ids of articles whose content is not yet stored; a null or empty
        // list starts nothing.
        List<String> ids = App.getInstance().getDatabaseManager().daos().getArticlesDao().getNotDownloadedData();
        if (ids != null && ids.size() != 0) {
            // One callback instance is shared by all article tasks started below.
            AbstractTask.Callback<Article> callback = new AbstractTask.Callback<Article>() {
                @Override
                public void onFinish(AbstractTask task, boolean isCanceled, boolean hasError, Article article) throws ExecutionException, InterruptedException {
                    removeTask(task);
                    if (!hasError && article != null) {
                        List<ArticleAttachment> attachments = article.getAttachments();
                        // Attachments and tags come back without a link to their article, so each
                        // gets the article's server id before it is stored or loaded.
                        for (ArticleAttachment attachment : attachments) {
                            attachment.setArticleId(article.getServerId());
                        }
                        Set<Tag> tags = article.getTags();
                        if (tags != null) {
                            for (Tag tag : tags) {
                                tag.setArticleId(article.getServerId());
                            }
                        }
                        try {
                            // Tags are saved first and attachment data is requested after; a
                            // runtime failure in either is logged, so callbacks for other articles
                            // still run.
                            App.getInstance().getDatabaseManager().daos().getTagsDao().insertOrReplace(tags);
                            loadAttachments(attachments);
                        } catch (RuntimeException e) {
                            Logger.e(TAG, e);
                        }
                    }
                }
            };
            for (String id : ids) {
                // Each task is keyed by its article id, so every listed article gets its own task.
                startTask(id, new ArticleLoadingTask(getContext(), id, callback));
            }
        }
    }

    private void loadLostAttachments() {
        // These are attachments recorded in the database whose data has not been loaded; null or
        // empty starts nothing.
        List<ArticleAttachment> attachments = App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().getNotDownloadedAttachments();
        if (attachments != null && attachments.size() != 0) {
            loadAttachments(attachments);
        }
    }

    /**
     * Requests data for each attachment, keyed by the attachment server id, and passes the article
     * server id already set on it.
     */
    private void loadAttachments(List<ArticleAttachment> attachments) {
        AbstractTask.Callback<ArticleAttachment> callback = new AbstractTask.Callback<ArticleAttachment>() {
            @Override
            public void onFinish(AbstractTask task, boolean isCanceled, boolean hasError, ArticleAttachment attachment) {
                removeTask(task);
                if (!hasError && attachment != null) {
                    try {
                        // The loading flag is cleared only when the loaded attachment has a name;
                        // otherwise the flag is left as it was.
                        if (attachment.getName() != null) {
                            App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().setAttachmentFileIsLoading(attachment.getServerId(), false);
                        }
                    } catch (RuntimeException e) {
                        Logger.e(TAG, e);
                    }
                }
            }
        };
        for (ArticleAttachment attachment : attachments) {
            String attachmentServerId = attachment.getServerId();
            String articleServerId = attachment.getArticleId();
            startTask(attachmentServerId, new AttachmentLoadingTask(getContext(), attachmentServerId, articleServerId, callback));
        }
    }

    //---------------------------------------------- Public Methods ----------------------------------------------------------------------------------
    public void loadAttachmentFiles() {
        try {
            // These are attachments whose files are not on disk; each is flagged as loading and
            // its download started. A runtime failure ends the loop and is logged, so the
            // attachments after it wait for a later call.
            List<ArticleAttachment> attachments = App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().getNotDownloadedFilesAttachments();
            if (attachments != null) {
                for (ArticleAttachment attachment : attachments) {
                    App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().setAttachmentFileIsLoading(attachment.getServerId(), true);
                    loadAttachmentFile(attachment);
                }
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    public void loadAttachmentFile(ArticleAttachment attachment) {
        try {
            // The flag is set and LOADING is posted before the task is started, so observers see
            // the new state from the start.
            App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().setAttachmentFileIsLoading(attachment.getServerId(), true);
            EventBus.getDefault().post(new AttachmentLoadingEvent(attachment.getServerId(), AttachmentLoadingEvent.Status.LOADING));

            // The download task is keyed by the attachment server id.
            startTask(attachment.getServerId(), new AttachmentDownloadingTask(getContext(), attachment, new AbstractTask.Callback<ArticleAttachment>() {
                @Override
                public void onFinish(AbstractTask task, boolean isSuccess, boolean hasError, ArticleAttachment resultAttachment) throws ExecutionException, InterruptedException {
                    removeTask(task);
                    if (!hasError) {
                        // Without an error, the returned attachment's file name is stored. The
                        // event status follows the second callback flag: LOADED when it is true,
                        // FAIL otherwise.
                        App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().setAttachmentFile(resultAttachment.getServerId(), resultAttachment.getFileName());
                        EventBus.getDefault().post(new AttachmentLoadingEvent(resultAttachment.getServerId(),
                                isSuccess ? AttachmentLoadingEvent.Status.LOADED : AttachmentLoadingEvent.Status.FAIL));
                    } else {
                        // No attachment comes back with an error, so the one asked for is used and
                        // freed for another try.
                        App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().setAttachmentFileIsLoading(attachment.getServerId(), false);
                        EventBus.getDefault().post(new AttachmentLoadingEvent(attachment.getServerId(), AttachmentLoadingEvent.Status.FAIL));
                    }
                }
            }));
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    public void loadAttachmentFile(Bundle arguments) {
        // Missing arguments are thrown to the caller, while failures in the lookup or in starting
        // the download are only logged.
        if (arguments == null || !arguments.containsKey(ATTACHMENT_ID_ARG)) {
            throw new RuntimeException("Wrong arguments");
        }
        try {
            String attachmentId = arguments.getString(ATTACHMENT_ID_ARG);
            loadAttachmentFile(App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().getAttachment(attachmentId));
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }

    public void replaceAttachmentsFiles(Bundle arguments) {
        if (arguments == null || !arguments.containsKey(REPLACE_TO_INTERNAL_STORAGE_ARG)) {
            throw new RuntimeException("Wrong arguments");
        }
        // The flag is passed unchanged to AttachmentsReplacingTask, which is started as an
        // independent task with no callback.
        boolean replaceToInternalStorage = arguments.getBoolean(REPLACE_TO_INTERNAL_STORAGE_ARG);
        startIndependentTask(new AttachmentsReplacingTask(getContext(), replaceToInternalStorage, null));
    }

    /**
     * Synchronized on the worker, this stops every running task. Unless keepFiles is set, it then
     * calls clearAttachmentsFiles with keepFilesData false.
     */
    public synchronized void cancelArticlesLoading(boolean keepFiles) {
        Logger.d(TAG, "Canceled news loading");
        cancelAllTasks();
        if (!keepFiles) {
            clearAttachmentsFiles(false);
        }
    }

    public void clearAttachmentsFiles(boolean keepFilesData) {
        // Running tasks are canceled first, even when the caller already did so, and then the
        // deletion task runs independently with no callback.
        cancelAllTasks();
        startIndependentTask(new ArticlesDeletionTask(getContext(), keepFilesData, null));
    }
}
