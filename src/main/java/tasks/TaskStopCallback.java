/*
 * Keeps weak references to listener registrations tied to an activity, and cancels all of them
 * when k is called. getOrCreate passes the tag TaskOnStopCallback and this class to the activity's
 * LifecycleFragment, and builds a new callback when it gets null back. The constructor passes the
 * same tag and itself to the fragment.
 */
package tasks;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lifecycle.LifecycleFragment;

final class TaskStopCallback extends LifecycleCallback {

    private final List listeners = new ArrayList();

    private TaskStopCallback(LifecycleFragment fragment) {
        super(fragment);
        super.c.q("TaskOnStopCallback", this);
    }

    public static TaskStopCallback getOrCreate(Activity activity) {
        LifecycleFragment fragment = LifecycleCallback.c(activity);
        synchronized (fragment) {
            TaskStopCallback callback = (TaskStopCallback) fragment.W("TaskOnStopCallback", TaskStopCallback.class);
            if (callback == null) {
                callback = new TaskStopCallback(fragment);

            }
            return callback;
        }
    }

    @Override
    public final void k() {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                // A registration that has already been garbage-collected comes back as null and is
                // skipped.
                Registration registration = (Registration) ((WeakReference) iterator.next()).get();
                if (registration != null)
                    registration.cancel();
            }

            // Clearing the list after cancelling means this callback cancels each stored
            // registration only once, and later additions start from an empty list.
            listeners.clear();

        }
    }

    public final void addListener(Registration listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference(listener));
        }
    }

}
