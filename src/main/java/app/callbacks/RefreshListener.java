/*
 * Callback with a single refresh hook that takes no arguments.
 */
package app.callbacks;

public interface RefreshListener {
    void onRefresh();
}
