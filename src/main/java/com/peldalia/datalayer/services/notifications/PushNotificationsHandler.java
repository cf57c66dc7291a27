/*
 * Turns incoming push messages into a NotificationType plus an id and hands them to a listener.
 * The static getTopic overloads resolve the sender ("from") value of a RemoteMessage or Bundle
 * into a GcmManager.Topic, which the instance methods then map to a type. handleSilent covers the
 * silent topics, while handleForeground converts the message data into a Bundle and joins
 * handleBackground in processPushNotification, which reads the "id" entry. The constructor chosen
 * fixes which one callback is set, so background handling needs a click callback and foreground or
 * silent delivery needs a foreground callback.
 */
package com.peldalia.datalayer.services.notifications;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.peldalia.utils.Logger;

import java.util.Map;

public class PushNotificationsHandler {
    private static final String TAG = "PushNotificationsHandler";
    private static final String FROM_ARG = "from";
    private static final String ID_ARG = "id";

    /**
     * Set only by the first constructor; handleBackground returns at once while it is null, and
     * processPushNotification reports clicks only through it.
     */
    private PushNotificationsHandlerCallback mCallback;
    /**
     * Set only by the second constructor; handleForeground returns at once while it is null.
     */
    private PushNotificationsForegroundHandlerCallback mForegroundCallback;

    public PushNotificationsHandler(PushNotificationsHandlerCallback callback)
    {
        mCallback = callback;
    }

    public PushNotificationsHandler(PushNotificationsForegroundHandlerCallback callback)
    {
        mForegroundCallback = callback;
    }

    /**
     * Silent topics alone produce INSTITUTIONS, HELPS and PERSONAL, while BLOG, TEST, INVITATION,
     * RECEIPTS and RECEIPTS_TRACKING come only from processPushNotification.
     */
    public enum NotificationType {
        NEWS,
        BLOG,
        ARTICLES,
        INSTITUTIONS,
        HELPS,
        PERSONAL,
        TEST,
        INVITATION,
        RECEIPTS,
        RECEIPTS_TRACKING
    }

    public interface PushNotificationsHandlerCallback {
        void onNotificationClicked(NotificationType type, String id);
    }

    public interface PushNotificationsForegroundHandlerCallback {
        void onNotificationReceived(NotificationType type, String id, RemoteMessage.Notification notiticationData);
        void onSilentNotificationReceived(NotificationType type, RemoteMessage message);
    }

    /**
     * A null message gives null; otherwise the getFrom value alone decides the topic.
     */
    public static GcmManager.Topic getTopic(RemoteMessage params, String languageCode) {
        if (params == null) {
            Logger.d(TAG, "No params");
            return null;
        }
        String from = params.getFrom();
        return getTopicByFrom(from, languageCode);
    }

    /**
     * Unlike the RemoteMessage overload, a bundle without a "from" key returns null without
     * reaching getTopicByFrom.
     */
    public static GcmManager.Topic getTopic(Bundle params, String languageCode) {
        if (params == null) {
            Logger.d(TAG, "No params");
            return null;
        }
        if (params.containsKey(FROM_ARG)) {
            String from = params.getString(FROM_ARG);
            Logger.d(TAG, "From:" + from);
            return getTopicByFrom(from, languageCode);
        }
        return null;
    }

    /**
     * A null or empty sender and a sender that GcmManager.Topic.getFrom cannot match for the
     * language code both yield null, and each case is logged as an error.
     */
    private static GcmManager.Topic getTopicByFrom(String from, String languageCode) {
        if (TextUtils.isEmpty(from)) {
            Logger.e(TAG, "From is null");
            return null;
        }
        GcmManager.Topic topic = GcmManager.Topic.getFrom(from, languageCode);
        if (topic == null) {
            Logger.e(TAG, "Topic: is null. From = " + from);
            return null;
        }
        return topic;
    }

    /**
     * Only the five silent topics map to a type; any other topic returns false so the caller can
     * handle the message another way. A mapped topic returns true even when no foreground callback
     * is set, in which case nothing is delivered.
     */
    public boolean handleSilent(GcmManager.Topic topic, RemoteMessage message) {
        NotificationType type = null;
        switch (topic) {
            case NEWS_SILENT:
                type = NotificationType.NEWS;
                break;
            case ARTICLE_SILENT:
                type = NotificationType.ARTICLES;
                break;
            case INSTITUTION_SILENT:
                type = NotificationType.INSTITUTIONS;
                break;
            case HELP_SILENT:
                type = NotificationType.HELPS;
                break;
            case PERSONAL_SILENT:
                type = NotificationType.PERSONAL;
                break;
        }
        if (type == null) {
            return false;
        }
        if (mForegroundCallback != null) {
            mForegroundCallback.onSilentNotificationReceived(type, message);
            Logger.d(TAG, "Silent push:" + type.name());
        }
        return true;
    }

    /**
     * The data map is copied entry by entry into a Bundle so this path reuses the bundle-based
     * processing of the background path. For example, data {id=42} on topic NEWS_EN with a
     * notification payload reaches onNotificationReceived(NEWS, "42", payload). A message whose
     * getNotification() is null goes to the click branch instead, which acts only when mCallback
     * is set.
     */
    public void handleForeground(GcmManager.Topic topic, RemoteMessage message) {
        if (mForegroundCallback == null
                || topic == null
                || message == null
                || message.getData() == null) {
            return;
        }
        Bundle params = new Bundle();

        Map<String, String> map = message.getData();

        for (String key : map.keySet()) {
            params.putString(key, map.get(key));
        }
        processPushNotification(topic, params, message.getNotification());
        Logger.d(TAG, "Foreground push:" + topic);
    }

