package com.huawei.hms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.huawei.hms.support.api.a.a_2;
import com.huawei.hms.support.api.a.b_2;
import com.instabug.apm.bnz;

/**
 * Each method passes its arguments straight to apiClient and returns that call's result unchanged.
 * No checks or state are added here.
 */
public class ActivityRecognitionClient {

    /**
     * HMS Core ActivityRecognition API stub
     */
    private b_2 apiClient;

    /**
     * Create client
     *
     * @param context the caller context
     */
    public ActivityRecognitionClient(Context context) {
        // Both constructors pass null as the second argument. They differ only in whether a
        // Context or an Activity is handed over.
        apiClient = a_2.b(context, null);
    }

    /**
     * Create client
     *
     * @param activity the caller activity
     */
    public ActivityRecognitionClient(Activity activity) {
        apiClient = a_2.b(activity, null);
    }


    /**
     * Request activity updates at the given interval, delivered to the given PendingIntent.
     *
     * @param detectionIntervalMilliseconds detection interval
     * @param callbackIntent                PendingIntent receiving the updates
     */
    public bnz<Void> requestActivityUpdates(long detectionIntervalMilliseconds, PendingIntent callbackIntent) {
        return apiClient.a(detectionIntervalMilliseconds, callbackIntent);
    }

    /**
     * Stop activity updates delivered to the given PendingIntent.
     *
     * @param callbackIntent PendingIntent
     */
    public bnz<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        return apiClient.a(callbackIntent);
    }

    /**
     * Request activity transition updates for the given request, delivered to the PendingIntent.
     */
    public bnz<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request,PendingIntent callbackIntent) {
        return apiClient.a(request, callbackIntent);
    }

    /**
     * Remove Activity state change report
     */
    public bnz<Void> removeActivityTransitionUpdates(PendingIntent callbackIntent) {
        // The remove methods take the same argument type but call different methods, a and b. Keep
        // that pairing when editing.
        return apiClient.b(callbackIntent);
    }
}
