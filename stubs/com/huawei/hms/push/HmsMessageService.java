package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Huawei Mobile Services' push service base class (HMS is not served here): the
 * app's service overrides the token and message callbacks, which a test calls directly since no
 * push arrives here.
 */
public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception e) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
