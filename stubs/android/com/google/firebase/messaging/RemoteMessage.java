// Stand-in for Firebase Messaging's RemoteMessage: a message read from the extras of a received push intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /** Plain string extras are the data payload; "gcm.notification.title/body" make the notification payload. */
    public RemoteMessage(Bundle bundle) {
        String title = null;
        String body = null;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            if (key.equals(NOTIFICATION_PREFIX + "title")) {
                title = (String) value;
            } else if (key.equals(NOTIFICATION_PREFIX + "body")) {
                body = (String) value;
            } else if (!key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        notification = (title != null || body != null) ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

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
