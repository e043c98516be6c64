/*
 * Callback with a single retry hook that takes no arguments.
 */
package app.callbacks;

public interface RetryListener {
    void onRetry();
}
