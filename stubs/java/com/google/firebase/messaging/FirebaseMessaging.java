/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging).
 * There is no push server here, so the stand-in does FCM's device-side part only: the
 * registration token is made once on the device (a random id) and kept in SharedPreferences, so
 * every later getToken gives the same one, and topic subscriptions are kept there too. Results
 * arrive through Tasks (play-services-tasks), as with the real client. Like the real one it needs
 * no Context from the caller: it uses the running Application.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public final class FirebaseMessaging {

    private static final String PREFERENCES = "firebase_messaging_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** This device's registration token, made on first use and kept from then on. */
    public Task<String> getToken() {
        final SharedPreferences preferences = preferences();
        synchronized (FirebaseMessaging.class) {
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_TOKEN, token).apply();
            }
            return Tasks.forResult(token);
        }
    }

    /** Subscribes this device to the topic; the name must be 1-900 of [a-zA-Z0-9-_.~%]. */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) {
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        final SharedPreferences preferences = preferences();
        synchronized (FirebaseMessaging.class) {
            final Set<String> topics = new HashSet<>(preferences.getStringSet(KEY_TOPICS, new HashSet<String>()));
            topics.add(topic);
            preferences.edit().putStringSet(KEY_TOPICS, topics).apply();
        }
        return Tasks.forResult(null);
    }

    private SharedPreferences preferences() {
        return currentApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The running Application (what the real SDK gets from its start-up provider). */
    private static Context currentApplication() {
        try {
            final Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application instanceof Context) {
                return (Context) application;
            }
        } catch (ReflectiveOperationException ignored) {
            // Falls through to the error below.
        }
        throw new IllegalStateException("FirebaseMessaging needs a running Application");
    }
}
