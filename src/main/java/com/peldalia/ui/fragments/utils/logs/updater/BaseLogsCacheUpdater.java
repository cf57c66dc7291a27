/*
 * Turns page requests into lists of reminder-log rows for display, backed by a local cache.
 * Calling update(page) pushes a page number into a subject. The chain built in init then fetches
 * that page from the server when the network is up, writes it into the cache DAO and reads the
 * rows back in display form. When the device is offline or the request fails, it reads every
 * cached row for the drug or group instead. On page one, logs not yet synced are put in front, and
 * subscribers receive each result from getObservable.
 */
package com.peldalia.ui.fragments.utils.logs.updater;

import android.content.Context;

import androidx.annotation.Nullable;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.reminders.ReminderLogsDao;
import com.peldalia.datalayer.database.daos.reminders.RemindersLogCacheDao;
import com.peldalia.datalayer.models.reminders.LogsCacheData;
import com.peldalia.datalayer.models.reminders.ReminderLogCache;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * Subclasses choose the group filter by overriding getDrugsGroupMask, which is used only when no
 * drug name id was given.
 */
public abstract class BaseLogsCacheUpdater {

    /**
     * Page number treated as the first page: it triggers clearing the old cache rows and
     * prepending unsynced logs.
     */
    public static final int DEFAULT_PAGE_VALUE = 1;

    private final Context mContext;
    private final String mLocale;
    private final String mDrugNameId;
    /**
     * Holds the last requested page, so a subscriber that arrives after update was called still
     * gets that page processed.
     */
    private BehaviorSubject<Integer> mSubject = BehaviorSubject.create();
    /**
     * Built once in the constructor and not shared, so each subscriber runs its own network
     * request and cache writes for every page pushed.
     */
    private Observable<LogsCacheData<ReminderLogCacheData>> mObservable;

    public BaseLogsCacheUpdater(Context context,
                                String locale,
                                @Nullable String drugNameId) {
        mContext = context;
        mLocale = locale;
        mDrugNameId = drugNameId;
        // init reads the fields assigned above, so it has to run after them.
        init();
    }

    private void init() {
        mObservable = mSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .switchMap(new Function<Integer, ObservableSource<LogsCacheData<ReminderLogCache>>>() {
                    @Override
                    public ObservableSource<LogsCacheData<ReminderLogCache>> apply(final Integer page) throws Exception {
                        List<ReminderLogCache> logs;
                        final boolean isOffline;
                        // Without network, an empty list flagged offline is passed on, so the next
                        // step reads from the cache instead.
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            Response<List<ReminderLogCache>> response;
                            try {
                                response = loadCache(page);
                            } catch (IOException e) {
                                response = null;
                            }
                            if (response != null && response.isSuccessful()) {
                                logs = response.body();
                                isOffline = false;

                                for (ReminderLogCache log : logs) {
                                    // Shifts each date back by its offset in seconds before it is
                                    // stored; for example, an offset of 3600 moves a log one hour
                                    // earlier.
                                    log.setDate(log.getDate().minusSeconds(log.getOffset()));
                                }
                            } else {
                                logs = new ArrayList<>();
                                isOffline = true;
                            }
                        } else {
                            logs = Collections.emptyList();
                            isOffline = true;
                        }

                        final List<ReminderLogCache> fLogs = logs;

                        return Observable.fromCallable(new Callable<LogsCacheData<ReminderLogCache>>() {

                            @Override
                            public LogsCacheData<ReminderLogCache> call() throws Exception {
                                return new LogsCacheData<>(fLogs, isOffline, page);
                            }
                        });
                    }
                })
                .map(new Function<LogsCacheData<ReminderLogCache>, LogsCacheData<ReminderLogCacheData>>() {
                    @Override
                    public LogsCacheData<ReminderLogCacheData> apply(LogsCacheData<ReminderLogCache> data) throws Exception {
                        final RemindersLogCacheDao dao = App.getInstance().getDatabaseManager().daos().getRemindersLogCacheDao();
                        final List<ReminderLogCache> logs = data.getLogs();
                        final boolean isOffline = data.isOffline();
                        final int page = data.getPage();

                        List<ReminderLogCacheData> cacheData;

                        // With fresh server data, page one first deletes the old rows for this
                        // drug or group, so rows missing from the new result do not linger; later
                        // pages are added on top.
                        if (!isOffline) {
                            if (page == DEFAULT_PAGE_VALUE) {
                                if (mDrugNameId != null) {
                                    dao.delete(mDrugNameId);
                                } else {
                                    dao.delete(getDrugsGroupMask());
                                }
                            }

                            dao.insertOrUpdate(logs);

                            // Collects the ids of the rows just written so the query below returns
                            // exactly this page, in display form for the locale.
                            final long[] ids = new long[logs.size()];
                            int index = 0;
                            for (ReminderLogCache log : logs) {
                                ids[index++] = log.getId();
                            }

                            logs.clear();

                            cacheData = dao.getLogsCacheData(mLocale, ids);
                        } else if (mDrugNameId != null) {
                            cacheData = dao.getAllLogsCacheData(mLocale, mDrugNameId);
                        } else {
                            cacheData = dao.getAllLogsCacheData(mLocale, getDrugsGroupMask());
                        }

                        // Unsynced logs go in front on the first page only, in both online and
                        // offline mode, so later pages do not repeat them.
                        if (page == DEFAULT_PAGE_VALUE) {
                            cacheData.addAll(0, getNotSyncedLogs());
                        }

                        return new LogsCacheData<>(cacheData, isOffline, page);
                    }
                });
    }

    /**
     * Filters by drug name id when one was given, otherwise by getDrugsGroupMask, the same choice
     * that loadCache and the cache queries make.
     */
    private List<ReminderLogCacheData> getNotSyncedLogs() {
        final ReminderLogsDao dao = App.getInstance().getDatabaseManager().daos().getReminderLogsDao();

        if(mDrugNameId != null) {
            return dao.getNotSyncekLogs(mLocale, mDrugNameId);
        }

        return dao.getNotSyncekLogs(mLocale, getDrugsGroupMask());
    }

    /**
     * Blocking request for one page; the response is returned whether or not it succeeded, and the
     * caller checks that.
     */
    private Response<List<ReminderLogCache>> loadCache(int page) throws IOException {
        final RestServiceManager manager = App.getInstance().getRestServiceManager();
        if (mDrugNameId != null) {
            return manager.getReminderLogsCacheByDrug(mDrugNameId, page);
        }
        return manager.getReminderLogsCacheByGroup(getDrugsGroupMask(), page);
    }

    public Observable<LogsCacheData<ReminderLogCacheData>> getObservable() {
        return mObservable;
    }

    /**
     * onNext runs on the caller's thread, but observeOn moves the request and database work onto a
     * computation thread.
     */
    public void update(int page) {
        mSubject.onNext(page);
    }

    /**
     * Default group mask of 0; subclasses override it to select their group.
     */
    public int getDrugsGroupMask() {
        return 0;
    }
}
