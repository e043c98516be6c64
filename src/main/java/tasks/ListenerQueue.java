/*
 * Collects listener registrations and hands a task to them in first-in, first-out order. The
 * draining flag lets only one caller run the loop at a time; other callers return at once.
 * Registrations added while the loop runs are picked up by that loop.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

final class ListenerQueue {

    private final Object lock = new Object();
    private Queue queue;
    private boolean draining;

    public ListenerQueue() {
    }

    public final void enqueue(Registration listenerRegistration) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(listenerRegistration);
        }
    }

    public final void drain(Task task) {
        Registration tmp;

        synchronized (lock) {
            // A null queue means nothing has been enqueued yet.
            if ((queue == null) || (draining)) {
                return;
            }

            draining = true;
        }

        while (true) {
            synchronized (lock) {
                tmp = (Registration) queue.poll();
                if (tmp == null) {
                    draining = false;
                    return;
                }
            }
            // Dispatch runs outside the lock, so other threads can still enqueue while a listener
            // is being called.
            tmp.dispatch(task);
        }
    }
}
