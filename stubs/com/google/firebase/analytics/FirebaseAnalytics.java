package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics, a reporting service that cannot run here. It takes the events
 * the app logs and sends nothing.
 */
public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Nothing to report to: the event is dropped.
    }
}
