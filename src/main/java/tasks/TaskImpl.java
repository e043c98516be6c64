package tasks;

import android.app.Activity;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

/**
 * The task that TaskCompletionSource hands out: it completes once, with a result, an exception or
 * a cancellation, and then dispatches its queued listeners in the order they were added. Listeners
 * added after completion are dispatched at once.
 */
final class TaskImpl extends Task {

    private final Object lock = new Object();
    private final ListenerQueue listeners = new ListenerQueue();
    private boolean complete;
    private boolean canceled;
    private Object result;
    private Exception exception;

    /** A registration that calls back on the executor for the outcomes it cares about. */
    private static final class Callback implements Registration {
        private final Executor executor;
        private Runnable onComplete;
        private OnCompleteListener completeListener;
        private OnFailureListener failureListener;
        private OnCanceledListener canceledListener;

        Callback(Executor executor) {
            this.executor = executor;
        }

        @Override
        public synchronized void cancel() {
            completeListener = null;
            failureListener = null;
            canceledListener = null;
            onComplete = null;
        }

        @Override
        public void dispatch(Task task) {
            final OnCompleteListener complete;
            final OnFailureListener failure;
            final OnCanceledListener cancel;
            final Runnable runnable;
            synchronized (this) {
                complete = completeListener;
                failure = failureListener;
                cancel = canceledListener;
                runnable = onComplete;
            }
            if (complete != null) {
                executor.execute(() -> complete.onComplete(task));
            }
            if (failure != null && !task.isSuccessful() && !task.isCanceled()) {
                executor.execute(() -> failure.onFailure(task.getException()));
            }
            if (cancel != null && task.isCanceled()) {
                executor.execute(cancel::onCanceled);
            }
            if (runnable != null) {
                executor.execute(runnable);
            }
        }
    }

    private Task add(Registration registration) {
        listeners.enqueue(registration);
        synchronized (lock) {
            if (!complete) {
                return this;
            }
        }
        listeners.drain(this);
        return this;
    }

    private void finish() {
        listeners.drain(this);
    }

    @Override
    public Task addOnSuccessListener(Executor executor, OnSuccessListener onsuccesslistener) {
        return add(new ListenerRegistration(executor, onsuccesslistener));
    }

    @Override
    public Task addOnSuccessListener(OnSuccessListener onsuccesslistener) {
        return addOnSuccessListener(TaskExecutors.MAIN_THREAD, onsuccesslistener);
    }

    @Override
    public Task addOnCompleteListener(Executor executor, OnCompleteListener oncompletelistener) {
        Callback callback = new Callback(executor);
        callback.completeListener = oncompletelistener;
        return add(callback);
    }

    @Override
    public Task addOnCompleteListener(OnCompleteListener oncompletelistener) {
        return addOnCompleteListener(TaskExecutors.MAIN_THREAD, oncompletelistener);
    }

    @Override
    public Task addOnCompleteListener(Activity activity, OnCompleteListener oncompletelistener) {
        return addOnCompleteListener(TaskExecutors.MAIN_THREAD, oncompletelistener);
    }

    @Override
    public Task addOnFailureListener(Executor executor, OnFailureListener onfailurelistener) {
        Callback callback = new Callback(executor);
        callback.failureListener = onfailurelistener;
        return add(callback);
    }

    @Override
    public Task addOnCanceledListener(Executor executor, OnCanceledListener oncanceledlistener) {
        Callback callback = new Callback(executor);
        callback.canceledListener = oncanceledlistener;
        return add(callback);
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new java.util.concurrent.CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public Object getResult(Class type) {
        synchronized (lock) {
            if (exception != null && type.isInstance(exception)) {
                throw TaskImpl.<RuntimeException>rethrow(exception);
            }
        }
        return getResult();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }

    @Override
    public Task continueWith(Executor executor, ContinuationFunction continuationfunction) {
        TaskImpl next = new TaskImpl();
        Callback callback = new Callback(executor);
        callback.onComplete = () -> {
            try {
                next.setResult(continuationfunction.then(this));
            } catch (RuntimeExecutionException e) {
                next.setException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            } catch (Exception e) {
                next.setException(e);
            }
        };
        add(callback);
        return next;
    }

    @Override
    public Task continueAsync(Executor executor, ContinuationFunction continuationfunction) {
        TaskImpl next = new TaskImpl();
        Callback callback = new Callback(executor);
        callback.onComplete = () -> {
            try {
                Task inner = (Task) continuationfunction.then(this);
                if (inner == null) {
                    next.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                inner.addOnCompleteListener(TaskExecutors.DIRECT, done -> {
                    if (done.isCanceled()) {
                        next.setCanceled();
                    } else if (done.isSuccessful()) {
                        next.setResult(done.getResult());
                    } else {
                        next.setException(done.getException());
                    }
                });
            } catch (Exception e) {
                next.setException(e);
            }
        };
        add(callback);
        return next;
    }

    @Override
    public Task continueWith(ContinuationFunction continuationfunction) {
        return continueWith(TaskExecutors.MAIN_THREAD, continuationfunction);
    }

    @Override
    public Task onSuccessTask(Executor executor, SuccessContinuation successcontinuation) {
        TaskImpl next = new TaskImpl();
        SuccessTaskListener listener = new SuccessTaskListener(executor, successcontinuation, next);
        Callback callback = new Callback(TaskExecutors.DIRECT);
        callback.onComplete = () -> {
            if (isCanceled()) {
                next.setCanceled();
            } else if (!isSuccessful()) {
                next.setException(getException());
            } else {
                listener.dispatch(this);
            }
        };
        add(callback);
        return next;
    }

    @Override
    public Task onSuccessTask(SuccessContinuation successcontinuation) {
        return onSuccessTask(TaskExecutors.MAIN_THREAD, successcontinuation);
    }

    public void setResult(Object value) {
        if (!trySetResult(value)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(Object value) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
        }
        finish();
        return true;
    }

    public boolean trySetException(Exception e) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            exception = e;
        }
        finish();
        return true;
    }

    public boolean setCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        finish();
        return true;
    }
}
