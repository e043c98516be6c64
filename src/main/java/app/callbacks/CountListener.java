/*
 * Callback reporting a changed count as an int.
 */
package app.callbacks;

public interface CountListener {
    void onCountChanged(int count);
}
