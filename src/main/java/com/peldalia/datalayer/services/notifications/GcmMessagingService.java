/*
 * Receives Firebase Cloud Messaging pushes and turns each into either a background sync or a shown
 * notification. onMessageReceived resolves the message's Topic for the current login through
 * PushNotificationsHandler. It offers the message to handleSilent first and to handleForeground
 * only when that returns false. The service hands itself to that handler as its callback, and the
 * two callback methods here map a NotificationType either to a sync command or to an activity
 * intent wrapped in a notification.
 */
package com.peldalia.datalayer.services.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.datalayer.utils.PendingIntentUtils;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.articles.ArticlesPushDetailsActivity;
import com.peldalia.ui.activities.drugs.ReceiptPushNotificationActivity;
import com.peldalia.ui.activities.invitation.InvitationsPushNotificationActivity;
import com.peldalia.ui.activities.news.BlogPushDetailsActivity;
import com.peldalia.ui.activities.news.NewsPushDetailsActivity;
import com.peldalia.ui.activities.tests.TestPushNotificationActivity;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.Logger;

public class GcmMessagingService extends FirebaseMessagingService implements PushNotificationsHandler.PushNotificationsForegroundHandlerCallback {
    private final static String TAG = GcmMessagingService.class.getName();

    /**
     * Holds this service as its callback and is created together with the service object, before
     * any message arrives.
     */
    final PushNotificationsHandler pushNotificationsHandler = new PushNotificationsHandler(this);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Read per message, so a login change takes effect on the next push. It is passed on so
        // that personal topic names, which embed the login, can be matched.
        String userLogin = PreferencesManager.getCurrentUserLogin(this);

        String from = remoteMessage.getFrom();
        Logger.d(TAG, "GCM:From:" + from);

        // The payload is only logged; an empty one does not stop processing.
        if (remoteMessage.getData().size() > 0) {
            Logger.d(TAG, "GCM:Message data payload: " + remoteMessage.getData());
        } else {
            Logger.w(TAG, "GCM:Data size is 0");
        }

        GcmManager.Topic topic = PushNotificationsHandler.getTopic(remoteMessage, userLogin);
        if (topic != null) {
            // Silent handling takes priority: a foreground notification is shown only when
            // handleSilent returns false.
            if (!pushNotificationsHandler.handleSilent(topic, remoteMessage)) {
                pushNotificationsHandler.handleForeground(topic, remoteMessage);
            }
        } else {
            Logger.d(TAG, "GCM:Push notification wrong type");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every context this service uses is derived from the one returned by
        // LocaleUtils.getLocalizedContext rather than the raw base.
        super.attachBaseContext(LocaleUtils.getLocalizedContext(base));
    }

    @Override
    public void onNotificationReceived(PushNotificationsHandler.NotificationType type, String bodyId, RemoteMessage.Notification notification) {
        // Types not listed in this switch, such as HELPS, INSTITUTIONS or PERSONAL, leave intent
        // null, and no notification is shown. RECEIPTS_TRACKING opens MainActivity without bodyId,
        // though bodyId still sets the notification id below.
        Intent intent = null;
        switch (type) {
            case NEWS:
                intent = NewsPushDetailsActivity.getIntent(this, bodyId);
                break;
            case BLOG:
                intent = BlogPushDetailsActivity.getIntent(this, bodyId);
                break;
            case RECEIPTS:
                intent = ReceiptPushNotificationActivity.getIntent(this, bodyId);
                break;
            case ARTICLES:
                intent = ArticlesPushDetailsActivity.getIntent(this, bodyId);
                break;
            case TEST:
                intent = TestPushNotificationActivity.getIntent(this, bodyId);
                break;
            case INVITATION:
                intent = InvitationsPushNotificationActivity.getIntent(this, bodyId);
                break;
            case RECEIPTS_TRACKING:
                intent = new Intent(this, MainActivity.class);
                break;
        }

        if (intent != null) {
            // Each PendingIntent uses the notification id as its request code, so two
            // notifications for the same activity keep their own extras.
            // Using bodyId's hash as the notification id means a second push for the same body
            // replaces the first instead of stacking. bodyId must not be null.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, bodyId.hashCode(), intent, PendingIntentUtils.getPendingIntentFlags());
            NotificationsManager.showPushNotification(this, bodyId.hashCode(), notification, pendingIntent);
        }
    }

    @Override
    public void onSilentNotificationReceived(PushNotificationsHandler.NotificationType type, RemoteMessage remoteMessage) {
        // NEWS and BLOG both run the news sync, and types not listed here, such as TEST or
        // RECEIPTS, trigger nothing. The application context is passed rather than the service
        // itself.
        switch (type) {
            case NEWS:
            case BLOG:
                SynchronizationCommandService.syncNewsData(getApplicationContext());
                break;

            case ARTICLES:
                SynchronizationCommandService.syncArticlesData(getApplicationContext());
                break;

            case HELPS:
                SynchronizationCommandService.syncHelpsData(getApplicationContext());
                break;

            case INSTITUTIONS:
                SynchronizationCommandService.syncInstitutionsData(getApplicationContext());
                break;

            case PERSONAL:
                SynchronizationCommandService.syncPersonalData(getApplicationContext());
                break;
        }
    }
}
