/*
 * Binds one PrEP reminder to a row and turns check box taps into changes of that reminder's active
 * flag. setReminder stores the reminder, fills the type name and the "start - end" time text, and
 * sets the check box with the listener detached. onCheckedChanged then writes the new state into
 * the stored reminder and forwards the reminder type with that state to the listener.
 */
package com.peldalia.ui.activities.preps.adapters.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.utils.DateUtils;

/**
 * PrEP reminder row: a check box, the reminder type and its time window. Check changes are kept on
 * the reminder and reported to the listener.
 */
public class PrepReminderViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    /**
     * Called after the reminder object has already been updated, with its type and the new check
     * state.
     */
    public interface PrepReminderItemListener {
        void onReminderCheckChanged(Reminder.ReminderType type, boolean checked);
    }

    private final CheckBox cbCheck;
    private final TextView tvType;
    private final TextView tvTime;

    private final PrepReminderItemListener mListener;
    /**
     * Null until the first setReminder; a check change before that is ignored.
     */
    private Reminder mReminder;

    public PrepReminderViewHolder(View itemView, PrepReminderItemListener listener) {
        super(itemView);
        cbCheck = itemView.findViewById(R.id.cbCheck);
        tvType = itemView.findViewById(R.id.tvType);
        tvTime = itemView.findViewById(R.id.tvTime);
        mListener = listener;
    }

    /**
     * enabled only decides whether the check box takes taps; the text and check state are filled
     * either way.
     */
    public void setReminder(Reminder reminder, boolean enabled) {
        mReminder = reminder;
        tvType.setText(reminder.getType().getNameRes());
        // Both ends go through DateUtils.timeToString with the view's context and are joined as
        // "start - end".
        String timeText = String.format("%s - %s", DateUtils.timeToString(tvTime
                .getContext(), reminder.getStartTime()), DateUtils.timeToString(tvTime
                .getContext(), reminder.getEndTime()));
        tvTime.setText(timeText);
        // Detached while the stored state is set, so binding is not reported as a user change.
        cbCheck.setOnCheckedChangeListener(null);
        cbCheck.setChecked(reminder.isActive());
        cbCheck.setOnCheckedChangeListener(this);
        cbCheck.setEnabled(enabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mReminder == null) {
            return;
        }
        // The shared reminder object is changed in place; nothing here stores it.
        mReminder.setActive(isChecked);
        if (mListener != null) {
            mListener.onReminderCheckChanged(mReminder.getType(), isChecked);
        }
    }
}
