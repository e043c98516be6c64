/*
 * Callback that notifies with two string values.
 */
package app.callbacks;

public interface NotifyCallback {
    void onNotify(String value1, String value2);
}
