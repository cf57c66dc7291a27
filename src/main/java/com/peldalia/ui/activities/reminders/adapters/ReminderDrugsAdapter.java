/*
 * Lists a reminder's type header and its due drugs. getItemViewType marks position 0 as the header
 * and every other position as a drug row. onCreateViewHolder inflates the matching layout.
 * onBindViewHolder maps position p to drug p - 1. setData replaces every value at once and redraws
 * the whole list; before it is called the list is empty.
 */
package com.peldalia.ui.activities.reminders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.ui.activities.reminders.adapters.holders.ReminderDrugViewHolder;
import com.peldalia.ui.activities.reminders.adapters.holders.ReminderTypeViewHolder;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;

import java.util.List;

/**
 * Row 0 shows the reminder type with its time window, each following row one drug due for it.
 */
public class ReminderDrugsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_VIEW_TYPE = 0;
    private static final int DRUG_VIEW_TYPE = 1;

    private LayoutInflater mInflater;
    private Reminder.ReminderType mType;
    /**
     * Start and end of the reminder window as the int values the reminder gives; handed unchanged
     * to the header row.
     */
    private int mFromTime;
    private int mToTime;
    private List<PatientDrugData> mDrugs;

    public ReminderDrugsAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_VIEW_TYPE : DRUG_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIEW_TYPE) {
            View view = mInflater.inflate(R.layout.item_reminder_type, parent, false);
            return new ReminderTypeViewHolder(view);
        }
        View view = mInflater.inflate(R.layout.item_reminder_drug, parent, false);
        return new ReminderDrugViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class matches the view type chosen by position, so the cast is safe. For
        // example, position 3 binds mDrugs.get(2).
        if (holder instanceof ReminderTypeViewHolder) {
            ((ReminderTypeViewHolder) holder).setData(mType, mFromTime, mToTime);
        } else {
            ((ReminderDrugViewHolder) holder).setData(mDrugs.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Nothing is shown until setData has been called.
        if (mType == null) {
            return 0;
        }
        // Three drugs give 4 rows; a null or empty list still shows the header alone.
        return mDrugs != null ? mDrugs.size() + 1 : 1;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show on the next redraw.
     */
    public void setData(Reminder.ReminderType type, int fromTime, int toTime, List<PatientDrugData> drugs) {
        mType = type;
        mFromTime = fromTime;
        mToTime = toTime;
        mDrugs = drugs;
        // Refreshes the whole list, because the header and every drug row may change together.
        notifyDataSetChanged();
    }
}
