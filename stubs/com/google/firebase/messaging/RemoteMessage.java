/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the push service is not reachable here.
 * Built from the Bundle a push arrives as: "from" is the sender, "gcm.notification.title" and
 * "gcm.notification.body" the notification, and every other string entry (other than "google."
 * and "gcm." keys and "collapse_key") is the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Bundle mBundle;
    private Map<String, String> mData;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getFrom() {
        return mBundle.getString(KEY_FROM);
    }

    public Map<String, String> getData() {
        if (mData == null) {
            mData = new HashMap<>();
            for (String key : mBundle.keySet()) {
                Object value = mBundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals(KEY_FROM) && !key.equals("collapse_key")) {
                    mData.put(key, (String) value);
                }
            }
        }
        return mData;
    }

    /**
     * Null when the push carries no notification title or body.
     */
    public Notification getNotification() {
        if (mBundle.containsKey(KEY_TITLE) || mBundle.containsKey(KEY_BODY)) {
            return new Notification(mBundle.getString(KEY_TITLE), mBundle.getString(KEY_BODY));
        }
        return null;
    }

    public static class Notification {

        private final String mTitle;
        private final String mBody;

        private Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
