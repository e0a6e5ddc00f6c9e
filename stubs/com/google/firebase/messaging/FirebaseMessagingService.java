// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the host's push service is not rebuilt
// here). The host (or a test) delivers a push by starting the app's subclass with an intent:
// - action ACTION_MESSAGING_EVENT "com.google.firebase.MESSAGING_EVENT": its extras become a RemoteMessage
//   (data = the String extras; notification body = extra "gcm.notification.body", see RemoteMessage) and
//   onMessageReceived gets it;
// - action ACTION_NEW_TOKEN "com.google.firebase.messaging.NEW_TOKEN" with the String extra EXTRA_TOKEN
//   "token": onNewToken gets that token.
// Both run on the main thread, within onStartCommand; the service then stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_MESSAGING_EVENT.equals(intent.getAction()))
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            else if (ACTION_NEW_TOKEN.equals(intent.getAction()))
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
