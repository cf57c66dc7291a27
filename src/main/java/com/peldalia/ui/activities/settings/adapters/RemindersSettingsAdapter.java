/*
 * Builds the rows of a reminder settings list. A ringtone and vibration row comes first, then one
 * editable row per reminder, then a final row for extra settings. The owning screen pushes data in
 * through setReminders, setRingtoneSettings and setEmptyError, and each of these triggers a
 * rebind. Clicks in the rows go back out through the two listener interfaces, which are handed to
 * the view holders when they are created. Since setItemListener only affects holders created
 * afterwards, it must be called before the list first lays out reminder rows.
 */
package com.peldalia.ui.activities.settings.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.ui.activities.settings.ReminderItemListener;
import com.peldalia.ui.activities.settings.adapters.holders.ReminderAdditionViewHolder;
import com.peldalia.ui.activities.settings.adapters.holders.ReminderSettingsViewHolder;
import com.peldalia.ui.activities.settings.adapters.holders.RemindersRingtoneSettingViewHolder;
import com.peldalia.ui.activities.settings.adapters.holders.RemindersSettingsListener;

import java.util.List;

public class RemindersSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ADDITIONAL_REMINDER_SETTINGS_TYPE = 2;
    private static final int REMINDER_SETTINGS_TYPE = 1;
    private static final int RINGTONE_SETTINGS_TYPE = 0;
    /**
     * Reminder type whose row shows the error marker. While null, no row is marked, because
     * equals(null) is false.
     */
    Reminder.ReminderType mErrorReminderType = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Reminder> mReminders;
    private RemindersSettingsListener mRingtoneSettingsListener;
    private ReminderItemListener mItemListener;
    /**
     * The ringtone row is pinned to position 0, so reminder positions are shifted by one and the
     * extra-settings row always comes last.
     */
    private static final int RINGTONE_SETTINGS_POSITION = 0;
    private Uri mRingtoneUri;
    private boolean mEnableVibro;
    private PowerManager mPowerManager;

    public RemindersSettingsAdapter(Context context, RemindersSettingsListener remindersSettingsListener, PowerManager powerManager) {
        this.mContext = context;
        this.mRingtoneSettingsListener = remindersSettingsListener;
        this.mInflater = LayoutInflater.from(context);
        this.mPowerManager = powerManager;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 reminders the count is 5. Position 0 is the ringtone row, positions 1 to 3 are
        // reminders, and position 4 is the addition row. With no list the count is 2, so position
        // 1 is the addition row.
        if (position == RINGTONE_SETTINGS_POSITION) {
            return RINGTONE_SETTINGS_TYPE;
        } else if (position == getItemCount() - 1) {
            return ADDITIONAL_REMINDER_SETTINGS_TYPE;
        } else {
            return REMINDER_SETTINGS_TYPE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listeners are captured when a holder is created, not on each bind, so a reused
        // holder keeps the listener it was built with.
        switch (viewType) {
            case ADDITIONAL_REMINDER_SETTINGS_TYPE:
                View itemAdditionView = mInflater.inflate(R.layout.reminder_addition_setting_item_layout, parent, false);
                return new ReminderAdditionViewHolder(itemAdditionView, mRingtoneSettingsListener);
            case RINGTONE_SETTINGS_TYPE:
                View view = mInflater.inflate(R.layout.reminder_ringtone_setting_item_layout, parent, false);
                return new RemindersRingtoneSettingViewHolder(view, mRingtoneSettingsListener, mPowerManager);
            default:
                View itemView = mInflater.inflate(R.layout.reminder_setting_item_layout, parent, false);
                return new ReminderSettingsViewHolder(itemView, mItemListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The addition row has no per-position data, so it is not rebound. The ringtone row
        // re-reads the battery-optimisation state on every bind, which lets
        // addToWhiteListWasClicked refresh it.
        if (holder instanceof RemindersRingtoneSettingViewHolder) {
            RemindersRingtoneSettingViewHolder remindersRingtoneSettingViewHolder = (RemindersRingtoneSettingViewHolder) holder;
            remindersRingtoneSettingViewHolder.setEnableVibro(mEnableVibro);
            remindersRingtoneSettingViewHolder.setRingtoneUri(mRingtoneUri);
            remindersRingtoneSettingViewHolder.setClickableCbVibro();
            remindersRingtoneSettingViewHolder.updateAddToWhiteListVisibility();
        } else if (holder instanceof ReminderSettingsViewHolder) {
            ReminderSettingsViewHolder reminderSettingsViewHolder = (ReminderSettingsViewHolder) holder;
            Reminder reminder = getItem(position);
            reminderSettingsViewHolder.setReminder(reminder);
            // A reminder row is flagged only when its type equals the type stored by
            // setEmptyError.
            reminderSettingsViewHolder.setEmptyError(reminder.getType().equals(mErrorReminderType));
        }
    }

    private Reminder getItem(int position) {
        // Undoes the one-row offset added by the ringtone row. For example, adapter position 2
        // maps to list index 1.
        return mReminders.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the ringtone row and the addition row.
        return mReminders != null ? mReminders.size() + 2 : 2;
    }

    public List<Reminder> getReminders() {
        return mReminders;
    }

    public void setReminders(List<Reminder> reminders) {
        // The previous list object is emptied in place before the caller's list replaces it.
        if (mReminders != null) {
            mReminders.clear();
        }
        this.mReminders = reminders;
        notifyDataSetChanged();
    }

    public void setItemListener(ReminderItemListener reminderItemListener){
        mItemListener = reminderItemListener;
    }

    public void addToWhiteListWasClicked() {
        // Only the ringtone row is rebound, which re-evaluates whether the whitelist prompt is
        // visible.
        notifyItemChanged(RINGTONE_SETTINGS_POSITION);
    }

    public void setRingtoneSettings(Uri uri, boolean enableVibro) {
        mRingtoneUri = uri;
        mEnableVibro = enableVibro;
        // The values are stored here and applied by onBindViewHolder, so they survive the row
        // being recycled.
        notifyItemChanged(RINGTONE_SETTINGS_POSITION);
    }

    public void setEmptyError(Reminder.ReminderType reminderType) {
        mErrorReminderType = reminderType;
        // A full refresh is used because both the previously flagged row and the newly flagged row
        // must update.
        notifyDataSetChanged();
    }
}
