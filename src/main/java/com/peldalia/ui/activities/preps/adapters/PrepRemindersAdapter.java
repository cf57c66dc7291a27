package com.peldalia.ui.activities.preps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.ui.activities.preps.adapters.holders.PrepReminderViewHolder;

import java.util.List;

/**
 * One checkable row per reminder of the PrEP drug. setEnabled(false) disables the check boxes.
 */
public class PrepRemindersAdapter extends RecyclerView.Adapter<PrepReminderViewHolder> {
    private LayoutInflater mInflater;
    private PrepReminderViewHolder.PrepReminderItemListener mListener;
    private List<Reminder> mReminders;
    private boolean mEnabled;

    public PrepRemindersAdapter(Context context, PrepReminderViewHolder.PrepReminderItemListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    @NonNull
    @Override
    public PrepReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_prep_reminder, parent, false);
        return new PrepReminderViewHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PrepReminderViewHolder holder, int position) {
        holder.setReminder(mReminders.get(position), mEnabled);
    }

    @Override
    public int getItemCount() {
        return mReminders != null ? mReminders.size() : 0;
    }

    public void setReminders(List<Reminder> reminders) {
        this.mReminders = reminders;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        notifyDataSetChanged();
    }
}
