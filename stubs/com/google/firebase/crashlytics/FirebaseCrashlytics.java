package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics, a crash-reporting service that cannot run here (it is not
 * served as a plain library and needs Google's services at run time). It takes the calls the app
 * makes and reports nothing.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        // Nothing to report to: the keys are dropped.
    }
}
