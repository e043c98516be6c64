/*
 * Callback for stepping to the previous or next entry.
 */
package app.callbacks;

public interface NavigationListener {
    void onPrevious();
    void onNext();
}
