/*
 * Shows reminder log entries in a RecyclerView and loads more as the user scrolls. A scroll
 * listener set up in the constructor asks the callback for the next page once the last row is
 * visible, then appends a null entry that shows as a progress row. The caller later hands over
 * data through add, which drops that entry and appends the page, or through setLogs, which
 * replaces the list. The mIsLoading flag, shared by these paths, blocks further requests until one
 * of them clears it.
 */
package com.peldalia.ui.fragments.utils.logs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
import com.peldalia.ui.fragments.utils.logs.adapters.holders.LogItemViewHolder;
import com.peldalia.ui.fragments.utils.logs.adapters.holders.LogProgressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseLogCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * How close to the end the last visible row must be before loading starts; with 1, loading
     * starts once the last row is visible.
     */
    private static final int VISIBLE_THRESHOLD = 1;

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int LOG_ITEM_TYPE = 0;
    private static final int PROGRESS_ITEM_TYPE = 1;

    private final LayoutInflater mInflater;

    /**
     * The adapter's rows, where a null element marks the progress row; it stays null until setLogs
     * or add is called.
     */
    private List<ReminderLogCacheData> mLogs;
    private final LogsAdapterCallback mCallback;

    /**
     * True from loadNext until setLogs or add delivers data.
     */
    private boolean mIsLoading;
    private int mLastVisibleItem;
    private int mTotalItemCount;

    public BaseLogCacheAdapter(Context context, RecyclerView recyclerView, final LinearLayoutManager layoutManager, LogsAdapterCallback callback) {
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        mTotalItemCount = layoutManager.getItemCount();
                        mLastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        // Example: with 20 items and the last visible row at position 19, 20 <= 20
                        // holds and a load starts; at position 17, 20 <= 18 fails.
                        if (!mIsLoading && mTotalItemCount <= (mLastVisibleItem + VISIBLE_THRESHOLD)) {
                            loadNext();
                        }
                    }
                });
    }

    /**
     * Asks the callback for the next page and appends the progress row; the flag set here keeps
     * onScrolled from requesting again.
     */
    private void loadNext() {
        if(mCallback != null) {
            mCallback.onLoadMore();
        }
        mIsLoading = true;
        // a null entry is shown as the progress item
        mLogs.add(null);
        notifyItemInserted(mLogs.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return mLogs.get(position) == null ? PROGRESS_ITEM_TYPE:LOG_ITEM_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than LOG_ITEM_TYPE gets the progress layout.
        if(viewType == LOG_ITEM_TYPE){
            View layout = mInflater.inflate(R.layout.log_item_layout, parent, false);
            return new LogItemViewHolder(layout, mCallback);
        }else{
            View layout = mInflater.inflate(R.layout.log_progress_item_layout, parent, false);
            return new LogProgressViewHolder(layout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind.
        if(holder instanceof LogItemViewHolder) {
            LogItemViewHolder itemViewHolder = (LogItemViewHolder) holder;
            ReminderLogCacheData item = getItem(position);
            itemViewHolder.setId(item.getId());
            itemViewHolder.setDateTime(item.getDate(), item.getOffset());
            itemViewHolder.setStatus(item.getStatus());
            itemViewHolder.setReminderType(item.getType());
            itemViewHolder.setNameAndDosage(item.getDrugName(), item.getDrugDosage(), item.getDrugDosageForm());
            itemViewHolder.setIsIsSynchronized(item.isSynchronized());
        }

    }

    public ReminderLogCacheData getItem(int position) {
        return this.mLogs.get(position);
    }

    @Override
    public int getItemCount() {
        // Reports no rows until a list has been set.
        return mLogs != null ? mLogs.size() : 0;
    }

    public void setLogs(List<ReminderLogCacheData> logs) {
        // Empties the old list object before taking the caller's list, which the adapter then
        // holds by reference.
        if(this.mLogs != null) {
            this.mLogs.clear();
        }
        this.mLogs = logs;
        mIsLoading = false;
        notifyDataSetChanged();
    }

    public void add(List<ReminderLogCacheData> logs) {
        if(this.mLogs == null) {
            this.mLogs = new ArrayList<>();
        }
        // Drops the last entry, expected to be the null progress row from loadNext, before
        // appending the page; an empty list loses nothing.
        int lastIndex = this.mLogs.size() - 1;
        if (lastIndex >= 0) {
            this.mLogs.remove(lastIndex);
        }
        this.mLogs.addAll(logs);
        mIsLoading = false;
        notifyDataSetChanged();
    }

    public void update(ReminderLogCacheData logCacheData, int position){
        // Positions at or past the end are ignored.
        if(mLogs != null && mLogs.size() > position){
            mLogs.set(position, logCacheData);
            notifyItemChanged(position);
        }
    }

    /**
     * Supplied by the host; receives load-more requests and the row actions that LogItemViewHolder
     * forwards with position, log id, status and sync flag.
     */
    public interface LogsAdapterCallback{
        void onLoadMore();
        void onLogItemClicked(int position, long logId, ReminderLog.Status status, boolean isSynchronized);
        void onLogItemEditClicked(int position, long logId, ReminderLog.Status status, boolean isSynchronized);
        void onLogItemDeleteClicked(int position, long logId, ReminderLog.Status status, boolean isSynchronized);

    }

}
