/*
 * Builds and posts every local notification the app shows: medication reminders, invitations,
 * drug-expiration alerts, test prompts and incoming push messages. Each public show method fills a
 * NotificationCompat.Builder with sound, vibration, icon and text, then passes it to
 * showNotification. showNotification always goes through getNotificationManager, which on Android
 * 8 and later registers the four channels before anything is posted. Sound and vibration come from
 * the per-kind preferences in PreferencesManager, and each ringtone is checked by checkRingtoneUri
 * before use. Alarm notifications use the alarm id as their notification id, so a new notification
 * for the same alarm replaces the old one, and cancel can remove it.
 */
package com.peldalia.ui.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.PendingReminder;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.reminders.NotificationsCancelingBroadcastReceiver;
import com.peldalia.datalayer.services.alarms.models.Alarm;
import com.peldalia.datalayer.utils.PendingIntentUtils;
import com.peldalia.ui.activities.reminders.ReminderDetailsActivity;
import com.peldalia.ui.activities.settings.DrugExpirationMaskMessage;
import com.peldalia.ui.activities.settings.MaskMessage;

import org.joda.time.DateTime;

@SuppressWarnings("deprecation")
public class NotificationsManager {

    private static final String TAG = NotificationsManager.class.getName();

    public static final String DEFAULT_CHANNEL_ID               = "DEFAULT_CHANNEL_ID";
    public static final String REMINDER_CHANNEL_ID              = "REMINDER_CHANNEL_ID";
    public static final String DRUG_EXPIRATION_CHANNEL_ID       = "DRUG_EXPIRATION_CHANNEL_ID";
    public static final String INVITATIONS_CHANNEL_ID           = "INVITATIONS_CHANNEL_ID";

    /**
     * Android reads this as alternating off/on durations in milliseconds, starting with a pause:
     * wait 1 s, vibrate 0.5 s, repeated three times, 4.5 s in all. Builders and channels share
     * this one array.
     */
    private static final long[] VIBRATE_PATTERN = {1000, 500, 1000, 500, 1000, 500};

    /**
     * Posts a reminder with Yes, No and snooze actions, a delete intent and a tap target. All five
     * carry the same reminder type, timestamp, pending-reminder id and call-alarm flag, and differ
     * only in status or target.
     */
    public static void showReminderNotification(Context context, Alarm alarm, Reminder reminder, DateTime timestamp,
                                                PendingReminder pendingReminder, boolean isCallAlarm) {

        Uri alarmRingtoneUri = PreferencesManager.getReminderRingtone(context);
        boolean useVibro = PreferencesManager.getReminderUseVibro(context);
        // With no pending reminder, 0 is sent in every intent in place of an id.
        long pendingReminderId = pendingReminder != null ? pendingReminder.getId() : 0L;

        // Removes any notification already shown for this alarm before the new one is built under
        // the same id.
        cancelNotification(context, alarm);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, REMINDER_CHANNEL_ID);

        String message;
        // A custom mask shows the user's own text. Any other mask shows the string resource it
        // refers to.
        if (reminder.getMask().equals(Reminder.MaskMessage.CUSTOM_MESSAGE)) {
            message = reminder.getCustomMask();
        } else {
            message = context.getString(reminder.getMask().getMessageRes());
        }

        builder.setContentText(message);

        String caption = context.getString(R.string.reminder_caption);
        builder.setContentTitle(caption);
        // Tapping the body does not dismiss the reminder. It stays until an action handles it or
        // the user swipes it away, which fires the delete intent below.
        builder.setAutoCancel(false);
        builder.setOngoing(false);

        if (useVibro) {
            builder.setVibrate(VIBRATE_PATTERN);
        }

        // On Android 8 and later the channel's sound and vibration apply, not these builder
        // values. The builder settings only take effect on older releases.
        if (alarmRingtoneUri != null) {
            Uri uri = checkRingtoneUri(context, alarmRingtoneUri);
            builder.setSound(uri);
        }

        builder.setSmallIcon(R.drawable.ic_notifications_active_white_24dp);

        builder.setWhen(System.currentTimeMillis());

        // Falls back to the current time so that every intent below has the same non-null
        // timestamp.
        if (timestamp == null) {
            timestamp = DateTime.now();
        }

