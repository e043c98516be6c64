/*
 * Thread factory that names each thread with the given name and a bracketed counter, so "io" gives
 * "io[0]", then "io[1]". Tasks are wrapped in PriorityRunnable, which resets the thread priority
 * to the default before running them.
 */
package threading;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.gms.client.Preconditions;

/** A ThreadFactory which names each {@link Thread} it creates with the provided name and a running number. */
public class NumberedThreadFactory implements ThreadFactory {

    /**
     * Shared by all calls, and atomic so concurrent calls never get the same number.
     */
    private final AtomicInteger         threadCount;
    private final ThreadFactory         defaultFactory;
    private final String                name;

    public NumberedThreadFactory(String name) {
        this.threadCount = new AtomicInteger();
        this.defaultFactory = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @NonNull
    @Override
    public final Thread newThread(@NonNull Runnable runnable) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 0);
        Thread thread = defaultFactory.newThread(priorityRunnable);
        // getAndIncrement returns the old value, so numbering starts at 0.
        int currentCount = threadCount.getAndIncrement();
        thread.setName(name + "[" + currentCount + "]");
        return thread;
    }
}
