package threading;

import android.os.Process;

final class PriorityRunnable implements Runnable {

    private final Runnable      delegate;

    // The priority argument is not used; the thread always runs at the default priority.
    public PriorityRunnable(Runnable runnable, int priority) {
        this.delegate = runnable;
    }

    @Override
    public final void run() {
        // Runs on every execution, so a priority changed by an earlier task on a reused thread is
        // reset.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        delegate.run();
    }
}