        Intent intent = NotificationsCancelingBroadcastReceiver.getPendingReminderIntent(context, reminder.getType(),
                timestamp, pendingReminderId, ReminderLog.Status.ACCEPTED, isCallAlarm);
        // Each PendingIntent asks for its own request code. Android treats a broadcast with a
        // different request code as a separate PendingIntent, so the Yes, No, snooze and dismiss
        // intents do not replace one another.
        PendingIntent pi = PendingIntent.getBroadcast(context,
                PreferencesManager.getIncreasePendingIntentCode(context), intent, PendingIntentUtils.getPendingIntentFlags());
        builder.addAction(R.drawable.ic_check_white_24dp, context.getString(R.string.yes_caption), pi);

        intent = NotificationsCancelingBroadcastReceiver.getPendingReminderIntent(context, reminder.getType(),
                timestamp, pendingReminderId, ReminderLog.Status.DECLINED, isCallAlarm);

        pi = PendingIntent.getBroadcast(context,
                PreferencesManager.getIncreasePendingIntentCode(context), intent, PendingIntentUtils.getPendingIntentFlags());
        builder.addAction(R.drawable.ic_close_white_24dp, context.getString(R.string.no_caption), pi);

        // Snooze passes a null status, unlike Yes (ACCEPTED) and No (DECLINED).
        intent = NotificationsCancelingBroadcastReceiver.getPendingReminderIntent(context, reminder.getType(), timestamp,
                pendingReminderId, null, isCallAlarm);
        pi = PendingIntent.getBroadcast(context, PreferencesManager.getIncreasePendingIntentCode(context), intent,
                PendingIntentUtils.getPendingIntentFlags());
        builder.addAction(R.drawable.ic_alarm_snooze_white_24dp, context.getString(R.string.deferred_reminder_caption), pi);

        // Fires when the user swipes the notification away, and records the reminder as IGNORED.
        intent = NotificationsCancelingBroadcastReceiver.getPendingReminderIntent(context, reminder.getType(), timestamp,
                pendingReminderId, ReminderLog.Status.IGNORED, isCallAlarm);
        pi = PendingIntent.getBroadcast(context, PreferencesManager.getIncreasePendingIntentCode(context), intent,
                PendingIntentUtils.getPendingIntentFlags());
        builder.setDeleteIntent(pi);

        // Tapping the body opens the reminder details screen. The alarm id is passed as well,
        // unlike in the broadcast intents.
        intent = ReminderDetailsActivity.getIntent(context, reminder.getType(), timestamp, pendingReminderId, isCallAlarm, alarm.getId());

        pi = PendingIntent.getActivity(context, PreferencesManager.getIncreasePendingIntentCode(context), intent,
                PendingIntentUtils.getPendingIntentFlags());
        builder.setContentIntent(pi);

