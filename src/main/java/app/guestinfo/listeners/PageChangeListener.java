/*
 * A single callback that reports the index of the newly shown page.
 */
package app.guestinfo.listeners;

public interface PageChangeListener {
    void onPageChanged(int index);
}
