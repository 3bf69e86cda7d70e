/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: one push message. It carries the data
 * map of the message, built from the Bundle the host hands over (every String value, leaving out
 * FCM's own keys: "from", "collapse_key", "message_type" and those starting with "google." or
 * "gcm.").
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        final Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                final Object value = bundle.get(key);
                if (value instanceof String && !isFcmKey(key)) {
                    map.put(key, (String) value);
                }
            }
        }
        data = Collections.unmodifiableMap(map);
    }

    /** The message's data payload (an empty map when there is none). */
    public Map<String, String> getData() {
        return data;
    }

    private static boolean isFcmKey(String key) {
        return key.equals("from") || key.equals("collapse_key") || key.equals("message_type")
                || key.startsWith("google.") || key.startsWith("gcm.");
    }
}
