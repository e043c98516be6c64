/*
 * Starts an activity for a result through an ActivityResultHost when run, using the intent
 * captured at construction; a null intent launches nothing.
 */
package app.gms.client;

import android.content.Intent;
import app.gms.lifecycle.ActivityResultHost;

final class FragmentLauncher  extends ActivityTask {
    FragmentLauncher(Intent intent, ActivityResultHost host, int requestCode) {
        super();
        this.intent = intent;
        this.fragment = host;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        if(intent != null) {
            this.fragment.startActivityForResult(intent, 2);
        }
    }

    final Intent intent;
    final ActivityResultHost fragment;
}
