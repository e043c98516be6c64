/*
 * Callback reporting a new index as an int.
 */
package app.callbacks;

public interface IndexListener {
    void onIndexChanged(int newIndex);
}
