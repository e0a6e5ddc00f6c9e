// Stand-in for Firebase Cloud Messaging's RemoteMessage (the host's push service is not rebuilt here): a
// push message made from the extras of a MESSAGING_EVENT intent (see FirebaseMessagingService).
// - data: every String extra whose key does not start with "gcm." or "google." (those are FCM's own), in
//   a HashMap, whose toString is the {key=value, ...} form;
// - notification: present when the extra EXTRA_NOTIFICATION_BODY ("gcm.notification.body") is; its body.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    private final Map<String, String> mData = new HashMap<>();
    private final Notification mNotification;

    @SuppressWarnings("deprecation")
    RemoteMessage(Bundle extras) {
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String))
                    continue;
                if (key.equals(EXTRA_NOTIFICATION_BODY))
                    body = (String) value;
                else if (!key.startsWith("gcm.") && !key.startsWith("google."))
                    mData.put(key, (String) value);
            }
        }
        mNotification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
