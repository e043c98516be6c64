/*
 * Receives Huawei push callbacks. It stores a new token only when the configured push platform is
 * "Android-HMS". For a message with a data payload, it parses the payload as JSON and passes its
 * "message" object to the notification handler.
 */
package com.caltebex.android.huaweiPushService;

import android.content.Context;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import org.json.JSONObject;

public class HuaweiPushServices extends HmsMessageService {

    Context appContext;

    @Override
    public void onCreate() {
        // Set before super.onCreate so that token callbacks have a context for the preference
        // lookups.
        appContext= this;
        super.onCreate();
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // A new token is created -->s
        if(AppPreferences2.getInstance(appContext).getPushPlatform().equalsIgnoreCase("Android-HMS")) {
             // The HMS token is stored in the same slot setFcmToken writes.
             SecurePreferences.getInstance(appContext).setFcmToken(s);
        }
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
    }

    @Override
    public void onMessageSent(String s) {

    }

    @Override
    public void onSendError(String s, Exception e) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        JSONObject jsonObject = null;
        // An empty payload is skipped. A malformed payload or a missing "message" key throws
        // inside the try, and the exception is only printed.
        if (remoteMessage.getData().length() > 0) {
            try {
                jsonObject = new JSONObject(remoteMessage.getData());
                JSONObject messageJson=jsonObject.getJSONObject("message");
                notifications2.PushNotificationHandler.getInstance(getApplicationContext()).handleEvent(messageJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        remoteMessage.getNotification();
    }
}
