/*
 * Pairs an OnSuccessListener with the executor it runs on, and passes successful tasks on to it.
 * cancel clears the listener under the lock, and dispatch checks the listener under the same lock
 * before handing an OnSuccessDispatch to the executor.
 */
package tasks;

import java.util.concurrent.Executor;

final class ListenerRegistration implements Registration {

    private final Object lock = new Object();
    private final Executor executor;
    private OnSuccessListener listener;

    public ListenerRegistration(Executor executor, OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * These static accessors give other classes in the package the listener and the lock.
     */
    static OnSuccessListener getListener(ListenerRegistration listenerRegistration) {
        return listenerRegistration.listener;
    }

    static Object getLock(ListenerRegistration listenerRegistration) {
        return listenerRegistration.lock;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void dispatch(Task task) {
        // A task that is not successful is skipped.
        if (!task.isSuccessful()) {
            return;
        }

        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        // The runnable gets this registration rather than the listener, so a cancel that comes
        // after the check above can still be seen later.
        executor.execute(new OnSuccessDispatch(this, task));
    }
}
