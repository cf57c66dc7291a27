package com.peldalia.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Notification sounds: the system default and the system ringtone picker.
 */
public class RingtoneUtils {

    public static Uri getDefaultNotificationRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * The result comes back to the activity's onActivityResult with requestCode; read it with
     * getSelectedRingtoneUri.
     */
    public static void openRingtoneChooserActivity(Activity activity, Uri currentRingtoneUri, int requestCode) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtoneUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null when "silent" was picked.
     */
    public static Uri getSelectedRingtoneUri(Intent data) {
        return data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
    }
}