        // The long alarm id is narrowed to int. Two ids that differ only in their upper 32 bits
        // would share one notification slot.
        showNotification(context, (int) alarm.getId(), builder.build());
    }

    @SuppressWarnings("WeakerAccess")
    public static void cancelNotification(Context context, Alarm alarm) {
        cancel(context, (int) alarm.getId());
    }

    /**
     * Posts an auto-cancelling invitation. Its title comes from the invitation mask preference,
     * and it has no tap action.
     */
    public static void showInvitationNotification(Context context, Alarm alarm) {
        Uri alarmRingtoneUri = PreferencesManager.getInvitationRingtone(context);
        boolean useVibro = PreferencesManager.getInvitationUseVibro(context);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, INVITATIONS_CHANNEL_ID);

        builder.setAutoCancel(true);
        builder.setOngoing(false);
        if (useVibro) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        if (alarmRingtoneUri != null) {
            Uri soundUri = checkRingtoneUri(context, alarmRingtoneUri);
            builder.setSound(soundUri);
        }
        builder.setSmallIcon(R.drawable.ic_schedule_white_24dp);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getInvitationNotificationTitle(context));

        showNotification(context, (int) alarm.getId(), builder.build());
    }

    /**
     * Uses the default channel, the system notification sound and forced vibration instead of user
     * preferences. isFirst picks between two title/body string pairs, and the body is shown as
     * expandable big text.
     */
    public static void showTestInvitationNotification(Context context, Alarm alarm, boolean isFirst) {
        Uri alarmRingtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        boolean useVibro = true;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);

        builder.setAutoCancel(true);
        builder.setOngoing(false);
        if (useVibro) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        if (alarmRingtoneUri != null) {
            Uri soundUri = checkRingtoneUri(context, alarmRingtoneUri);
            builder.setSound(soundUri);
        }
        builder.setSmallIcon(R.drawable.ic_auto_notification);
        builder.setWhen(System.currentTimeMillis());

        int titleRes, thirdRes;
        if(isFirst) {
            titleRes = R.string.notifications_take_medical_tests_title;
            thirdRes = R.string.notifications_take_medical_tests_body;
        }else{
            titleRes = R.string.notifications_take_medical_tests_second_title;
            thirdRes = R.string.notifications_take_medical_tests_second_body;
        }
        CharSequence title = context.getString(titleRes);
        CharSequence third = context.getString(thirdRes);

        builder.setContentTitle(title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(third));

        showNotification(context, (int) alarm.getId(), builder.build());
    }

    /**
     * Same structure as the test-invitation notification, with its own pair of first/second title
     * and body strings.
     */
    public static void showTestIpppNotification(Context context, Alarm alarm, boolean isFirst) {
        Uri alarmRingtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        boolean useVibro = true;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);

        builder.setAutoCancel(true);
        builder.setOngoing(false);
        if (useVibro) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        if (alarmRingtoneUri != null) {
            Uri soundUri = checkRingtoneUri(context, alarmRingtoneUri);
            builder.setSound(soundUri);
        }
        builder.setSmallIcon(R.drawable.ic_auto_notification);
        builder.setWhen(System.currentTimeMillis());

        int titleRes, thirdRes;
        if(isFirst) {
            titleRes = R.string.notifications_sti_tests_first_title;
            thirdRes = R.string.notifications_sti_tests_first_body;
        }else{
            titleRes = R.string.notifications_sti_tests_second_title;
            thirdRes = R.string.notifications_sti_tests_second_body;
        }
        CharSequence title = context.getString(titleRes);
        CharSequence third = context.getString(thirdRes);

        builder.setContentTitle(title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(third));

        showNotification(context, (int) alarm.getId(), builder.build());
    }

    /**
     * monitorName serves as the title and is also formatted into the body string resource.
     */
    public static void showTestHivNotification(Context context, Alarm alarm, String monitorName) {
        Uri alarmRingtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        boolean useVibro = true;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);

        builder.setAutoCancel(true);
        builder.setOngoing(false);
        if (useVibro) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        if (alarmRingtoneUri != null) {
            Uri soundUri = checkRingtoneUri(context, alarmRingtoneUri);
            builder.setSound(soundUri);
        }
        builder.setSmallIcon(R.drawable.ic_auto_notification);
        builder.setWhen(System.currentTimeMillis());

        String third = context.getString(R.string.notifications_hiv_test_body, monitorName);

        builder.setContentTitle(monitorName);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(third));

        showNotification(context, (int) alarm.getId(), builder.build());
    }

    /**
     * Returns the user's stored custom text for the custom mask, otherwise the mask's own string
     * resource.
     */
    private static String getInvitationNotificationTitle(Context context) {
        MaskMessage maskMessage = PreferencesManager.getInvitationMaskMessage(context);
        if (maskMessage.equals(MaskMessage.MASK_CUSTOM_MESSAGE)) {
            return PreferencesManager.getInvitationCustomMask(context);
        } else {
            return context.getString(maskMessage.getStrRes());
        }
    }

    /**
     * Same flow as the invitation notification, but uses the drug-expiration channel, preferences
     * and title mask.
     */
    public static void showDrugExpirationNotification(Context context, Alarm alarm) {
        Uri alarmRingtoneUri = PreferencesManager.getDrugExpirationRingtone(context);
        boolean useVibro = PreferencesManager.getDrugExpirationUseVibro(context);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DRUG_EXPIRATION_CHANNEL_ID);

        builder.setAutoCancel(true);
        builder.setOngoing(false);
        if (useVibro) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        if (alarmRingtoneUri != null) {
            Uri soundUri = checkRingtoneUri(context, alarmRingtoneUri);
            builder.setSound(soundUri);
        }
        builder.setSmallIcon(R.drawable.ic_schedule_white_24dp);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getDrugExpirationNotificationTitle(context));

        showNotification(context, (int) alarm.getId(), builder.build());
    }

    /**
     * Mirrors getInvitationNotificationTitle, but for the drug-expiration mask type.
     */
    private static String getDrugExpirationNotificationTitle(Context context) {
        DrugExpirationMaskMessage maskMessage = PreferencesManager.getDrugExpirationMaskMessage(context);
        if (maskMessage.equals(DrugExpirationMaskMessage.MASK_CUSTOM_MESSAGE)) {
            return PreferencesManager.getDrugExpirationCustomMask(context);
        } else {
            return context.getString(maskMessage.getStrRes());
        }
    }

    /**
     * RingtoneManager.getRingtone returns null when the URI cannot be resolved, for example a
     * deleted file. In that case the default notification ringtone from RingtoneUtils is used
     * instead.
     */
    private static Uri checkRingtoneUri(Context context, Uri uri) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        return (ringtone != null) ? uri : RingtoneUtils.getDefaultNotificationRingtoneUri();
    }

    private static void showNotification(Context context, int id, Notification notification) {
        getNotificationManager(context).notify(id, notification);
    }

    /**
     * On Android 8 and later this creates all four channels on every call. For an existing
     * channel, Android only updates the name and description. Sound, vibration and importance keep
     * the values from the first creation, so a later preference change does not reach an existing
     * channel.
     */
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String defaultChannelName = context.getString(R.string.default_android_notification_channel_name);
            String defaultChannelDescription = context.getString(R.string.default_android_notification_channel_description);
            String reminderChannelName = context.getString(R.string.reminder_android_notification_channel_name);
            String reminderChannelDescription = context.getString(R.string.reminder_android_notification_channel_description);
            String drugExpirationChannelName = context.getString(R.string.drug_expiration_android_notification_channel_name);
            String drugExpirationChannelDescription = context.getString(R.string.drug_expiration_android_notification_channel_description);
            String invitationsChannelName = context.getString(R.string.invitations_android_notification_channel_name);
            String invitationsChannelDescription = context.getString(R.string.invitations_android_notification_channel_description);

            notificationManager.createNotificationChannel(getNotificationChannel(context, DEFAULT_CHANNEL_ID,
                    defaultChannelName, defaultChannelDescription));
            notificationManager.createNotificationChannel(getNotificationChannel(context, REMINDER_CHANNEL_ID,
                    reminderChannelName, reminderChannelDescription));
            notificationManager.createNotificationChannel(getNotificationChannel(context, DRUG_EXPIRATION_CHANNEL_ID,
                    drugExpirationChannelName, drugExpirationChannelDescription));
            notificationManager.createNotificationChannel(getNotificationChannel(context, INVITATIONS_CHANNEL_ID,
                    invitationsChannelName, invitationsChannelDescription));
        }
        return notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel getNotificationChannel(Context context, String id, String name, String description) {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        // Every channel takes its own ringtone and vibration preference at creation time; the
        // default channel uses the system default sound and always vibrates.
        final Uri soundUri;
        final boolean useVibro;
        if (REMINDER_CHANNEL_ID.equals(id)) {
            soundUri = PreferencesManager.getReminderRingtone(context);
            useVibro = PreferencesManager.getReminderUseVibro(context);
        } else if (INVITATIONS_CHANNEL_ID.equals(id)) {
            soundUri = PreferencesManager.getInvitationRingtone(context);
            useVibro = PreferencesManager.getInvitationUseVibro(context);
        } else if (DRUG_EXPIRATION_CHANNEL_ID.equals(id)) {
            soundUri = PreferencesManager.getDrugExpirationRingtone(context);
            useVibro = PreferencesManager.getDrugExpirationUseVibro(context);
        } else {
            soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            useVibro = true;
        }
        if (useVibro) {
            channel.enableVibration(true);
            channel.setVibrationPattern(VIBRATE_PATTERN);
        }
        // With no sound set here, a new channel keeps Android's default notification sound. A null
        // ringtone preference therefore still plays a sound on Android 8 and later.
        if (soundUri != null) {
            channel.setSound(checkRingtoneUri(context, soundUri), new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
        }
        return channel;
    }

    /**
     * Also goes through getNotificationManager, so channels get created even when only cancelling.
     */
    public static void cancel(Context context, int id) {
        getNotificationManager(context).cancel(id);
    }

    /**
     * Removes every notification this app has posted, including push notifications.
     */
    public static void cancelAll(Context context) {
        getNotificationManager(context).cancelAll();
    }

    /**
     * Shows an FCM notification payload's title and body on the default channel. The caller's id
     * decides whether it replaces an earlier push. The sound is the system default URI, without
     * the checkRingtoneUri fallback.
     */
    public static void showPushNotification(Context context, int notificationId, RemoteMessage.Notification notification,
                                            PendingIntent contentIntent) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);

        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setVibrate(VIBRATE_PATTERN);
        builder.setSmallIcon(R.drawable.white_logo);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(soundUri);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(notification.getTitle());
        builder.setContentText(notification.getBody());

        showNotification(context, notificationId, builder.build());
    }
}
