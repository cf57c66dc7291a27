/*
 * Fetches one attachment's metadata by id, links it to the given article and stores it in the
 * attachments table, optionally downloading its file first. Whether the file is fetched depends on
 * the automatic-attachment-loading preference, read at run time. Without it, the file name is
 * cleared so the record names no local file. Cancellation is checked before the request and again
 * after the optional download, just before the insert.
 */
package com.peldalia.datalayer.services.sync.workers.articles.tasks;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.utils.Logger;

import retrofit2.Response;

public class AttachmentLoadingTask extends AbstractTask<ArticleAttachment> {
    private static final String TAG = AttachmentLoadingTask.class.getName();
    private String mAttachmentId;
    private String mArticleId;
    private Context mContext;

    public AttachmentLoadingTask(Context context, String attachmentId, String articleId, Callback<ArticleAttachment> callback) {
        super(callback);
        mContext = context;
        mAttachmentId = attachmentId;
        mArticleId = articleId;
    }

    @Override
    public ArticleAttachment run() throws Exception {
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        ArticleAttachment result = null;
        Response<ArticleAttachment> response = App.getInstance().getRestServiceManager().getAttachment(mAttachmentId);
        if (response.isSuccessful()) {
            result = response.body();
            // The owning article id comes from the constructor argument, overwriting whatever the
            // body held.
            result.setArticleId(mArticleId);
            result.setDownloaded(true);
            if (PreferencesManager.isAllowAutomaticAttachmentsLoading(mContext)) {
                // Runs the download task directly inside this one, without a callback, and takes
                // its returned attachment as the result when it returns one.
                ArticleAttachment downloaded = new AttachmentDownloadingTask(mContext, result, null).call();
                if (downloaded != null) {
                    // The download task's run returns the very object it received, so on success
                    // this leaves result pointing at the same record. On a failed download, result
                    // keeps its fetched state and is still inserted.
                    result = downloaded;
                }
            } else {
                result.setFileName(null);
            }
            if (isCanceled()) {
                sendResult(false, true, null);
                return null;
            }
            App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().insertOrReplace(result);
            sendResult(true, isCanceled(), null);
            Logger.d(TAG, "Attachment loaded:" + mAttachmentId);
        } else {
            Logger.e(TAG, "Attachment loading failed:" + mAttachmentId);
            sendResult(false, isCanceled(), null);
        }
        // The context is released only after a run that reached the request; the early canceled
        // return keeps it.
        mContext = null;
        return result;
    }

    @Override
    public String getKey() {
        return mAttachmentId;
    }

    @Override
    public TasksCounter.TaskType getType() {
        return TasksCounter.TaskType.ARTICLES;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
