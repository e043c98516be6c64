/*
 * Runs a success continuation on a finished task and passes the outcome to a SuccessTaskListener.
 * If getResult or the continuation throws, the result fails or is canceled at once; otherwise the
 * listener waits on the task the continuation returns.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;

final class SuccessTaskRunner implements Runnable {

    final SuccessTaskListener listener;
    final Task task;

    SuccessTaskRunner(SuccessTaskListener listener, Task task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        Task continuationResult;
        try {
            continuationResult = SuccessTaskListener.getContinuation(listener).then(task.getResult());
        } catch (RuntimeExecutionException e) {
            if ((e.getCause() instanceof Exception)) {
                listener.onFailure((Exception) e.getCause());
            } else {
                listener.onFailure(e);
            }
            return;
        } catch (CancellationException e) {
            listener.onCanceled();
            return;
        } catch (Exception e) {
            listener.onFailure(e);
            return;
        }

        // A null task from the continuation fails the result instead of leaving it pending.
        if (continuationResult == null) {
            listener.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // DIRECT runs each listener on whichever thread completes the returned task.
        continuationResult.addOnSuccessListener(TaskExecutors.DIRECT, listener);
        continuationResult.addOnFailureListener(TaskExecutors.DIRECT, listener);
        continuationResult.addOnCanceledListener(TaskExecutors.DIRECT, listener);
    }
}
