/*
 * Callback reporting a failure with its error message string.
 */
package app.callbacks;

public interface ErrorCallback {
    void onFailure(String errorMsg);
}
