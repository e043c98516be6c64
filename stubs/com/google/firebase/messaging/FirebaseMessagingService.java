package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase Cloud Messaging service base class: the app's service overrides the
 * token and message callbacks, which a test calls directly since no push arrives here.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
