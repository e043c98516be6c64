// Stand-in for Google Play Core (com.google.android.play:core), which is not served on Maven Central.
package com.google.android.play.core.tasks;

/** Called with the result of a successful {@link Task}. */
public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
