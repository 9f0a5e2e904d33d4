// Stand-in for Firebase Cloud Messaging's RemoteMessage: a received message read from the extras of the MESSAGING_EVENT Intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Extras "from", "gcm.notification.title" and "gcm.notification.body" are the sender and the
     * notification; every other string extra, except the service's own "google.*"/"gcm.*" keys and
     * "collapse_key", is a data pair.
     */
    @SuppressWarnings("deprecation")
    RemoteMessage(Bundle extras) {
        Bundle b = extras != null ? extras : new Bundle();
        from = b.getString(KEY_FROM);
        Map<String, String> d = new HashMap<>();
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (value instanceof String && !key.equals(KEY_FROM) && !key.equals("collapse_key")
                    && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                d.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(d);
        String title = b.getString(KEY_TITLE);
        String body = b.getString(KEY_BODY);
        notification = (title != null || body != null) ? new Notification(title, body) : null;
    }

    /** The sender: the sender id, or "/topics/<name>" for a topic message. */
    public String getFrom() {
        return from;
    }

    /** The data pairs of the message (empty when it has none). */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
