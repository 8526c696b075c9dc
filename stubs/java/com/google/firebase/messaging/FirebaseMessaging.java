package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging, which needs Google Play services on a device: it keeps
 * the topics this app instance subscribes to and receives nothing.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the topic, unlike Firebase, which also registers it with its servers.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
