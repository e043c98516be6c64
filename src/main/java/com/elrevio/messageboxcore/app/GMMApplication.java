/*
 * Starts crash and error monitoring and watches activity and whole-process lifecycle so the chat
 * service is told to drop its connection when the app leaves the foreground. onCreate stores the
 * app context statically, runs Sentry scope setup and Crashlytics keys on a one-shot background
 * thread, and registers itself for both kinds of callback. When any activity stops,
 * ForegroundCheckTask asks ActivityManager whether this package still has a foreground process; if
 * not, it starts GMMChatService with a disconnect event and clears the app-open flag, except right
 * after ImageFullViewActivity was destroyed. A process-wide ON_STOP sends the same disconnect
 * event.
 */
package com.elrevio.messageboxcore.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import io.sentry.IScope;
import io.sentry.Sentry;
import io.sentry.protocol.User;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppLog;

public class GMMApplication extends base.BaseApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static Typeface primaryTypeface, secondaryTypeface;
    /** Loaded once by the custom text views from the fonts in assets, then shared by all of them. */
    public static Typeface regularTypeface, boldTypeface, mediumTypeface, lightTypeface, semiBoldTypeface;
    public static String openEventName = "open";
    /**
     * Written by onActivityDestroyed and read and reset by ForegroundCheckTask on the main thread,
     * so it names the most recently destroyed activity, not the current one.
     */
    private String currentActivityName = "empty";
    /**
     * Set first thing in onCreate; stays null for any static reader before then.
     */
    public static Context appContext;

    /**
     * The keys are set in order, so an exception from any preference read is logged and the keys
     * after it are skipped.
     */
    private void setCrashlyticsKeys() {
        com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        try {
            crashlytics.setCustomKey("DomainName",
                    AppPreferences2.getInstance(getApplicationContext()).getDomainName());
            crashlytics.setCustomKey("UserName",
                    AppPreferences2.getInstance(getApplicationContext()).getUsername());
            crashlytics.setCustomKey("UsergroupId",
                    "" + AppPreferences2.getInstance(getApplicationContext()).getUserGroup());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void initMonitoring() {
        initSentry();
        setCrashlyticsKeys();
    }


//========== for sentry ==========

    private void configureSentryScope(IScope scope) {

        scope.setTag("DomainName",
                AppPreferences2.getInstance(getApplicationContext()).getDomainName());

        scope.setTag("UserName",
                AppPreferences2.getInstance(getApplicationContext()).getUsername());

        User user = new User();
        user.setUsername(AppPreferences2.getInstance(getApplicationContext()).getUsername());

        scope.setUser(user);
    }
    private void initSentry() {
        try {
            Sentry.configureScope(scope -> configureSentryScope(scope));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // isAppInForeground runs in doInBackground, off the main thread; its result is handled in
        // onPostExecute.
        try {
            new ForegroundCheckTask().execute(getApplicationContext());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP once the whole app is in the background; together with
     * the per-activity check, the disconnect event can be sent twice for one move to the
     * background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // app moved to background
        try {
            Intent intent = new Intent(GMMApplication.this, GMMChatService.class);
            intent.putExtra("eventname", "disconnectConnection");
            startService(intent);
        } catch (Exception exc) {
            AppLog.logException(exc);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // app moved to foreground
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Lets the next foreground check skip the disconnect when the last destroyed activity's
        // name contains ImageFullViewActivity.
        currentActivityName = activity.getLocalClassName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Initialize monitoring in the background to avoid blocking onCreate
        ExecutorService monitoringExecutor = Executors.newSingleThreadExecutor();
        monitoringExecutor.execute(() -> initMonitoring());
        monitoringExecutor.shutdown();

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        private boolean isAppInForeground(final Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            // getRunningAppProcesses may return null; that case is treated as not in the
            // foreground.
            if (procInfos == null) {
                return false;
            }
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Only a foreground process whose name equals the package name counts; other
                    // apps in the foreground do not.
                    if (processInfo.processName.equals(packageName)) {
                        return true;
                    }
                }
            }
            return false;
        }

        protected Boolean checkAppForeground(final Context... params) {
            final Context context = params[0];
            return isAppInForeground(context);
        }

        protected void handleForegroundResult(Boolean result) {
            boolean mainForegrounded = result;
            if (!mainForegrounded) {
                // Example: stopping after ImageFullViewActivity was destroyed sends no disconnect
                // but resets the name to "empty", so the next background stop does disconnect.
                if (currentActivityName.contains("ImageFullViewActivity")) {
                    currentActivityName = "empty";
                } else {
                    try {
                        Intent intent = new Intent(getApplicationContext(), GMMChatService.class);
                        intent.putExtra("eventname", "disconnectConnection");
                        startService(intent);
                        AppPreferences2.getInstance(getApplicationContext()).setAppOpenStatus(false);
                    } catch (Exception exc) {
                        AppLog.logException(exc);
                    }
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(Context[] params) {
                return checkAppForeground(params);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleForegroundResult(result);
        }
    }
}
