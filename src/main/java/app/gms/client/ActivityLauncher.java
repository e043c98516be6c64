/*
 * Starts an activity for a result from the Activity given at construction, using the captured
 * intent and request code; a null intent means nothing is launched.
 */
package app.gms.client;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher extends ActivityTask {
    final Intent intent;
    final Activity activity;
    final int requestCode;

    ActivityLauncher(Intent intent, Activity activity, int requestCode) {
        super();
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        if(intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }
}
