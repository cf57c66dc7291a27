/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the push service is not reachable
 * here. Keeps the topics this device is subscribed to.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private final Set<String> mTopics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
    }

    /**
     * For tests: the topics subscribed to now (the app itself never reads them back).
     */
    public Set<String> getSubscribedTopics() {
        synchronized (mTopics) {
            return new LinkedHashSet<>(mTopics);
        }
    }
}
