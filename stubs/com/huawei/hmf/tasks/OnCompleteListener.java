// Stand-in for Huawei HMF Tasks (com.huawei.hmf:tasksdk), which is not served on Maven Central.
package com.huawei.hmf.tasks;

/** Called when a task has finished. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
