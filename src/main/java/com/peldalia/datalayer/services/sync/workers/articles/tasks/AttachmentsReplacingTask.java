/*
 * Moves the current user's attachment files between storage areas by delegating to StorageUtils:
 * toward internal storage when the flag is true, and in the opposite direction when it is false.
 */
package com.peldalia.datalayer.services.sync.workers.articles.tasks;

import android.content.Context;

import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.StorageUtils;

import java.io.IOException;

public class AttachmentsReplacingTask extends AbstractTask<Void> {
    private static final String TAG = AttachmentsReplacingTask.class.getName();

    private final Context mContext;
    private final boolean mToInternalStorage;
    private final String mUserName;

    public AttachmentsReplacingTask(Context context, boolean toInternalStorage, Callback<Void> callback) {
        super(callback);
        mContext = context;
        mToInternalStorage = toInternalStorage;
        mUserName = PreferencesManager.getCurrentUserLogin(context);
    }

    @Override
    public Void run() throws Exception {
        try {
            StorageUtils.replaceAttachmentFiles(mContext, mUserName, mToInternalStorage);
        } catch (IOException e) {
            // An IOException is only logged, so run returns normally and reports no failure; other
            // exceptions still propagate.
            Logger.e(TAG, e);
        }
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

}
