/*
 * Holds the executors shared by the task classes: a direct one and a main-thread one.
 */
package tasks;

import java.util.concurrent.Executor;

public abstract class TaskExecutors {

    static final Executor DIRECT = new DirectExecutor();
    public static final Executor MAIN_THREAD = new MainThreadExecutor();

}
