// Stand-in for Huawei HMF Tasks (com.huawei.hmf:tasksdk), which is not served on Maven Central.
package com.huawei.hmf.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A task that is already complete, with a result or an exception; listeners run on the main thread. */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }
}
