/*
 * A list row holder that forwards taps on its edit area to the settings listener's addition
 * callback.
 */
package com.peldalia.ui.activities.settings.adapters.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class ReminderAdditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final RemindersSettingsListener mSettingsListener;

    public ReminderAdditionViewHolder(@NonNull View itemView, RemindersSettingsListener remindersSettingsListener) {
        super(itemView);
        mSettingsListener = remindersSettingsListener;
        itemView.findViewById(R.id.layEditPendingReminders).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener makes the tap do nothing.
        if (mSettingsListener != null) {
            mSettingsListener.onAdditionSettingsClicked();
        }
    }
}
