/*
 * Callbacks for when a reminder's period start or end is tapped.
 */
package com.peldalia.ui.activities.settings;

import com.peldalia.datalayer.models.reminders.Reminder;

public interface ReminderItemListener {
    void onEndPeriodClicked(Reminder reminder);

    void onStartPeriodClicked(Reminder reminder);
}
