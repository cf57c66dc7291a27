/*
 * Keeps help items and regions in the local database up to date with the server, as a read-only
 * sync worker that follows the same network rule as the articles worker. loadRemoteChanges
 * compares local and remote versions for each kind and starts a loading task only for a kind that
 * is behind. load requests both kinds from the highest versions already stored. Each task is keyed
 * by its class's TAG and removed through removeTask when its callback runs, whatever the outcome.
 */
package com.peldalia.datalayer.services.sync.workers.articles;

import android.content.Context;

import com.peldalia.App;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.executors.AbstractTask;
import com.peldalia.datalayer.services.sync.executors.ManageableWorker;
import com.peldalia.datalayer.services.sync.workers.help.tasks.HelpItemsLoadingTask;
import com.peldalia.datalayer.services.sync.workers.help.tasks.RegionsLoadingTask;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class HelpItemsSyncWorker extends ManageableWorker {
    //---------------------------------------------- Constants ---------------------------------------------------------------------------------------
    private static final String TAG = HelpItemsSyncWorker.class.getName();
    //---------------------------------------------- Constructors ------------------------------------------------------------------------------------
    public HelpItemsSyncWorker(Context context, ExecutorService executor) {
        super(context, executor);
    }
    //---------------------------------------------- Properties --------------------------------------------------------------------------------------

    @Override
    public boolean canStartTasks() {
        // With the Wi-Fi-only preference on, this needs an available connection that is not a
        // mobile network type; with it off, any available connection is enough.
        Context context = getContext();
        if (PreferencesManager.getSyncArticlesAndMaterialsByWifi(context)) {
            return NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isMobileNetworkType(context);
        } else {
            return NetworkUtils.isNetworkAvailable(context);
        }
    }

    @Override
    public boolean isReadOnlyEntity() {
        return true;
    }
    //---------------------------------------------- Public Methods ----------------------------------------------------------------------------------

    @Override
    public void loadRemoteChanges(Versions localVersions, Versions remoteVersions) throws ExecutionException, InterruptedException {
        // No task starts without a valid session, and missing version sets fall back to load.
        if (!isSessionValid())
            return;
        if (localVersions != null && remoteVersions != null) {
            int localHelpItemsVersion = localVersions.getHelpItemsVersion();
            // Example: local help items version 4 and remote version 6 start a load from 4. The
            // two kinds are checked separately, so regions may load while help items do not.
            if (localHelpItemsVersion < remoteVersions.getHelpItemsVersion())
                loadHelpItems(localVersions.getHelpItemsVersion());
            int localRegionsVersion = localVersions.getRegionsVersion();
            if (localRegionsVersion < remoteVersions.getRegionsVersion())
                loadRegions(localVersions.getRegionsVersion());
        } else
            load();
    }

    /**
     * Synchronized on the worker; passing -1 makes each loader read the highest version already
     * stored.
     */
    public synchronized void load() throws ExecutionException, InterruptedException {
        loadHelpItems(-1);
        loadRegions(-1);
    }

    //---------------------------------------------- Private Methods ---------------------------------------------------------------------------------

    private void loadHelpItems(int fromVersion) {
        try {
            // -1 is replaced by the highest help item version in the database, so only newer items
            // are requested.
            if (fromVersion == -1)
                fromVersion = App.getInstance().getDatabaseManager().daos().getHelpItemsDao().getMaxVersion();
            startTask(HelpItemsLoadingTask.TAG, new HelpItemsLoadingTask(fromVersion, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean isCanceled, boolean hasError, Void resultData) throws ExecutionException, InterruptedException {
                    removeTask(task);
                }
            }));
        } catch (RuntimeException e) {
            // A runtime failure while reading the version or starting the task is logged, so the
            // region load in load still starts.
            Logger.e(TAG, e);
        }
    }

    private void loadRegions(int fromVersion) {
        try {
            // The same -1 rule applies, using the highest version stored for regions.
            if (fromVersion == -1)
                fromVersion = App.getInstance().getDatabaseManager().daos().getRegionsDao().getMaxVersion();
            startTask(RegionsLoadingTask.TAG, new RegionsLoadingTask(fromVersion, new AbstractTask.Callback<Void>() {
                @Override
                public void onFinish(AbstractTask task, boolean isCanceled, boolean hasError, Void resultData) throws ExecutionException, InterruptedException {
                    removeTask(task);
                }
            }));
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
    }
}
