package com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holder;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

/**
 * Child row with no bound views and no listener. The item layout is shown as inflated.
 */
public class ReminderEmptyChildViewHolder extends ChildViewHolder {
    /**
     * Default constructor.
     *
     * @param itemView The {@link View} being hosted in this ViewHolder
     */
    public ReminderEmptyChildViewHolder(View itemView) {
        super(itemView);
    }
}
