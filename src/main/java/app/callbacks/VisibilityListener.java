/*
 * Callback for show and hide events.
 */
package app.callbacks;

public interface VisibilityListener {
    void onShow();
    void onHide();
}
