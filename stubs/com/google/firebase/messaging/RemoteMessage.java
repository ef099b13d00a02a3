// Stand-in for Firebase Cloud Messaging: a message as FCM delivers it in an intent's extras (data keys, and
// gcm.notification.title / .body for the notification part). See README, "Stand-ins".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the delivering intent's extras; getData keeps every extra not prefixed gcm. or google. and
 * not named from or collapse_key, turning each value into a string.
 */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String k : bundle.keySet()) {
            if (!k.startsWith("gcm.") && !k.startsWith("google.") && !k.equals("from") && !k.equals("collapse_key")) {
                data.put(k, String.valueOf(bundle.get(k)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return bundle.containsKey("gcm.notification.title") || bundle.containsKey("gcm.notification.body")
                ? new Notification(bundle.getString("gcm.notification.title"), bundle.getString("gcm.notification.body"))
                : null;
    }

    public static final class Notification {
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
