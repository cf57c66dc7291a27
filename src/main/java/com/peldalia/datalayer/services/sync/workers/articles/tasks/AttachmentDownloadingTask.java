/*
 * Resolves the attachments directory for the login captured at construction and hands it, with the
 * attachment, to AttachmentFileDownloader. On success it updates the same attachment object and
 * returns it. A null file from the downloader is the failure signal. AttachmentLoadingTask runs it
 * inline with a null callback.
 */
package com.peldalia.datalayer.services.sync.workers.articles.tasks;

import android.content.Context;

import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.workers.articles.AttachmentFileDownloader;
import com.peldalia.utils.Logger;
import com.peldalia.utils.StorageUtils;

import java.io.File;

/**
 * Downloads the file for an existing attachment record into the current user's attachments
 * directory. It records the file name and the downloaded flag on that record and writes nothing to
 * the database.
 */
public class AttachmentDownloadingTask extends AbstractTask<ArticleAttachment> {
    private static final String TAG = AttachmentDownloadingTask.class.getName();
    private final ArticleAttachment mAttachment;
    private final String mUserName;
    private final Context mContext;

    public AttachmentDownloadingTask(Context context, ArticleAttachment attachment, Callback<ArticleAttachment> callback) {
        super(callback);
        mContext = context;
        mAttachment = attachment;
        mUserName = PreferencesManager.getCurrentUserLogin(context);
    }

    @Override
    public ArticleAttachment run() throws Exception {
        // The only cancellation check comes before the download; a cancel during the download
        // shows up only in the flag on the final sendResult.
        if (isCanceled()) {
            sendResult(false, true, null);
            return null;
        }
        File attachmentsDir = StorageUtils.getAttachmentsDir(mContext, mUserName);
        File attachmentFile = new AttachmentFileDownloader(attachmentsDir, mAttachment).download();
        if (attachmentFile == null) {
            Logger.e(TAG, "Attachment loading failed:" + mAttachment);
            sendResult(false, true, null);
            return null;
        }
        // Only the name of the downloaded file is kept on the record, not its full path.
        mAttachment.setFileName(attachmentFile.getName());
        mAttachment.setFileDownloaded(true);
        sendResult(true, isCanceled(), mAttachment);
        return mAttachment;
    }

    @Override
    public String getKey() {
        // Keyed by the attachment's server id, which the attachment must already carry.
        return mAttachment.getServerId();
    }

    @Override
    public int getPriority() {
        return 5;
    }
}
