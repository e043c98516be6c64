package callbacks;

/**
 * Marks a screen that other components keep a reference to while it is alive (the settings screen
 * registers itself as the shared checkout listener).
 */
public interface ActivityCallback {
}
