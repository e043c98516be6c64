/*
 * Links a source task to a result TaskImpl for onSuccessTask. dispatch runs a SuccessTaskRunner on
 * the executor, and that runner calls the continuation. The runner then adds this object as a
 * listener on the returned task, so the task's success, failure or cancellation is copied into
 * result.
 */
package tasks;

import java.util.concurrent.Executor;

final class SuccessTaskListener implements OnSuccessListener,
        OnFailureListener, OnCanceledListener, Registration {

    private final Executor executor;
    private final SuccessContinuation continuation;
    private final TaskImpl result;

    public SuccessTaskListener(Executor executor, SuccessContinuation continuation, TaskImpl result) {
        this.executor = executor;
        this.continuation = continuation;
        this.result = result;
    }

    /**
     * This static accessor lets SuccessTaskRunner reach the continuation.
     */
    static SuccessContinuation getContinuation(SuccessTaskListener listener) {
        return listener.continuation;
    }

    @Override
    public final void onSuccess(Object value) {
        result.setResult(value);
    }

    @Override
    public final void cancel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void dispatch(Task task) {
        SuccessTaskRunner task1 = new SuccessTaskRunner(this, task);
        executor.execute(task1);
    }

    @Override
    public final void onCanceled() {
        result.setCanceled();
    }

    @Override
    public final void onFailure(Exception e) {
        result.setException(e);

    }

}
