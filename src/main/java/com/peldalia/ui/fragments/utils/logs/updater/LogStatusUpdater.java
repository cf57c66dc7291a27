/*
 * Changes the status of one reminder log on the server and returns its refreshed cache row
 * together with the list position it came from. update pushes the parameters into a subject. The
 * first map sends the status change and, on success, writes the returned log into the cache DAO;
 * the second map reads the row back by id for the locale. The position is carried through
 * untouched, so the receiver can redraw just that row.
 */
package com.peldalia.ui.fragments.utils.logs.updater;

import android.util.Pair;

import com.peldalia.App;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCache;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
import com.peldalia.datalayer.rest.RestServiceManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import retrofit2.Response;

public class LogStatusUpdater {

    private String mLocale;
    /**
     * Keeps the latest request, so a subscriber that arrives late receives it and sends it to the
     * server again through its own chain.
     */
    private BehaviorSubject<UpdaterParams> mSubject = BehaviorSubject.create();
    private Observable<ReminderLogCacheDataWrapper> mObservable;

    public LogStatusUpdater(String locale) {
        mLocale = locale;

        init();
    }

    private void init() {
        // Both steps run on a computation thread because they make a blocking network call and
        // database reads.
        mObservable = mSubject.subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<UpdaterParams, Pair<Integer, Long>>() {
                    @Override
                    public Pair<Integer, Long> apply(UpdaterParams params) throws Exception {
                        final int position = params.mPosition;
                        final long id = params.mLogId;
                        final ReminderLog.Status status = params.mStatus;

                        final RestServiceManager restServiceManager = App.getInstance().getRestServiceManager();
                        // A request that throws is handled like a non-successful response, so the
                        // stream stays open for later update calls.
                        Response<ReminderLogCache> response;
                        try {
                            response = restServiceManager.editReminderLogStatus(Long.toString(id),
                                    status);
                        } catch (Exception e) {
                            response = null;
                        }
                        // On a failed or non-successful response the cache is left as is, but the row is
                        // still read and emitted below with its old data.
                        if (response != null && response.isSuccessful()) {
                            final ReminderLogCache log = response.body();
                            App.getInstance().getDatabaseManager().daos().getRemindersLogCacheDao().update(log);
                        }

                        // Only the position and id are passed on; the next step reads the data
                        // from the cache rather than from the response.
                        return new Pair<>(position, id);
                    }
                })
                .map(new Function<Pair<Integer, Long>, ReminderLogCacheDataWrapper>() {
                    @Override
                    public ReminderLogCacheDataWrapper apply(Pair<Integer, Long> pair) throws Exception {
                        final int position = pair.first;
                        final long id = pair.second;

                        // Read with the locale so the wrapper holds the row in display form; it
                        // shows the new status only when the request succeeded.
                        final ReminderLogCacheData data = App.getInstance().getDatabaseManager().daos().getRemindersLogCacheDao().getLogCacheDataById(id, mLocale);

                        return new ReminderLogCacheDataWrapper(data, position);
                    }
                });
    }

    /**
     * The caller's thread only enqueues the request; the network call runs on a computation thread
     * after observeOn.
     */
    public void update(int position, long id, ReminderLog.Status status) {
        mSubject.onNext(new UpdaterParams(position,id,status));
    }

    public Observable<ReminderLogCacheDataWrapper> getObservable() {
        return mObservable;
    }


    /**
     * Bundles one request's arguments so they pass through the subject as a single item.
     */
    private class UpdaterParams {

        int mPosition;
        long mLogId;
        ReminderLog.Status mStatus;

        UpdaterParams(int position, long id, ReminderLog.Status status) {
            mPosition = position;
            mLogId = id;
            mStatus = status;
        }
    }


    /**
     * Result item: the refreshed cache row and the adapter position that was given to update.
     */
    public class ReminderLogCacheDataWrapper {

        private ReminderLogCacheData mCacheData;
        private int mPosition;

        public ReminderLogCacheDataWrapper(ReminderLogCacheData cacheData, int position) {
            mCacheData = cacheData;
            mPosition = position;
        }

        public ReminderLogCacheData getCacheData() {
            return mCacheData;
        }

        public int getPosition() {
            return mPosition;
        }
    }
}
