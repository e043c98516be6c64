// Stand-in for Google Play Core (com.google.android.play:core), which is not served on Maven Central.
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/** Asks the store for updates of this app and runs the update flow. */
public interface AppUpdateManager {
    Task<AppUpdateInfo> getAppUpdateInfo();

    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode)
            throws android.content.IntentSender.SendIntentException;

    Task<Void> completeUpdate();
}
