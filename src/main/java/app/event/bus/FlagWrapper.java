/*
 * Holds one boolean set at construction; it is private with no accessor.
 */
package app.event.bus;

public class FlagWrapper {
    private final boolean enabled;

    public FlagWrapper(boolean enabled) {
        this.enabled = enabled;
    }
}
