/*
 * Callback for open and close events and for an action carrying an integer code and two strings.
 */
package app.callbacks;

public interface ActionListener {
    void onOpen();
    void onClose();
    void onAction(int action, String firstItem, String secondItem);
}
