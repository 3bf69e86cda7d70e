/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: an Android Service that the
 * manifest registers (intent filter "com.google.firebase.MESSAGING_EVENT"). The app overrides
 * onMessageReceived and onNewToken. With no push server here, the host (a test or the start)
 * plays FCM: it hands a RemoteMessage to onMessageReceived, or starts the service with an intent
 * of action "com.google.firebase.MESSAGING_EVENT" whose extras are the message's data, which this
 * class turns into a RemoteMessage; an intent of action "com.google.firebase.messaging.NEW_TOKEN"
 * with the extra "token" reaches onNewToken. The service stops itself after each such intent.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /** A push message arrived for this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The device's registration token was made or changed. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } else if (ACTION_NEW_TOKEN.equals(intent.getAction()) && intent.getStringExtra("token") != null) {
                onNewToken(intent.getStringExtra("token"));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
