/*
 * Callback reporting a toggled state as a boolean.
 */
package app.callbacks;

public interface ToggleListener {
    void onToggle(boolean checked);
}
