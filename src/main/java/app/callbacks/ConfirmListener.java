/*
 * Callback with confirm and cancel hooks, each handed two string values.
 */
package app.callbacks;

public interface ConfirmListener {
    void onConfirm(String value1, String value2);
    void onCancel(String value1, String value2);
}
