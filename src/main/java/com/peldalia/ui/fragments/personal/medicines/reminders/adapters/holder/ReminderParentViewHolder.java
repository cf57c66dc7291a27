/*
 * Renders the header of one reminder group in an expandable list. It shows the type's name, a
 * filled or outlined status ring, the mask message, the time range, and an arrow and divider that
 * follow the expansion state. setReminderData fills every view, then replays onExpansionToggled so
 * a recycled holder shows the correct arrow and divider. Header taps do not toggle anything here.
 * The listener receives the position to expand, or -1 when the group is already open.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderData;
import com.peldalia.utils.DateUtils;

public class ReminderParentViewHolder
        extends ParentViewHolder<ReminderData, ReminderData.DrugData> {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.imgStatus)
    ImageView imgStatus;
    @BindView(R.id.imgArrow)
    ImageView imgArrow;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.layDivider)
    View layDivider;

    private final OnReminderChangedListener mListener;

    public ReminderParentViewHolder(View itemView, OnReminderChangedListener listener) {
        super(itemView);
        mListener = listener;
        ButterKnife.bind(this, itemView);
    }


    public void setReminderData(ReminderData data) {
        Reminder reminder = data.getReminder();
        tvName.setText(reminder.getType().getNameRes());
        // The ring is filled when at least one drug counts toward therapy for this reminder; a
        // count of zero gives the outline.
        boolean isActive = data.getDrugsCount().getTherapy() > 0;
        imgStatus.setImageResource(isActive ? R.drawable.ring_fill : R.drawable.ring_strock);
        Reminder.MaskMessage mask = reminder.getMask();
        // With no mask, the message view is cleared.
        if (mask != null) {
            String message;
            // A custom mask shows the reminder's own text; every other mask maps to a fixed string
            // resource.
            if (mask.equals(Reminder.MaskMessage.CUSTOM_MESSAGE)) {
                message = reminder.getCustomMask();
            } else {
                message = tvMessage.getResources().getString(mask.getMessageRes());
            }
            tvMessage.setText(message);
        } else {
            tvMessage.setText("");
        }

        // Both bounds are formatted with DateUtils.timeToString using the view's context, then
        // joined with a dash.
        int startHour = reminder.getStartTime();
        int endHour = reminder.getEndTime();
        tvTime.setText(String.format("%s - %s", DateUtils.timeToString(tvTime.getContext(), startHour),
                DateUtils.timeToString(tvTime.getContext(), endHour)));
        // A recycled holder keeps the previous group's arrow and divider, so they are refreshed on
        // every bind.
        onExpansionToggled(isExpanded());
    }

    @OnClick(R.id.layHeader)
    void onHeaderClicked() {
        if (mListener != null) {
            // For example, tapping a closed header at position 2 sends 2, while tapping an open
            // one sends -1. The listener decides whether to collapse or expand.
            mListener.onHeaderClicked(isExpanded() ? -1 : getParentAdapterPosition());
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        // The argument is not read; isExpanded is queried directly, so the call from
        // setReminderData works with any value.
        layDivider.setVisibility(isExpanded() ? View.VISIBLE : View.GONE);
        imgArrow.setImageResource(isExpanded() ?
                R.drawable.grey_arrow_up : R.drawable.grey_arrow_down);
    }

    /**
     * One implementation handles both header taps and drug checks, so a single listener can serve
     * parent and child holders.
     */
    public interface OnReminderChangedListener extends ReminderChildViewHolder.OnReminderDrugCheckedListener {
        void onHeaderClicked(int position);
    }
}
