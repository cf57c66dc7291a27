/*
 * Adapts reminder data to an expandable RecyclerView: each parent row is a ReminderData and its
 * children are DrugData rows. A null child is shown as an empty placeholder row instead of a drug
 * row. Toggles raised by the child holders return through onDrugChecked, where they are turned
 * into the drug id and current mask for the fragment's listener. A header click collapses every
 * parent and then expands only the clicked one.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderData;
import com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holder.ReminderChildViewHolder;
import com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holder.ReminderEmptyChildViewHolder;
import com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holder.ReminderParentViewHolder;

import java.util.Collections;
import java.util.List;

public class RemindersExpandedAdapter extends ExpandableRecyclerAdapter<ReminderData, ReminderData.DrugData, ReminderParentViewHolder, ChildViewHolder> implements ReminderParentViewHolder.OnReminderChangedListener {

    /**
     * Custom view type returned for null children; onCreateChildViewHolder compares against it to
     * choose the empty layout.
     */
    private static final int TYPE_EMPTY_CHILD = 3;

    private final Context mContext;
    private LayoutInflater mInflater;
    private OnRemindersListChangedListener mListener;


    public RemindersExpandedAdapter(Context context) {
        // Starts with no parents; rows only appear after setData.
        super(Collections.emptyList());

        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {

        // A null entry in a parent's child list marks a reminder with no drugs and is shown as the
        // empty row.
        if (getChildItem(parentPosition, childPosition) == null) {
            return TYPE_EMPTY_CHILD;
        }

        return super.getChildViewType(parentPosition, childPosition);
    }

    @Override
    public ReminderParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View reminderView = mInflater.inflate(R.layout.reminder_expanded_item_layout, parentViewGroup, false);
        // The adapter itself is passed as listener so that header clicks come back to
        // onHeaderClicked.
        return new ReminderParentViewHolder(reminderView, this);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {

        // Comprobamos el tipo de vista (con drugs o vacio)
        if (viewType == TYPE_EMPTY_CHILD) {
            View emptyView = mInflater.inflate(R.layout.reminder_empty_drug_item_layout, childViewGroup, false);
            return new ReminderEmptyChildViewHolder(emptyView);
        } else {
            View drugView = mInflater.inflate(R.layout.reminder_drug_item_layout, childViewGroup, false);
            // Drug rows report checkbox changes to this adapter, which forwards them to the
            // fragment.
            return new ReminderChildViewHolder(drugView, this);
        }
    }

    @Override
    public void onBindParentViewHolder(ReminderParentViewHolder parentViewHolder, int parentPosition, ReminderData reminder) {
        parentViewHolder.setReminderData(reminder);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int parentPosition, int childPosition, ReminderData.DrugData drugData) {
        if (childViewHolder instanceof ReminderChildViewHolder) {
            ReminderChildViewHolder reminderChildViewHolder = (ReminderChildViewHolder) childViewHolder;
            reminderChildViewHolder.setDrugData(getParentType(parentPosition), drugData);
            // Marks only the final child, e.g. with 3 children the row at position 2 gets true.
            reminderChildViewHolder.setIsLast(childPosition == getChildrenSize(parentPosition) - 1);
        }
    }

    public Reminder.ReminderType getParentType(int position) {
        // The reminder type of the parent tells the child holder and the listener which bit a
        // toggle affects.
        return getParentItem(position).getReminder().getType();
    }

    public ReminderData getParentItem(int position) {
        return getParentList().get(position);
    }

    public ReminderData.DrugData getChildItem(int parentPosition, int childPosition) {
        return getParentItem(parentPosition).getChildList().get(childPosition);
    }

    public int getChildrenSize(int parentPosition) {
        return getParentItem(parentPosition).getChildList().size();
    }

    @Override
    public void onDrugChecked(Reminder.ReminderType parentType, int parentPosition, int childPosition, boolean isEnabled) {
        // Without a listener a toggle is dropped; otherwise the drug's stored mask is sent and the
        // receiver sets or clears the bit.
        if (mListener != null) {
            ReminderData.DrugData drugData = getChildItem(parentPosition, childPosition);
            mListener.onDrugChecked(parentType, drugData.getId(), drugData.getRemindersMask(), isEnabled);
        }
    }

    @Override
    public void onHeaderClicked(int position) {
        // Collapsing first keeps at most one parent open; a negative position only collapses.
        collapseAllParents();
        if (position >= 0) {
            expandParent(position);
        }
    }

    public void setData(final List<ReminderData> data) {
        // Passing true asks the library to keep expanded parents open across reloads.
        setParentList(data, true);
    }

    public void setListener(OnRemindersListChangedListener listener) {
        mListener = listener;
    }

    /**
     * Receives the drug id, its current reminder mask and the new checked state; the mask is not
     * yet updated.
     */
    public interface OnRemindersListChangedListener {
        void onDrugChecked(Reminder.ReminderType reminderType, long patientDrugId, int mask, boolean isChecked);
    }
}
