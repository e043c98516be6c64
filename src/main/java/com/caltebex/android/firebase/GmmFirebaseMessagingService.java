/*
 * Handles Firebase token refreshes and incoming push messages. Each one is handed to a newly
 * created single-thread executor, so the work runs off the thread that delivered it. A new token
 * is saved to secure preferences and flagged as new, unless the configured push platform is HMS.
 * The data map of a message is turned into JSON, its "message" entry is parsed again as JSON, and
 * the result is passed to PushNotificationHandler. The context field, set in onCreate and again on
 * each message, is what the background tasks read.
 */
package com.caltebex.android.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import notifications2.PushNotificationHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class GmmFirebaseMessagingService extends FirebaseMessagingService {
    final String className = getClass().getSimpleName();
    Context context;

    @Override
    public void onCreate() {
        this.context = this;
        super.onCreate();
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Runnable runnable = () -> handlePushToken(token);
        // A new single-thread executor is created per call and shut down once the task is queued.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(runnable);
        // shutdown does not cancel the queued task. The thread ends once that task has run.
        executor.shutdown();
    }

    private void handlePushToken(@NonNull String token) {
        // The token is only stored when the push platform is not HMS
        if (!AppPreferences2.getInstance(context).getPushPlatform().equalsIgnoreCase("Android-HMS")) {
            SecurePreferences.getInstance(context).setFcmToken(token);
            AppPreferences2.getInstance(context).setFcmNewTokenFlag(true);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        this.context = this;
        try {
            Runnable runnable = () -> handleMessageData(message);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(runnable);
            executor.shutdown();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    private void handleMessageData(@NonNull RemoteMessage message) {
        JSONObject json;
        try {
            json = new JSONObject(message.getData());
            // The data map must have a "message" entry whose value is a JSON object string. If the
            // entry is missing or malformed, a JSONException is logged and the event is dropped.
            json = new JSONObject(json.getString("message"));
            PushNotificationHandler.getInstance(context).handleEvent(json);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }
}
