/*
 * Callbacks from the reminder settings rows to the screen that handles them.
 */
package com.peldalia.ui.activities.settings.adapters.holders;

public interface RemindersSettingsListener {
    void onRingtoneFieldClicked();
    void onEnabledVibroChanged(boolean b);
    void onAddToWhiteListItemClicked();
    void onAdditionSettingsClicked();
}
