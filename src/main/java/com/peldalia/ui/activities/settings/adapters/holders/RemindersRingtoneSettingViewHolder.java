/*
 * Holds the header row of the reminder settings list. It shows the chosen ringtone name, a
 * vibration checkbox and a prompt to exclude the app from battery optimisation. The adapter pushes
 * state in through setEnableVibro, setRingtoneUri, setClickableCbVibro and
 * updateAddToWhiteListVisibility. Taps and checkbox changes are reported to
 * RemindersSettingsListener.
 */
package com.peldalia.ui.activities.settings.adapters.holders;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class RemindersRingtoneSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvRingtone;
    private RemindersSettingsListener mListener;
    private CheckBox cbEnableVibro;
    private View layAddToWhiteList;
    private TextView tvCbText;
    private PowerManager mPowerManager;

    public RemindersRingtoneSettingViewHolder(View view, RemindersSettingsListener remindersSettingsListener, PowerManager powerManager) {
        super(view);
        this.cbEnableVibro = view.findViewById(R.id.cbEnableVibro);
        cbEnableVibro.setOnCheckedChangeListener(this);
        this.tvRingtone = view.findViewById(R.id.tvRingtone);
        mListener = remindersSettingsListener;

        mPowerManager = powerManager;
        tvRingtone.setOnClickListener(this);

        tvCbText = view.findViewById(R.id.tvCbText);
        tvCbText.setOnClickListener(this);
        layAddToWhiteList = view.findViewById(R.id.layAddToWhiteList);
        // Checked once here and again on every bind by the adapter.
        updateAddToWhiteListVisibility();
        layAddToWhiteList.setOnClickListener(this);
    }

    private static String getNameWithoutDot(String title) {
        // Drops everything from the last dot onward. For example, "bell.ogg" becomes "bell" and
        // "a.b.c" becomes "a.b". A title with no dot is returned unchanged.
        return title.contains(".") ? title.substring(0, title.lastIndexOf(".")) : title;
    }

    public void setRingtoneUri(Uri uri) {
        Context context = tvRingtone.getContext();
        String ringtoneName;
        // A null URI, or one RingtoneManager cannot resolve, is shown as the no-sound caption.
        if (uri != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            ringtoneName = ringtone != null ? getNameWithoutDot(ringtone.getTitle(context))
                    : context.getString(R.string.without_sound_caption);
        } else {
            ringtoneName = context.getString(R.string.without_sound_caption);
        }
        tvRingtone.setText(ringtoneName);
    }

    public void setEnableVibro(boolean enableVibro) {
        // The listener is detached while the checkbox is set in code, so binding does not report a
        // vibration change back to the listener.
        cbEnableVibro.setOnCheckedChangeListener(null);
        cbEnableVibro.setChecked(enableVibro);
        cbEnableVibro.setOnCheckedChangeListener(this);
    }

    public void setClickableCbVibro() {
        // The checkbox is clickable only below API level 26 (Android O). On newer versions it only
        // displays the stored value.
        cbEnableVibro.setClickable(Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
    }

    public void updateAddToWhiteListVisibility() {
        // The prompt stays visible until this package is exempt from battery optimisation.
        boolean ignoringBatteryOptimizations = mPowerManager.isIgnoringBatteryOptimizations("com.peldalia");
        if (!ignoringBatteryOptimizations)
            layAddToWhiteList.setVisibility(View.VISIBLE);
        else {
            layAddToWhiteList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRingtone && mListener != null) {
            mListener.onRingtoneFieldClicked();
        }
        // The checkbox caption opens the same ringtone settings as the ringtone field.
        if (v.getId() == R.id.tvCbText && mListener != null) {
            mListener.onRingtoneFieldClicked();
        }
        if (v.getId() == R.id.layAddToWhiteList && mListener != null) {
            mListener.onAddToWhiteListItemClicked();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached only through user taps, because setEnableVibro detaches this listener while it
        // sets the value.
        if (buttonView.getId() == R.id.cbEnableVibro && mListener != null) {
            mListener.onEnabledVibroChanged(isChecked);
        }
    }
}