    /**
     * No notification payload is passed, so a bundle with an id ends in onNotificationClicked; for
     * example {id=7} on topic BLOG_FR_IMPORTANT gives onNotificationClicked(BLOG, "7").
     */
    public void handleBackground(GcmManager.Topic topic, Bundle params) {
        if (mCallback == null || topic == null) {
            return;
        }
        processPushNotification(topic, params, null);
        Logger.d(TAG, "Background push:" + topic);
    }

    /**
     * The language variants and the IMPORTANT variants collapse onto one type per family. A topic
     * outside these groups leaves type null, and that null is still passed to the listener when an
     * id is present.
     */
    private void processPushNotification(GcmManager.Topic topic, Bundle params, RemoteMessage.Notification notification) {
        NotificationType type = null;
        String id = params.getString(ID_ARG);
        switch (topic) {
            case NEWS_RU:
            case NEWS_EN:
            case NEWS_DE:
            case NEWS_AR:
            case NEWS_FR:
            case NEWS_SR:
            case NEWS_RU_IMPORTANT:
            case NEWS_EN_IMPORTANT:
            case NEWS_DE_IMPORTANT:
            case NEWS_AR_IMPORTANT:
            case NEWS_FR_IMPORTANT:
            case NEWS_SR_IMPORTANT:
                type = NotificationType.NEWS;
                break;
            case BLOG_EN:
            case BLOG_RU:
            case BLOG_DE:
            case BLOG_AR:
            case BLOG_FR:
            case BLOG_SR:
            case BLOG_EN_IMPORTANT:
            case BLOG_RU_IMPORTANT:
            case BLOG_DE_IMPORTANT:
            case BLOG_AR_IMPORTANT:
            case BLOG_FR_IMPORTANT:
            case BLOG_SR_IMPORTANT:
                type = NotificationType.BLOG;
                break;
            case ARTICLES_EN:
            case ARTICLES_RU:
            case ARTICLES_DE:
            case ARTICLES_AR:
            case ARTICLES_FR:
            case ARTICLES_SR:
                type = NotificationType.ARTICLES;
                break;
            case PERSONAL_TESTS_RU:
            case PERSONAL_TESTS_UK:
            case PERSONAL_TESTS_EN:
            case PERSONAL_TESTS_DE:
            case PERSONAL_TESTS_HY:
            case PERSONAL_TESTS_ET:
            case PERSONAL_TESTS_ES:
            case PERSONAL_TESTS_FR:
            case PERSONAL_TESTS_IT:
            case PERSONAL_TESTS_ZH:
            case PERSONAL_TESTS_RO:
            case PERSONAL_TESTS_PT:
            case PERSONAL_TESTS_KA:
            case PERSONAL_TESTS_AR:
            case PERSONAL_TESTS_SR:
                type = NotificationType.TEST;
                break;
            case PERSONAL_INVITATIONS_RU:
            case PERSONAL_INVITATIONS_EN:
            case PERSONAL_INVITATIONS_DE:
            case PERSONAL_INVITATIONS_ET:
            case PERSONAL_INVITATIONS_UK:
            case PERSONAL_INVITATIONS_HY:
            case PERSONAL_INVITATIONS_ES:
            case PERSONAL_INVITATIONS_FR:
            case PERSONAL_INVITATIONS_IT:
            case PERSONAL_INVITATIONS_ZH:
            case PERSONAL_INVITATIONS_RO:
            case PERSONAL_INVITATIONS_PT:
            case PERSONAL_INVITATIONS_KA:
            case PERSONAL_INVITATIONS_AR:
            case PERSONAL_INVITATIONS_SR:
                type = NotificationType.INVITATION;
                break;
            case PERSONAL_RECEIPTS_RU:
            case PERSONAL_RECEIPTS_EN:
            case PERSONAL_RECEIPTS_DE:
            case PERSONAL_RECEIPTS_ET:
            case PERSONAL_RECEIPTS_UK:
            case PERSONAL_RECEIPTS_HY:
            case PERSONAL_RECEIPTS_ES:
            case PERSONAL_RECEIPTS_FR:
            case PERSONAL_RECEIPTS_IT:
            case PERSONAL_RECEIPTS_ZH:
            case PERSONAL_RECEIPTS_RO:
            case PERSONAL_RECEIPTS_PT:
            case PERSONAL_RECEIPTS_KA:
            case PERSONAL_RECEIPTS_AR:
            case PERSONAL_RECEIPTS_SR:
                type = NotificationType.RECEIPTS;
                break;
            case PERSONAL_PATIENT_RU:
            case PERSONAL_PATIENT_EN:
            case PERSONAL_PATIENT_DE:
            case PERSONAL_PATIENT_ET:
            case PERSONAL_PATIENT_UK:
            case PERSONAL_PATIENT_HY:
            case PERSONAL_PATIENT_ES:
            case PERSONAL_PATIENT_FR:
            case PERSONAL_PATIENT_IT:
            case PERSONAL_PATIENT_ZH:
            case PERSONAL_PATIENT_RO:
            case PERSONAL_PATIENT_PT:
            case PERSONAL_PATIENT_KA:
            case PERSONAL_PATIENT_AR:
            case PERSONAL_PATIENT_SR:
                type = NotificationType.RECEIPTS_TRACKING;
                break;
        }
        // A bundle without an id entry delivers nothing, even when the topic mapped to a type.
        if (id == null) {
            return;
        }
        // The presence of a notification payload decides the listener. Without one the push is
        // treated as a click when a click listener is set, and with one it is shown as received
        // in the foreground.
        if (notification == null) {
            if (mCallback != null) {
                mCallback.onNotificationClicked(type, id);
            }
        } else {
            mForegroundCallback.onNotificationReceived(type, id, notification);
        }
    }
}
