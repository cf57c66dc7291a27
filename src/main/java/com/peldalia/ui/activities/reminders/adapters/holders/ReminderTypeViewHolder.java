/*
 * Shows one reminder type row: the type's name resource and a "from - to" time range. The
 * TextViews are bound by ButterKnife in the constructor.
 */
package com.peldalia.ui.activities.reminders.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.utils.DateUtils;

public class ReminderTypeViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvType)
    TextView tvType;

    @BindView(R.id.tvTime)
    TextView tvTime;

    public ReminderTypeViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * fromTime and toTime are each turned into text by DateUtils.timeToString using the view's
     * context, then joined with " - ". Their unit and format are whatever DateUtils expects.
     */
    public void setData(Reminder.ReminderType type, int fromTime, int toTime) {
        tvType.setText(type.getNameRes());
        String timeText = String.format("%s - %s", DateUtils.timeToString(tvTime
                .getContext(), fromTime), DateUtils.timeToString(tvTime
                .getContext(), toTime));
        tvTime.setText(timeText);
    }
}
