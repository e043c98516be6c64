/*
 * Thread factory that gives each thread it creates the same fixed name. Each task is wrapped in
 * PriorityRunnable before the default factory builds the thread, so the thread's priority is reset
 * to the default before the task runs.
 */
package threading;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.gms.client.Preconditions;

/** A ThreadFactory which names the thread it creates using a provided name. */
public class NamedThreadFactory implements ThreadFactory {
    private final String                name;
    private final ThreadFactory         defaultFactory;

    public NamedThreadFactory(String name) {
        this.defaultFactory = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @NonNull
    @Override
    public final Thread newThread(@NonNull Runnable runnable) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 0);
        Thread thread = defaultFactory.newThread(priorityRunnable);
        // All threads from this factory get an identical name, so the name cannot tell them apart.
        thread.setName(name);
        return thread;
    }
}
